/*
 * Shows OfficeRecord messages from a list the caller supplies. Each row is given one of two
 * layouts according to the record's online status, and binding is handed to MessageViewHolder.
 * Each holder reaches back through this adapter for realm and timeFormat while it binds.
 */
package garralio.ramin.baharsound.chat2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Realm;

import java.util.ArrayList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.model.realm.OfficeRecord;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Obtained from Realm.getDefaultInstance() when the adapter is constructed, and shared by every MessageViewHolder,
     * whose bind calls beginTransaction, applyAvailable and commitTransaction on it.
     */
    Realm realm = Realm.getDefaultInstance();
    String timeFormat;
    private Context context;
    private ArrayList messages;

    public ChatAdapter(Context context, ArrayList messages,
                       String timeFormat) {
        this.context = context;
        this.messages = messages;
        this.timeFormat = timeFormat;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public int getItemViewType(int position) {
        OfficeRecord message = (OfficeRecord) messages.get(position);
        // A record whose isOnlineStatus() is true gives view type 0; every other record gives 1.
        // For example, a record with the status false returns 1 and later inflates
        // item_message_left.
        if (message.isOnlineStatus()) {
            return 0;
        } else {

            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((MessageViewHolder) holder, position);
    }

    public void bind(MessageViewHolder holder, int position) {
        holder.bind((OfficeRecord) messages.get(position));

    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 uses item_message_right. Passing parent with false gives the row the parent's
        // layout params without attaching it, so the list can attach it itself.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_message_right, parent, false);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_message_left, parent, false);
        }
        return new MessageViewHolder(this, view);

    }


}
