/*
 * Realm transaction, run by MessagesFragment.onDelete, that removes the member at a list position
 * from the ChatRoom named after UserList.selected. It then refreshes the fragment's empty-state
 * view.
 */
package garralio.ramin.baharsound.ui;

import io.realm.Realm;

import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.realm.ChatRoom;
import garralio.ramin.baharsound.model.realm.UserPreference;

class DeleteFriendTransaction implements Realm.Transaction {

    final MessagesFragment owner;
    final int position;

    DeleteFriendTransaction(MessagesFragment owner, int position) {

        this.owner = owner;
        this.position = position;

    }

    @Override
    public void execute(Realm realm) {

        ChatRoom roomForChat;
        UserPreference userToRemove;

        roomForChat = ChatRoom.findOrCreate(realm, UserList.selected.name);

        // Taken from the same member list that MessagesFragment loaded and gave to its adapter, so
        // position is a row index.
        userToRemove = (UserPreference) owner.friends.get(position);

        roomForChat.removeMember(userToRemove);

        owner.updateEmptyView();

    }

}
