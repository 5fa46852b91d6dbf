/*
 * Lists the users who sent the current user a message, one FriendViewHolder row each, with an
 * unread mark until their chat is opened.
 */
package garralio.ramin.baharsound.chat2;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import io.realm.Realm;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.realm.UserPreference;

public class MessageAdapter extends RecyclerView.Adapter {
    final Context context;
    MessageClickListener listener;
    PopupMenu popupMenu;
    private List items;

    public MessageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Marks the sender at this position read.
     */
    public void openChat(int position) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ((UserPreference) items.get(position)).applyEnabled(true);
        realm.commitTransaction();
        realm.close();
        notifyItemChanged(position);
    }

    void showPopupMenu(PopupMenu popup) {
        popupMenu = popup;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(this, LayoutInflater.from(context)
                .inflate(R.layout.item_users_sent_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder row = (FriendViewHolder) holder;
        UserPreference sender = (UserPreference) items.get(position);
        row.nameView.setText(sender.getDisplayName());
        row.unreadIcon.setVisibility(sender.isEnabledFlag() ? View.INVISIBLE : View.VISIBLE);
        row.optionsButton.setOnClickListener(new FriendOptionsClickListener(this, row, position));
    }
}
