package garralio.ramin.baharsound.adapter;

/**
 * Told the position of a tapped or long-tapped friend row.
 */
public interface FriendClickListener {
    void onFriendClicked(int index);

    void onFriendLongClicked(int index);
}
