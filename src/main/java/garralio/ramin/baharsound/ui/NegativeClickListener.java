/*
 * Decline button handler for a VoiceRequestDialog. It calls the owner's callback's onDecline when
 * one is set, then dismisses the dialog.
 */
package garralio.ramin.baharsound.ui;

import android.app.Dialog;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
final VoiceRequestDialog owner;
final Dialog dialog;

NegativeClickListener(VoiceRequestDialog owner, Dialog dialog)
{
    this.owner = owner;
    this.dialog = dialog;
}

@Override
public void onClick(View view)
{
    if(owner.callback != null)
        owner.callback.onDecline();
    // The dialog is dismissed even with no callback, since it is not cancelable and only its
    // buttons close it.
    dialog.dismiss();
}
}
