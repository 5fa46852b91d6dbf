/*
 * Positive-button handler for the delete dialog in FriendsFragment. For the row index captured
 * when the dialog was shown, it sends a NamePacket with the friend's name, drops that user from
 * UserList and removes the row from the list.
 */
package garralio.ramin.baharsound.ui;

import android.content.DialogInterface;

import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.packet.NamePacket;
import garralio.ramin.baharsound.connection.SendThread;
import garralio.ramin.baharsound.model.Office;

class DeleteFriendListener implements DialogInterface.OnClickListener {

    final int position;
    final FriendsFragment owner;

    DeleteFriendListener(FriendsFragment owner, int index) {

        this.owner = owner;
        this.position = index;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        SendThread t;
        t = new SendThread();
        t.setPacket(new NamePacket(((Office) owner.friends.get(position)).getName()));
        t.start();

        // The name is read from friends before the row is removed below; after friends.remove,
        // position would point at the next row.
        UserList.instance.remove(UserList.instance.findIndex(((Office) owner.friends.get(position)).getName()));

        owner.friends.remove(position);
        owner.adapter.notifyItemRemoved(position);

    }
}
