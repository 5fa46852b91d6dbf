/*
 * Negative-button handler for the add-friend dialog in MessagesFragment; it only cancels the
 * dialog, so no packet is sent.
 */
package garralio.ramin.baharsound.ui;

import android.content.DialogInterface;

class CancelRequestListener implements DialogInterface.OnClickListener {

    final MessagesFragment owner;

    CancelRequestListener(MessagesFragment owner) {

        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

    }

}
