/*
 * Negative-button handler for the add-friend dialog; it cancels the dialog and sends nothing,
 * leaving the friend list unchanged.
 */
package garralio.ramin.baharsound.ui;

import android.content.DialogInterface;

class CancelAddListener implements DialogInterface.OnClickListener {

    final FriendsFragment owner;

    CancelAddListener(FriendsFragment owner) {

        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

    }

}
