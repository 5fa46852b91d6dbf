/*
 * Runs on the main thread to create a call-state listener for its owning voice thread. It stores
 * the listener there and registers it with the owner's TelephonyManager.
 */
package garralio.ramin.baharsound.voice;

import android.telephony.PhoneStateListener;

class RegisterPhoneListenerTask implements Runnable
{
    final CallAwareVoiceThread owner;

    RegisterPhoneListenerTask(CallAwareVoiceThread owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.phoneListener = new CallStateListener(this);
        owner.telephony.listen(owner.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
}
