package garralio.ramin.baharsound.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.realm.UserRecord;

/**
 * One row per user stored for the current room.
 */
public class ChatRoomUsersAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List users;
    private ItemClickListener listener;

    public ChatRoomUsersAdapter(Context context, List users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_room_users, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserRecord user = (UserRecord) users.get(position);
        String title = user.getTitle();
        ((UserHolder) holder).nameView.setText(title == null || title.isEmpty() ? user.getLabel() : title);
    }

    class UserHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        final TextView nameView;

        UserHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textViewChatRoomUserName);
            ((RippleView) view.findViewById(R.id.rippleViewChatRoomUser)).setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
