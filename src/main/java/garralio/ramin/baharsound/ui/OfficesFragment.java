/*
 * Expandable list of offices built from UserList.instance. loadOffices turns users with flags 0
 * into sections, places every other user of the same level under them, and sorts the sections by
 * level. setupList hands that same list to an ExpandableOfficeAdapter and opens each section that
 * holds an active user. onDataChanged rebuilds the list in place and redoes the expansion, and
 * openChat launches ActivityChat for a username.
 */
package garralio.ramin.baharsound.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.activities.ActivityChat;
import garralio.ramin.baharsound.chat.list.ChatOpenListener;
import garralio.ramin.baharsound.chat.list.ExpandableOfficeAdapter;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.OfficeSection;
import garralio.ramin.baharsound.model.ParcelableUser;
import garralio.ramin.baharsound.model.SelectableItem;

public class OfficesFragment extends Fragment implements ChatOpenListener {
    /**
     * Shared with the adapter, so loadOffices clears and refills it in place instead of replacing
     * it.
     */
    private List offices = new ArrayList();
    private ExpandableOfficeAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_offices, container, false);
    }

    /**
     * For each header user this rescans the whole list for children, so the work grows with the
     * square of the list size.
     */
    private void loadOffices() {
        UserList list = UserList.instance;
        offices.clear();
        for (int i = 0; i < list.size(); i++) {
            User user = list.get(i);
            Log.i("TAG21", user.name+"--"+user.flags);
            // Users with flags 0 head a section, and their level becomes the section's sort order.
            if (user.flags == 0) {
                Log.i("TAG", user.getDisplayName()+"--"+user.level);
                int currentLevel = user.level;
                String displayName = user.getDisplayName();
                List<SelectableItem> items = new ArrayList<SelectableItem>();

                for (int j = 0; j < list.size(); j++) {
                    User child = list.get(j);
                    // Skips users with level -1 and all other headers, so no header ever appears
                    // as a child.
                    if (child.level == -1 || child.flags == 0)
                        continue;
                    // Children match on equal level. A header at level 2 collects every non-header
                    // user at level 2, and two headers that share a level get the same children.
                    if (child.level == currentLevel) {
                        // The display name goes into the code slot and the user's name into the
                        // name slot. The checked flag mirrors isActive, which drives
                        // expandCheckedGroups.
                        SelectableItem item = new ParcelableUser(child.getDisplayName(), child.name, child.topic);
                        item.setChecked(child.isActive());
                        items.add(item);
                    }
                }
                OfficeSection current = new OfficeSection(displayName, items, user.level);
                offices.add(current);
            }
        }
        // Sorts by OfficeSection.compareTo, in ascending order of level.
        Collections.sort(offices);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewOffices);
        loadOffices();
        setupList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * toggleGroup flips the group's state, so this check makes the method only ever open a group.
     */
    public void expandGroup(int row) {
        if (!adapter.isGroupExpanded(row)) {
            adapter.toggleGroup(row);
        }
    }

    private void collapseExpandedGroups(){
        List list = adapter.getGroups();
        // Walks forwards: the groups before group i are shut by then, so i is its list position.
        for (int i = 0; i < list.size(); i++) {
            if (adapter.isGroupExpanded(i)) {
                adapter.toggleGroup(i);
            }
        }
    }

    private void expandCheckedGroups() {
        List list = adapter.getGroups();
        // Walks backwards so that, when all groups start collapsed, every group before i is still
        // collapsed when i is expanded, and i is still its row position.
        for (int i = list.size() - 1; i >= 0; i--) {
            OfficeSection group = (OfficeSection) list.get(i);
            // Every item is a ParcelableUser, because loadOffices builds them that way.
            List<ParcelableUser> items = group.getItems();
            for (ParcelableUser user : items) {
                if (user.isChecked()) {
                    expandGroup(i);
                    // One checked item is enough to open the group.
                    break;
                }
            }
        }
    }


    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new ExpandableOfficeAdapter(offices, getActivity());
        adapter.setChatOpenListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter so that the adapter exists when expandGroup is called.
        expandCheckedGroups();
    }

    /**
     * Rebuilds every section from UserList.instance, whichever user changed. Any exception is
     * printed rather than thrown.
     */
    public void onDataChanged(User updatedUser) {
        try {
            loadOffices();
            adapter.notifyDataSetChanged();
            // Collapsing first gives expandCheckedGroups the all-collapsed state that its
            // backwards index walk depends on.
            collapseExpandedGroups();
            expandCheckedGroups();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openChat(String username) {
        Intent intent = new Intent(getActivity(), ActivityChat.class);
        intent.putExtra("USERNAME", username);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
