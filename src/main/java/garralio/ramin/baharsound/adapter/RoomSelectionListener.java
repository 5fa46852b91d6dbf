package garralio.ramin.baharsound.adapter;

/**
 * Told the position of a tapped room row.
 */
public interface RoomSelectionListener {
    void onRoomSelected(int which);
}
