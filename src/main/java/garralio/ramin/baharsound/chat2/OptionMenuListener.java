/*
 * Routes a chosen menu item, by its id, to the adapter's MessageClickListener, using the position
 * captured when the owning FriendOptionsClickListener was made. If the adapter has no listener,
 * nothing happens.
 */
package garralio.ramin.baharsound.chat2;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import garralio.ramin.baharsound.R;

class OptionMenuListener implements PopupMenu.OnMenuItemClickListener {
    final FriendOptionsClickListener owner;

    OptionMenuListener(FriendOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_chat:
                if (owner.adapter.listener != null) {
                    owner.adapter.listener.onChat(owner.position);
                    // openChat runs only when a listener exists, the same rule the ripple path in
                    // FriendViewHolder follows.
                    owner.adapter.openChat(owner.position);
                }
                break;
            case R.id.menu_delete:
                if (owner.adapter.listener != null)
                    owner.adapter.listener.onDelete(owner.position);
                break;
        }
        return false;
    }
}
