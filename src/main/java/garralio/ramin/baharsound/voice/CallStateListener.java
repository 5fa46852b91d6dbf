/*
 * Mutes the owning voice thread while a call rings or is off-hook, and restores full volume when
 * the phone goes idle after such a call.
 */
package garralio.ramin.baharsound.voice;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener
{
    final RegisterPhoneListenerTask task;

    CallStateListener(RegisterPhoneListenerTask r)
    {
        task = r;
    }

    @Override
    public void onCallStateChanged(int state, String number)
    {
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                task.owner.callActive = true;
                task.owner.mute();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // An idle state with no call seen before leaves the volume unchanged.
                if (task.owner.callActive)
                {
                    task.owner.unmute();
                }
                break;
        }
    }
}
