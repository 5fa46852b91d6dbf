/*
 * Shows the members of the Realm ChatRoom named after UserList.selected and keeps the list current
 * through a Realm change listener. onCreateView opens the default Realm, loads the room's live
 * member list and builds the adapter. onDestroyView removes the listener and closes that Realm, so
 * the list is usable only between those two calls. Deleting runs DeleteFriendTransaction in the
 * same Realm, and the add button opens a dialog whose SendFriendRequestListener sends the typed
 * name to the server.
 */
package garralio.ramin.baharsound.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.activities.ActivityChat;
import garralio.ramin.baharsound.chat2.MessageAdapter;
import garralio.ramin.baharsound.chat2.MessageClickListener;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.realm.ChatRoom;
import garralio.ramin.baharsound.model.realm.UserPreference;

public class MessagesFragment extends Fragment implements View.OnClickListener, RealmChangeListener, MessageClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private MessageAdapter adapter;

    /**
     * Opened in loadFriends and closed in onDestroyView; each view creation opens a new instance.
     */
    private Realm realm;

    /**
     * Live member list of the selected user's ChatRoom; Realm changes to it call onChange.
     */
    RealmList friends;

    public MessagesFragment() {}

    private void setupFriendList() {

        loadFriends();
        updateEmptyView();

        adapter = new MessageAdapter(getActivity(), friends);
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    private void loadFriends() {

        realm = Realm.getDefaultInstance();

        friends = ChatRoom.findOrCreate(realm, UserList.selected.name).getMemberList();

        // Removed again in onDestroyView, before realm.close().
        friends.addChangeListener(this);

    }

    /**
     * Needs friends and emptyView to be set, so it can run only after loadFriends in onCreateView.
     */
    final void updateEmptyView() {

        // INVISIBLE rather than GONE keeps the empty text's space in the layout.
        if (friends.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);

        } else {

            emptyView.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_messages, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewUsers);
        emptyView = (TextView) v.findViewById(R.id.textViewNoMessages);

        setupFriendList();

        Log.i("TAG5", "onCreateView");

        return v;
    }

    @Override
    public void onChat(int index) {

        Intent i;

        i = new Intent(getActivity(), ActivityChat.class);
        // Here the extra holds the display name, and no FROM_CALL extra is added.
        i.putExtra("USERNAME", ((UserPreference) friends.get(index)).getDisplayName());
        startActivity(i);

        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i("TAG5", "onCreate");

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The listener is removed before the Realm it was registered through is closed.
        friends.removeChangeListener(this);
        realm.close();

    }

    public void onFriendsChanged(RealmList friends1) {

        // The argument is not read; the field friends is handed to the adapter and the whole list
        // is redrawn.
        adapter.setItems(friends);
        adapter.notifyDataSetChanged();

        updateEmptyView();

    }

    @Override
    public void onChange(Object element) {

        onFriendsChanged((RealmList) element);

    }

    @Override
    public void onDelete(int index) {

        // executeTransaction runs synchronously, so the transaction has finished before the
        // adapter is told that the row was removed.
        realm.executeTransaction(new DeleteFriendTransaction(this, index));

        adapter.notifyItemRemoved(index);

    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder b;

        b = new AlertDialog.Builder(getActivity());
        b.setTitle(getResources().getString(R.string.add_friend));

        EditText t = new EditText(getActivity());
        t.setInputType(InputType.TYPE_CLASS_TEXT);

        b.setView(t);
        b.setPositiveButton(getResources().getString(R.string.add), new SendFriendRequestListener(this, t));
        b.setNegativeButton(getResources().getString(R.string.cancel), new CancelRequestListener(this));

        b.show();

    }

}
