/*
 * Exercises the main screen's four tabs after TestSupport.login against one ChatServerStandIn
 * shared by the class. peer logs a further account in on a raw socket by sending a HeaderPacket
 * and reading length-prefixed frames with awaitFrame until the user list arrives. Each such socket
 * is kept in peers and closed after the test. Before each test endSessions binds the service and
 * waits until no account in USERS is online, so logins from one test don't leak into the next.
 * Lists bind rows only after a measure and layout pass, which is why the row-reading helpers call
 * layout before looking up view holders.
 */
package garralio.ramin.baharsound.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;
import garralio.ramin.baharsound.activities.ActivityChat;
import garralio.ramin.baharsound.activities.ActivityChatRoom;
import garralio.ramin.baharsound.activities.ActivityMain;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.list.ExpandableOfficeAdapter;
import garralio.ramin.baharsound.model.OfficeSection;
import garralio.ramin.baharsound.model.ParcelableUser;
import garralio.ramin.baharsound.packet.AckPacket;
import garralio.ramin.baharsound.packet.FormattedTextPacket;
import garralio.ramin.baharsound.packet.HeaderPacket;
import garralio.ramin.baharsound.packet.Packet;
import standin.ChatServerStandIn;

/**
 * The main screen's four tabs after a login, against the server stand-in; a second user is a plain
 * socket client that speaks the chat protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Every account the tests log in; endSessions waits on exactly these, so an account used but
     * missing here would not be waited for.
     */
    private static final String[] USERS = {"ali", "reza", "sara", "mina", "nima", "leila"};
    private static ChatServerStandIn server;
    /**
     * Instance field, so each test starts with an empty list; it holds every socket peer opens.
     */
    private final List<Socket> peers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Ends the session of an earlier test, so its user is offline when this one starts. */
    @Before
    public void endSessions() throws Exception {
        // The server notices disconnects on its own, so the check polls: any account still online
        // keeps it returning false until all are offline.
        TestSupport.bindMainService();
        TestSupport.waitFor(() -> {
            for (String user : USERS) {
                if (server.isOnline(user)) {
                    return false;
                }
            }
            return true;
        });
    }

    @After
    public void closePeers() throws IOException {
        // Closing a peer's socket takes that account offline on the server, which the next test's
        // endSessions then waits for.
        for (Socket peer : peers) {
            peer.close();
        }
    }

    /** J5: title font, version, four custom tabs with the offices tab selected, the audio bar. */
    @Test
    public void showsMainScreen() throws Exception {
        ActivityMain main = TestSupport.login("mina");

        Typeface title = ((TextView) main.findViewById(R.id.textViewTitle)).getTypeface();
        // Robolectric's legacy typeface shadow records the asset a Typeface was created from, so
        // the title's font file can be checked by name.
        assertEquals("morvarid.ttf", ((ShadowLegacyTypeface) Shadow.extract(title)).getFontDescription().getFamilyName());
        assertEquals("ver: 1.980115", ((TextView) main.findViewById(R.id.textViewAppVersion)).getText().toString());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayoutMain);
        // Titles in tab order; tab 3, the offices tab, is the one selected when the screen opens.
        int[] titles = {R.string.messages, R.string.chat_rooms, R.string.friends, R.string.offices};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(text(titles[i]), ((TextView) tab.findViewById(R.id.textViewTabTitle)).getText().toString());
        }
        assertEquals(3, tabs.getSelectedTabPosition());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPagerMain)).getCurrentItem());
        // The audio bar is a fragment added under the tag FRAG_AUDIO.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_AUDIO"));
    }

    /**
     * J7: sections by level, an online member's section open, a member opens a chat, 23 redraws; a
     * section shuts when its last online member leaves.
     */
    @Test
    public void officesTabOpensSectionsAndChats() throws Exception {
        // This peer is online before the login, so its section opens when the list is first built.
        peer("ali");
        ActivityMain main = TestSupport.login("reza");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewOffices);
        ExpandableOfficeAdapter adapter = (ExpandableOfficeAdapter) list.getAdapter();
        List<OfficeSection> sections = adapter.getGroups();
        // Of the two sections, the first opens because it has an online member and the second
        // stays shut while none of its members is online.
        assertEquals(2, sections.size());
        assertEquals("Management Office", sections.get(0).getTitle());
        assertEquals("Support Office", sections.get(1).getTitle());
        assertTrue(adapter.isGroupExpanded(sections.get(0)));
        assertFalse(adapter.isGroupExpanded(sections.get(1)));

        layout(main);
        // Three adapter rows: the open section's header, its one member at position 1, and the
        // shut section's header.
        assertEquals(3, adapter.getItemCount());
        View member = list.findViewHolderForAdapterPosition(1).itemView;
        TextView name = (TextView) member.findViewById(R.id.textViewTeacherName);
        assertEquals("ali", name.getText().toString());
        // Member names are drawn in homa.ttf, again checked through the typeface shadow.
        assertEquals("homa.ttf", ((ShadowLegacyTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());
        ((RippleView.OnRippleCompleteListener) list.findViewHolderForAdapterPosition(1)).onComplete(null);
        // Casting the holder to the ripple listener and calling onComplete runs the tap's action
        // without the animation; the chat intent carries the member's name under USERNAME.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("ali", chat.getStringExtra("USERNAME"));

        Socket sara = peer("sara");
        // When a member of the shut section comes online, the server's update opens that section
        // and marks the member checked.
        TestSupport.waitFor(() -> adapter.isGroupExpanded(sections.get(1)));
        assertTrue(((ParcelableUser) sections.get(1).getItems().get(0)).isChecked());

        sara.close();
        // Closing the socket takes the section's last online member offline, so the section shuts
        // while the first stays open.
        TestSupport.waitFor(() -> !adapter.isGroupExpanded(sections.get(1)));
        assertTrue(adapter.isGroupExpanded(sections.get(0)));
    }

    /** J8: friends with their online state; add through the FAB (104, 9), delete by long tap (107). */
    @Test
    public void friendsTabAddsAndDeletesFriends() throws Exception {
        ActivityMain main = TestSupport.login("reza");
        // The friend list arrives from the server after login, so the test polls for its single
        // row, which starts offline.
        TestSupport.waitFor(() -> friendRows(main) == 1);
        assertEquals(R.drawable.ic_offline, friendIcon(main, 0));

        peer("nima");
        // The friend's icon switches to ic_online once that account's peer logs in.
        TestSupport.waitFor(() -> friendIcon(main, 0) == R.drawable.ic_online);
        assertEquals("nima", friendName(main, 0));

        peer("leila");
        // The FAB opens an AlertDialog whose text field has no id, so find locates it by type in
        // the dialog's view tree.
        main.findViewById(R.id.fabAddFriend).performClick();
        AlertDialog add = latestAlert();
        find(add.getWindow().getDecorView(), EditText.class).setText("leila");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Adding goes through the server, so the new row is polled for; it is already online
        // because its peer logged in first.
        TestSupport.waitFor(() -> friendRows(main) == 2);
        assertEquals("leila", friendName(main, 1));
        assertEquals(R.drawable.ic_online, friendIcon(main, 1));

        layout(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewFriends);
        // A hold of 1000 ms counts as a long tap: it offers deletion in a confirmation dialog
        // instead of opening a chat.
        touch(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rippleViewFriend), 1000);
        assertNull(shadowOf(main).getNextStartedActivity()); // the long tap's ripple opens no chat
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button calls its listener through a handler
        assertEquals(1, friendRows(main));
        // findIndex returns -1 when the name is not in UserList, so the friend is gone from the
        // shared list as well as from the adapter.
        assertEquals(-1, UserList.instance.findIndex("leila"));
        layout(main);
        // A 50 ms hold is a plain tap, which opens a chat with the remaining friend.
        touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rippleViewFriend), 50);
        assertEquals("nima", shadowOf(main).getNextStartedActivity().getStringExtra("USERNAME"));

        // the server forgot her too: the next login lists nima only
        ActivityMain next = TestSupport.login("reza");
        // After the first row appears, the main looper keeps running for 1.5 seconds more, so a
        // second row sent late by the server would have time to show before the final count.
        TestSupport.waitFor(() -> friendRows(next) == 1);
        idleFor(1500);
        assertEquals(1, friendRows(next));
    }

    /** J9: a message kept while offline, read and deleted; a live one adds a row and the tab badge. */
    @Test
    public void messagesTabShowsOfflineAndLiveMessages() throws Exception {
        Socket ali = peer("ali");
        // The text is addressed to an account that is offline, so the server keeps it for that
        // account's next login.
        send(ali, new FormattedTextPacket("mina", "salam"));
        send(ali, new AckPacket());
        awaitFrame(ali, ChatServerStandIn.S_ROOM_LIST); // the text was handled before the ready packet

        ActivityMain main = TestSupport.login("mina");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayoutMain);
        // Tab 0 is the messages tab.
        tabs.getTabAt(0).select();
        // the rows follow the database at once, the empty text when its change listener has run
        TestSupport.waitFor(() -> messageRows(main) == 1
                && main.findViewById(R.id.textViewNoMessages).getVisibility() == View.INVISIBLE);
        layout(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewUsers);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ali", ((TextView) row.findViewById(R.id.textViewNameUsersSentMessage)).getText().toString());
        // The unread marker shows on the row of a message not yet opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewUserIsRead).getVisibility());

        ((RippleView.OnRippleCompleteListener) list.findViewHolderForAdapterPosition(0)).onComplete(null);
        // Opening the conversation marks it read, so after a new layout the row's marker is
        // hidden.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("ali", chat.getStringExtra("USERNAME"));
        layout(main);
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.imageViewUserIsRead).getVisibility());

        // Moves to the rooms tab so the live message arriving next raises the unread badge on the
        // messages tab.
        tabs.getTabAt(1).select();
        // the host's MediaPlayer plays no file of its own: let it take the notification sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Assigned before the live message is sent, so the player is in place when the message
        // comes in.
        G.notificationPlayer = MediaPlayer.create(main, R.raw.notification);
        send(peer("sara"), new FormattedTextPacket("mina", "hello"));
        View badge = tabs.getTabAt(0).getCustomView().findViewById(R.id.imageViewUnread);
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        tabs.getTabAt(0).select();
        // Selecting the messages tab clears the badge; the second sender adds a second row.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(2, messageRows(main));

        // Deletes the top row twice through its option menu, counting down from one row left to
        // none; layout and the list lookup repeat each pass so the holder is bound to current
        // data.
        for (int left = 1; left >= 0; left--) {
            layout(main);
            list = (RecyclerView) main.findViewById(R.id.recyclerViewUsers);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButtonOption).performClick();
            // The option menu shows in a popup window; its ListView is found by type in the
            // popup's content.
            ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
            menu.performItemClick(null, 1, menu.getItemIdAtPosition(1)); // menu_delete
            assertEquals(left, messageRows(main));
        }
        layout(main);
        View empty = main.findViewById(R.id.textViewNoMessages);
        // The empty text shows once the last row is deleted.
        assertEquals(View.VISIBLE, empty.getVisibility());

        tabs.getTabAt(3).select(); // the tab's view goes, and with it its hold on the database
        // The badge still rises, but the empty text stays visible because the tab's view no longer
        // follows the database; selecting the tab again rebuilds the list with one row.
        send(ali, new FormattedTextPacket("mina", "again"));
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(1, messageRows(main));
    }

    /** J10: rooms with user counts, pull to refresh, a tap joins and opens the room screen. */
    @Test
    public void chatRoomsTabRefreshesAndJoins() throws Exception {
        ActivityMain main = TestSupport.login("sara");
        ((TabLayout) main.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        // Rooms come from the server after the tab opens, so the test polls for its two rows.
        TestSupport.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerViewChatRooms))
                .getAdapter().getItemCount() == 2);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshChatRoom);
        // Sets the refreshing state as a pull would, then calls the fragment's onRefresh; the test
        // waits until the refresh indicator is turned off again.
        swipe.setRefreshing(true);
        fragment(main, ChatRoomsFragment.class).onRefresh();
        TestSupport.waitFor(() -> !swipe.isRefreshing());

        layout(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewChatRooms);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Quiet Room", ((TextView) row.findViewById(R.id.textViewRoomName)).getText().toString());
        // The second room, Quiet Room, has no users.
        assertEquals("0", ((TextView) row.findViewById(R.id.textViewRoomUsersCount)).getText().toString());

        ((RippleView.OnRippleCompleteListener) list.findViewHolderForAdapterPosition(0)).onComplete(null);
        // TestSupport.waitForActivity polls for a started activity, so the join may complete after
        // the tap returns.
        Intent room = TestSupport.waitForActivity(main);
        assertEquals(ActivityChatRoom.class.getName(), room.getComponent().getClassName());
        // The room screen gets the chat host and the voice port as extras.
        assertEquals(ChatServerStandIn.HOST, room.getStringExtra("SERVER_ADDRESS"));
        assertEquals(ChatServerStandIn.VOICE_PORT, room.getIntExtra("SOUND_PORT", 0));
    }

    // ------------------------------------------------------------------ helpers

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs a second user in on a socket of its own; closed after the test. */
    private Socket peer(String user) throws IOException {
        // Connects to the first of the server's chat ports.
        Socket socket = new Socket(ChatServerStandIn.HOST, ChatServerStandIn.CHAT_PORTS[0]);
        peers.add(socket);
        // A 10 second read timeout makes awaitFrame throw if the expected frame never arrives,
        // instead of blocking the test forever.
        socket.setSoTimeout(10000);
        send(socket, new HeaderPacket(user, "1234"));
        // The user list is the server's answer to an accepted login, so once it arrives the
        // account counts as online.
        awaitFrame(socket, ChatServerStandIn.S_USER_LIST);
        return socket;
    }

    private static void send(Socket socket, Packet packet) throws IOException {
        packet.writeTo(socket.getOutputStream());
    }

    /** Reads frames (int32 LE length, int16 LE opcode, body) until one with this opcode. */
    private static void awaitFrame(Socket socket, int opcode) throws IOException {
        InputStream in = socket.getInputStream();
        while (true) {
            // readNBytes blocks until it has the requested bytes or the stream ends. The four
            // length bytes are little-endian, so 06 00 00 00 gives a 6-byte frame; its first two
            // bytes are the opcode, also little-endian.
            byte[] length = in.readNBytes(4);
            byte[] frame = in.readNBytes((length[0] & 0xff) | (length[1] & 0xff) << 8
                    | (length[2] & 0xff) << 16 | (length[3] & 0xff) << 24);
            // Frames with other opcodes are read whole and dropped, which keeps the stream aligned
            // on frame boundaries.
            if (((frame[0] & 0xff) | (frame[1] & 0xff) << 8) == opcode) {
                return;
            }
        }
    }

    /** Lays the screen out, so the lists bind their rows. */
    private static void layout(ActivityMain main) {
        // Same fixed 1080 by 1920 measure and layout pass as a real window would give, so
        // RecyclerViews create and bind their visible holders.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    /** A finger held on the view this long, then the ripple that it starts drawn to its end. */
    private static void touch(View view, long heldMillis) {
        // Both events share the same down time; the up event's time comes after the held interval.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling the main looper advances Robolectric's clock by the hold time, which decides
        // whether the view's long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Each draw steps the ripple animation one frame; 100 draws bring it to its end, where
        // RippleView calls its completion listener.
        for (int frame = 0; frame < 100; frame++) {
            view.draw(canvas);
        }
    }

    /** Runs the main looper for this long, as TestSupport.waitFor does. */
    private static void idleFor(long millis) throws InterruptedException {
        // Uses wall-clock time because waitFor runs the main looper between its checks, so this
        // keeps posted work running for the whole interval.
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Depth-first search that returns the first view of the type, the starting view included, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest support AlertDialog shown (the update dialog may come up in between). */
    private static AlertDialog latestAlert() {
        // Walks the shown dialogs from the newest back, skipping other dialog kinds, and fails the
        // test if none is an AlertDialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no alert dialog");
    }

    private static <T extends Fragment> T fragment(ActivityMain main, Class<T> type) {
        // Returns the first fragment of the type and fails the test rather than returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int friendRows(ActivityMain main) {
        // Reads FriendsFragment's adapter field directly, which this class can reach because both
        // are in the same package.
        return fragment(main, FriendsFragment.class).adapter.getItemCount();
    }

    private static String friendName(ActivityMain main, int position) {
        layout(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewFriends);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textViewFriendName)).getText().toString();
    }

    private static int friendIcon(ActivityMain main, int position) {
        layout(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewFriends);
        ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.imageViewFriendOnline);
        // The drawable's shadow keeps the resource id it was created from, which the tests compare
        // with ic_online and ic_offline.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int messageRows(ActivityMain main) {
        // Counts adapter items rather than laid-out rows, so it needs no layout pass first.
        return ((RecyclerView) main.findViewById(R.id.recyclerViewUsers)).getAdapter().getItemCount();
    }
}
