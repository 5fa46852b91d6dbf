package garralio.ramin.baharsound.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.Office;

/**
 * One row per friend: the name and the online state.
 */
public class FriendAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List items;
    private FriendClickListener listener;

    public FriendAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(FriendClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendHolder(LayoutInflater.from(context).inflate(R.layout.item_friends, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendHolder row = (FriendHolder) holder;
        Office friend = (Office) items.get(position);
        row.nameView.setText(friend.getName());
        row.onlineIcon.setImageResource(friend.isChecked() ? R.drawable.ic_online : R.drawable.ic_offline);
    }

    class FriendHolder extends RecyclerView.ViewHolder
            implements RippleView.OnRippleCompleteListener, View.OnLongClickListener {
        final TextView nameView;
        final ImageView onlineIcon;
        private boolean longClicked;

        FriendHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textViewFriendName);
            onlineIcon = (ImageView) view.findViewById(R.id.imageViewFriendOnline);
            RippleView ripple = (RippleView) view.findViewById(R.id.rippleViewFriend);
            ripple.setOnRippleCompleteListener(this);
            ripple.setOnLongClickListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            if (longClicked) { // the ripple of a long tap, which onLongClick has handled
                longClicked = false;
            } else if (listener != null) {
                listener.onFriendClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            longClicked = true;
            if (listener != null) {
                listener.onFriendLongClicked(getAdapterPosition());
            }
            return true;
        }
    }
}
