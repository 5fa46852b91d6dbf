/*
 * Click handler for one friend row's options button. Each click builds a new eh from the adapter's
 * context and the holder's optionsButton, loads friend_item_option, attaches an OptionMenuListener
 * that reads back this object's adapter and position, passes it to adapter.showPopupMenu, then
 * calls b().
 */
package garralio.ramin.baharsound.chat2;

import android.support.v7.widget.eh;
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
        eh popup =
                new eh(adapter.context, holder.optionsButton);
        popup.a(R.menu.friend_item_option);
        popup.a(new OptionMenuListener(this));
        adapter.showPopupMenu(popup);
        popup.b();
    }
}
