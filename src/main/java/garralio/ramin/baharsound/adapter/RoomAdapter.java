package garralio.ramin.baharsound.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.RoomItem;

/**
 * One row per chat room: its name and user count.
 */
public class RoomAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List items;
    private RoomSelectionListener listener;

    public RoomAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(RoomSelectionListener listener) {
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
        return new RoomHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_rooms, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomHolder row = (RoomHolder) holder;
        RoomItem room = (RoomItem) items.get(position);
        row.nameView.setText(room.name);
        row.countView.setText(String.valueOf(room.count));
    }

    class RoomHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        final TextView nameView;
        final TextView countView;

        RoomHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textViewRoomName);
            countView = (TextView) view.findViewById(R.id.textViewRoomUsersCount);
            ((RippleView) view.findViewById(R.id.rippleViewChatRoom)).setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            if (listener != null) {
                listener.onRoomSelected(getAdapterPosition());
            }
        }
    }
}
