/*
 * Lists friends as Office rows drawn from the shared UserList and lets the user open a chat, add a
 * friend or delete one. Rows are rebuilt from UserList by loadFriends when the view is created and
 * when a friend is added, while a change of state updates a single row. Adding and deleting go
 * through AlertDialogs whose button listeners send packets on SendThreads. DeleteFriendListener
 * also edits friends and adapter directly, which is why those two fields are package-visible.
 */
package garralio.ramin.baharsound.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.activities.ActivityChat;
import garralio.ramin.baharsound.adapter.FriendAdapter;
import garralio.ramin.baharsound.adapter.FriendClickListener;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.Office;

public class FriendsFragment extends Fragment implements View.OnClickListener, FriendClickListener {

    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    /**
     * Null until onCreateView runs setupFriendList.
     */
    FriendAdapter adapter;

    /**
     * Office rows shown by adapter; empty until the view is created.
     */
    ArrayList friends;

    public FriendsFragment() {

        friends = new ArrayList();

    }

    private void setupFriendList() {

        loadFriends();

        adapter = new FriendAdapter(getActivity(), friends);
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    private void loadFriends() {

        UserList list;
        User user;
        Office office;
        int s;

        list = UserList.instance;
        friends.clear();

        s = list.size();

        for (int i = 0; i < s; i++) {

            user = list.get(i);

            // Only users whose level is -1 become rows; other UserList entries are skipped.
            if (user.level == -1) {

                office = new Office(user.nickName, user.name);

                // The checked flag mirrors the user's active state.
                if (user.isActive()) { office.setChecked(true); }

                friends.add(office);

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_friends_list, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewFriends);
        addButton = (FloatingActionButton) v.findViewById(R.id.fabAddFriend);
        addButton.setOnClickListener(this);

        setupFriendList();

        return v;
    }

    @Override
    public void onFriendClicked(int index) {

        Intent i;

        i = new Intent(getActivity(), ActivityChat.class);
        // The chat screen gets the friend's name, not the nickname, with FROM_CALL set to false.
        i.putExtra("USERNAME", ((Office) friends.get(index)).getName());
        i.putExtra("FROM_CALL", false);
        startActivity(i);

        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * event is an event code; codes other than 100 and 200 are ignored.
     */
    public void onFriendEvent(User user, int event) {

        // 100: a friend's active state changed
        if (event == 100) {

            Office friend;

            // Before the view exists, friends is still empty, so this loop finds nothing and
            // adapter is never touched.
            for (int i = 0; i < friends.size(); i++) {

                friend = (Office) friends.get(i);

                if (user.name.equals(friend.getName())) {

                    friend.setChecked(user.isActive());
                    adapter.setItems(friends);
                    adapter.notifyItemChanged(i);

                    // Only the first row with a matching name is updated for each event.
                    return;

                }
            }

        // 200: a friend was added
        } else if (event == 200) {

            // The user goes into the shared UserList and the rows are read again from it, so a
            // friend sent again (after each ready packet) keeps one row, with its online state.
            UserList.instance.add(user, true);

            // A 9 can come before the view is made; setupFriendList reads the rows then.
            if (adapter == null) { return; }

            // Because the rows are rebuilt from UserList rather than by appending user, they
            // follow UserList's order and filter. An added user therefore appears only if its
            // level is -1.
            loadFriends();

            adapter.setItems(friends);
            adapter.notifyDataSetChanged();


        }

    }

    @Override
    public void onFriendLongClicked(int index) {

        AlertDialog.Builder b;

        b = new AlertDialog.Builder(getActivity());

        b.setTitle("!!!");
        b.setMessage(getResources().getString(R.string.delete_user) + ((Office) friends.get(index)).getName());
        // The listener keeps index, so the dialog deletes the row that was long-clicked when it
        // was shown.
        b.setPositiveButton(getResources().getString(R.string.delete), new DeleteFriendListener(this, index));
        b.setNegativeButton(getResources().getString(R.string.cancel), new CancelDeleteListener(this));

        b.show();

    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder b;
        EditText t;

        b = new AlertDialog.Builder(getActivity());
        b.setMessage(getResources().getString(R.string.add_user));

        // A plain-text field; AddFriendListener reads it only when the add button is pressed.
        t = new EditText(getActivity());
        t.setInputType(InputType.TYPE_CLASS_TEXT);

        b.setView(t);
        b.setPositiveButton(getResources().getString(R.string.add), new AddFriendListener(this, t));
        b.setNegativeButton(getResources().getString(R.string.cancel), new CancelAddListener(this));

        b.show();

    }

}
