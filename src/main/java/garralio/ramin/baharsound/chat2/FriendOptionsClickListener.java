/*
 * Click handler for one friend row's options button. Each click builds a new PopupMenu from the adapter's
 * context and the holder's optionsButton, loads friend_item_option, attaches an OptionMenuListener
 * that reads back this object's adapter and position, passes it to adapter.showPopupMenu, then
 * calls show().
 */
package garralio.ramin.baharsound.chat2;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import garralio.ramin.baharsound.R;

class FriendOptionsClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final FriendViewHolder holder;
    final int position;

    FriendOptionsClickListener(MessageAdapter adapter, FriendViewHolder holder,
                               int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup =
                new PopupMenu(adapter.context, holder.optionsButton);
        popup.inflate(R.menu.friend_item_option);
        popup.setOnMenuItemClickListener(new OptionMenuListener(this));
        adapter.showPopupMenu(popup);
        popup.show();
    }
}
