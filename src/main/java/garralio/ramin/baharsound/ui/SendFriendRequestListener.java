/*
 * Positive-button handler for the add-friend dialog in MessagesFragment; it sends the typed text
 * as a LoginPacket on a new SendThread. Unlike AddFriendListener it has no empty check, so empty
 * text is sent as well.
 */
package garralio.ramin.baharsound.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import garralio.ramin.baharsound.packet.LoginPacket;
import garralio.ramin.baharsound.connection.SendThread;

class SendFriendRequestListener implements DialogInterface.OnClickListener {

    final MessagesFragment owner;
    final EditText input;

    SendFriendRequestListener(MessagesFragment owner, EditText et) {

        this.owner = owner;
        this.input = et;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        SendThread t;
        t = new SendThread();
        t.setPacket(new LoginPacket(input.getText().toString()));
        t.start();

    }

}
