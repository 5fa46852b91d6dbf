/*
 * Entries are matched by exact name and removed by shifting the tail. instance is refilled by
 * UserListMessage, each joined room gets its own list, and selected holds the entry
 * UserListMessage reads before the list.
 */
package garralio.ramin.baharsound.chat;

/**
 * Growable list of chat users; also holds the shared user list and the selected user.
 */
public class UserList {
    public static UserList instance = new UserList();
    public static User selected = null;
    private User[] items = null;
    private int count = 0;

    public int size() {
        return this.count;
    }

    public int findIndex(String query) {
        for (int index = 0; index < this.count; ++index) {
            User item = this.items[index];
            if (item.name.compareTo(query) == 0) {
                return index;
            }
        }
        return -1;
    }

    public User get(int index) {
        return this.items[index];
    }

    public boolean add(User item, boolean overwrite) {
        if (overwrite) {
            int placeIndex = this.findIndex(item.name);
            if (placeIndex != -1) {
            	items[placeIndex] = item;
                return false;
            }
        }
        if (this.count == 0) {
            if (this.items == null) {
            	this.items = new User[10];
            	items[0] = item;
            } else {
            	// Reached after remove has emptied the list: the old array is kept and count is 0,
            	// so the item goes into slot 0.
            	items[this.count] = item;
            }
        } else {
            if (this.count == this.items.length) {
                User[] newItems = new User[this.count + 10];
                System.arraycopy(this.items, 0, newItems, 0, this.count);
                items = newItems;
            }
            items[this.count] = item;
        }
        ++this.count;
        return true;
    }

    public User getOrCreate(String query) {
        int index = this.findIndex(query);
        if (index == -1) {
            User newItem = new User();
            newItem.name = query;
            this.add(newItem, false);
            // add with overwrite false always appends, so the new user is the last entry.
            return this.items[this.count - 1];
        }
        return this.items[index];
    }

    public void clear() {
    	items = null;
        count = 0;
    }

    public void remove(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException();
        }
        // Count drops first; unless the last entry was removed, the tail shifts left by one. E.g.
        // with count 3, remove(0) leaves count 2 and copies entries 1..2 into 0..1.
        if (index != --this.count) {
            System.arraycopy(items, index + 1, items, index, count - index);
        }
    }
}
