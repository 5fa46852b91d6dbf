/*
 * Accept button handler for a VoiceRequestDialog. It calls the owner's callback's onAccept when
 * one is set, then dismisses the dialog.
 */
package garralio.ramin.baharsound.ui;

import android.app.Dialog;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
final VoiceRequestDialog owner;
final Dialog dialog;

PositiveClickListener(VoiceRequestDialog owner, Dialog dialog)
{
    this.owner = owner;
    this.dialog = dialog;
}

@Override
public void onClick(View view)
{
    if(owner.callback != null)
        owner.callback.onAccept();
    // Always dismisses, since the dialog is not cancelable and only its buttons close it.
    dialog.dismiss();
}
}
