/*
 * Holds the views of one friend row and reacts when its ripple finishes. If the adapter has a
 * MessageClickListener, it passes the row's value to onChat and then to adapter.openChat.
 */
package garralio.ramin.baharsound.chat2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import garralio.ramin.baharsound.R;

class FriendViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener
{
    final MessageAdapter adapter;
     TextView nameView;
     ImageView unreadIcon;
     RippleView ripple;
     ImageButton optionsButton;

    public FriendViewHolder(final MessageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameView = (TextView) itemView.findViewById(R.id.textViewNameUsersSentMessage);
        unreadIcon = (ImageView) itemView.findViewById(R.id.imageViewUserIsRead);
        ripple = (RippleView) itemView.findViewById(R.id.rippleViewUsersSentMessage);
        optionsButton = (ImageButton) itemView.findViewById(R.id.imageButtonOption);
        // Registering here means onComplete() fires only after the ripple completes, not on the first
        // touch.
        ripple.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView v) {
        if (adapter.listener != null) {
            // The position is read from getAdapterPosition() at completion time instead of being fixed at
            // construction, which is unlike FriendOptionsClickListener, where it is captured when
            // the listener is created.
            int pos = getAdapterPosition();
            adapter.listener.onChat(pos);
            adapter.openChat(pos);
        }
    }
}
