/*
 * Negative-button handler for the delete-friend dialog; cancelling leaves the friend row, UserList
 * and server untouched.
 */
package garralio.ramin.baharsound.ui;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final FriendsFragment owner;

    CancelDeleteListener(FriendsFragment owner) {

        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

    }

}
