/*
 * Shared, growable list of rooms plus the joined room; RoomListMessage rebuilds instance and
 * RoomJoinMessage sets currentRoom.
 */
package garralio.ramin.baharsound.chat;

/**
 * List of chat rooms; the backing array starts at 10 entries and grows by 10 when full.
 */
public class RoomList {
    public static RoomList instance = new RoomList();
    /**
     * RoomJoinMessage refuses to run while this is set.
     */
    public static Room currentRoom = null;
	
    private Room[] items = null;
    private int count = 0;

    public int size() {
        return this.count;
    }

    /**
     * Exact-name linear search, -1 when absent; a null query or entry name makes compareTo throw
     * NullPointerException.
     */
    public int findIndex(String query) {
        for (int i = 0; i < this.count; ++i) {
            Room item = this.items[i];
            if (item.name.compareTo(query) == 0)
                return i;
        }
        return -1;
    }

    public Room get(int index) {
        return this.items[index];
    }

    /**
     * With overwrite, a same-named entry is replaced and false returned; otherwise the item is
     * appended, duplicates allowed, and true returned. A full array grows by 10: the 11th add
     * moves 10 entries into 20 slots.
     */
    public boolean add(Room item, boolean overwrite) {
        if (overwrite) {
            int index = this.findIndex(item.name);
            if (index != -1) {
                this.items[index] = item;
                return false;
            }
        }
        if (this.count == 0) {
            if (this.items == null)
                this.items = new Room[10];
            this.items[0] = item;
        }
        else {
            if (this.count == this.items.length) {
                Room[] newItems = new Room[this.count + 10];
                System.arraycopy(this.items, 0, newItems, 0, this.count);
                this.items = newItems;
            }
            this.items[this.count] = item;
        }
        ++this.count;
        return true;
    }

    /**
     * The next add allocates a fresh 10-slot array.
     */
    public void clear() {
        this.items = null;
        this.count = 0;
    }
}
