/*
 * Callback that the activity hosting ChatRoomsFragment implements to learn that a room join began.
 */
package garralio.ramin.baharsound.ui;

public interface ChatRoomsHost {

    void onJoinStarted();

}
