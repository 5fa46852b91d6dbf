package garralio.ramin.baharsound.model;

/**
 * One row of the chat rooms list: the room's name, id and user count.
 */
public class RoomItem {

    public String name;
    public int id;
    public int count;

    public RoomItem(String name, int id, int count) {
        this.name = name;
        this.id = id;
        this.count = count;
    }
}
