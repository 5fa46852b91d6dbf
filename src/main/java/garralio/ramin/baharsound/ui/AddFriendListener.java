/*
 * Positive-button handler for the add-friend dialog that FriendsFragment builds; it sends the
 * typed name to the server as a LoginPacket on its own SendThread.
 */
package garralio.ramin.baharsound.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import garralio.ramin.baharsound.packet.LoginPacket;
import garralio.ramin.baharsound.connection.SendThread;

class AddFriendListener implements DialogInterface.OnClickListener {

    final FriendsFragment owner;
    final EditText input;

    AddFriendListener(FriendsFragment owner, EditText input) {

        this.owner = owner;
        this.input = input;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        SendThread t;

        // The field is read when the button is pressed. Empty text sends nothing, and the dialog
        // just closes.
        if (!input.getText().toString().equals("")) {

            t = new SendThread();
            t.setPacket(new LoginPacket(input.getText().toString()));
            t.start();


        }

    }

}
