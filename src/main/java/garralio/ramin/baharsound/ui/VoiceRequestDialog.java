/*
 * Accept-or-decline dialog for an incoming voice request. showVoiceRequest builds the message from
 * a NameMessage and wires in a VoiceRequestResponder as the callback. showDialog then shows a
 * non-cancelable dialog whose two buttons call that callback and dismiss it.
 */
package garralio.ramin.baharsound.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.chat.message.NameMessage;

public class VoiceRequestDialog {

    /**
     * The button handlers read this at click time, so setting it after showDialog still takes
     * effect.
     */
    VoiceRequestListener callback;

    public void showDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside do not close the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert);

        ((TextView) dialog.findViewById(R.id.textViewMessage)).setText(message);
        Button btnAccept = (Button) dialog.findViewById(R.id.buttonPositive);
        Button btnDecline = (Button) dialog.findViewById(R.id.buttonNegative);


        btnAccept.setOnClickListener(new PositiveClickListener(this,dialog));

        btnDecline.setOnClickListener(new NegativeClickListener(this,dialog));
        dialog.show();
    }

    public static void showVoiceRequest(Instruction instruction, Context context) {
        // The instruction must be a NameMessage, or this cast throws ClassCastException.
        NameMessage nameMessage = (NameMessage) instruction;
        VoiceRequestDialog alert = new VoiceRequestDialog();
        alert.setCallback(new VoiceRequestResponder(nameMessage));
        // The message is the voice_request_from string, then a space, then the requester's name.
        alert.showDialog(context, context.getResources().getString(R.string.voice_request_from) + " " + nameMessage.getName());
    }

    public void setCallback(VoiceRequestListener callback) {
        this.callback = callback;
    }

}
