/*
 * Shows the chat rooms held in the shared RoomList as a swipe-to-refresh list and sends server
 * requests for refreshing and joining. Rows are copied from RoomList into RoomItem objects in
 * onCreate and again in refreshRooms, but the adapter and views exist only after onViewCreated. A
 * pull sends an AckPacket on a SendThread, and the spinner stops only when refreshRooms is called.
 * Picking a row tells the host activity that a join began, then sends a DataPacket for that Room.
 */
package garralio.ramin.baharsound.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.adapter.RoomAdapter;
import garralio.ramin.baharsound.adapter.RoomSelectionListener;
import garralio.ramin.baharsound.chat.Room;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.packet.AckPacket;
import garralio.ramin.baharsound.packet.DataPacket;
import garralio.ramin.baharsound.connection.SendThread;
import garralio.ramin.baharsound.model.RoomItem;

public class ChatRoomsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RoomSelectionListener {

    /**
     * RoomItem rows in the same order as RoomList.instance, so a row index is also a RoomList
     * index.
     */
    private ArrayList rooms;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RoomAdapter adapter;

    private ChatRoomsHost host;

    public ChatRoomsFragment() {

        rooms = new ArrayList();

    }

    private void loadRooms() {

        int count;

        // Cleared first so that a reload replaces the rows instead of appending duplicates.
        rooms.clear();

        count = RoomList.instance.size();

        if (count == 0) {

            Log.i("doe.jane", "There is not any room");

        } else {

            Room room;

            for (int i = 0; i < count; i++) {

                room = RoomList.instance.get(i);

                // A room whose user list is null is shown with a count of 0.
                rooms.add(new RoomItem(room.name, room.id, room.users == null ? 0 : room.users.size()));

            }

        }

    }

    private void setupRoomList() {

        adapter = new RoomAdapter(getActivity(), rooms);

        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chat_rooms, container, false);

    }

    // Swipe-to-refresh: ask the server for the room list again
    @Override
    public void onRefresh() {

        SendThread t;

        t = new SendThread();
        t.setPacket(new AckPacket());
        t.start();

    }

    @Override
    public void onRoomSelected(int which) {

        host.onJoinStarted();

        SendThread t = new SendThread();
        // which is a row index used directly on RoomList; this picks the tapped room only while
        // RoomList is unchanged since the last loadRooms.
        t.setPacket(new DataPacket(RoomList.instance.get(which)));
        t.start();

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The activity must implement ChatRoomsHost; otherwise this cast throws ClassCastException
        // and attaching fails.
        host = (ChatRoomsHost) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        loadRooms();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewChatRooms);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshChatRoom);
        // This fragment is the refresh listener; onRefresh() sends the refresh request.
        swipeRefresh.setOnRefreshListener(this);

        setupRoomList();

    }

    public void refreshRooms() {

        // Before onViewCreated there is no adapter or refresh layout; in that case the rows loaded
        // in onCreate are used when the view is built.
        if (adapter == null || swipeRefresh == null) { return; }

        loadRooms();
        adapter.setItems(rooms);
        adapter.notifyDataSetChanged();
        // Stops the spinner started by a pull, which onRefresh answered by sending the request.
        swipeRefresh.setRefreshing(false);

    }

}
