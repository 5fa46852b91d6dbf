/*
 * Host callback fired after ChatRoomUsersDialog switches to another user's chat.
 */
package garralio.ramin.baharsound.ui;

public interface RoomChosenListener {
    void onRoomChosen();
}
