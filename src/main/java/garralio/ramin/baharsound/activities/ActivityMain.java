/*
 * Hosts the main tabbed screen after login: four fragments in a ViewPager for messages, chat
 * rooms, friends and offices, plus an audio player bar and an update check. It binds MainService
 * and, as a RoomStateListener, turns service events into navigation, fragment updates looked up by
 * page index, or an unread badge on the first tab. A room voice server opens ActivityChatRoom and
 * an accepted call opens ActivityChat. Leaving a room clears RoomList.currentRoom, stops audio,
 * re-enables Flags and sends a NoopPacket; this happens on a join or on a close request. Back and
 * log-out both open an exit confirmation instead of closing.
 */
package garralio.ramin.baharsound.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.message.ChatMessage;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.packet.Flags;
import garralio.ramin.baharsound.packet.NoopPacket;
import garralio.ramin.baharsound.chat2.PagerAdapter;
import garralio.ramin.baharsound.connection.SendThread;
import garralio.ramin.baharsound.model.realm.ChatRoom;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.model.realm.UserPreference;
import garralio.ramin.baharsound.services.MainService;
import garralio.ramin.baharsound.services.RoomStateListener;
import garralio.ramin.baharsound.ui.AudioPlayerBarFragment;
import garralio.ramin.baharsound.ui.ChatRoomsFragment;
import garralio.ramin.baharsound.ui.ChatRoomsHost;
import garralio.ramin.baharsound.ui.DownloadUpdateDialog;
import garralio.ramin.baharsound.ui.FriendsFragment;
import garralio.ramin.baharsound.ui.MessagesFragment;
import garralio.ramin.baharsound.ui.OfficesFragment;
import garralio.ramin.baharsound.ui.PlayerCloseListener;
import garralio.ramin.baharsound.ui.VoiceRequestDialog;
import garralio.ramin.baharsound.util.LiveRateFetcher;
import garralio.ramin.baharsound.util.RateListener;

public class ActivityMain extends BaseActivity
        implements TabLayout.OnTabSelectedListener, PlayerCloseListener, ChatRoomsHost, RateListener,
        RoomStateListener {

    /**
     * Static, so it outlives any single ActivityMain instance: only the first resume in the
     * process skips the unread check in onResume.
     */
    private static boolean firstResume = true;
    private PagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleText, versionText;
    private Realm realm;

    MainService mainService;
    private ServiceConnection connection = new MainServiceConnection(this);
    /**
     * unbindMainService only acts while this is true and clears it afterwards.
     */
    boolean bound = false;

    private void showUnreadBadge() {
        // The badge is shown only while a page other than 0 is visible, and onTabSelected hides it
        // again when tab 0 is chosen. The tab's custom view comes from setupTabIcons, and the null
        // checks cover tabs without one.
        if (viewPager.getCurrentItem() != 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);

            if (tab != null) {
                View view = tab.getCustomView();

                if (view != null) {
                    ImageView imageViewUnread = (ImageView) view.findViewById(R.id.imageViewUnread);
                    imageViewUnread.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void checkForUpdates() {
        LiveRateFetcher fetcher = new LiveRateFetcher();
        fetcher.setListener(this).start();
    }

    private void leaveRoom() {
        // Clears the room's user list before dropping the room, stops any audio, and sets
        // Flags.enabled back to true, which ActivityChatRoom.toggleRecording reads. It then sends
        // a NoopPacket on its own SendThread. With no current room or no bound service, those
        // steps are skipped.
        if (RoomList.currentRoom != null) {
            RoomList.currentRoom.users = null;
            RoomList.currentRoom = null;
        }

        if (mainService != null)
            mainService.stopAudio();

        Flags.enabled = true;

        SendThread noopThread = new SendThread();
        noopThread.setPacket(new NoopPacket());
        noopThread.start();
    }

    private void setupTabIcons() {
        // Must run after setupWithViewPager, which creates the tabs; each tab gets the view the
        // adapter builds for its index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(pagerAdapter.createTabView(i));
        }
    }

    private void setupFont() {
        Typeface font = Typeface.createFromAsset(getAssets(), "morvarid.ttf");
        titleText.setTypeface(font);
    }

    private void addAudioPlayer() {
        // The fragment is added by the id of a new LinearLayout, and that layout is then placed
        // into fragmentAudioPlayerContainer. Because commit is asynchronous, the layout is
        // attached before the fragment manager looks up that id.
        LinearLayout container = (LinearLayout) findViewById(R.id.fragmentAudioPlayerContainer);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.setId(12345);
        AudioPlayerBarFragment fragment = AudioPlayerBarFragment.newInstance();
        fragment.setPlayerCloseListener(this);
        getSupportFragmentManager().beginTransaction().add(layout.getId(), fragment, "FRAG_AUDIO").commit();

        if (container != null)
            container.addView(layout);
    }

    @Override
    public void onRateReceived(double rate) {
        // A rate above 1.980115, the same number shown as the version in onCreate, opens the
        // download dialog; an equal or lower rate does nothing.
        if (rate > 1.980115) {
            new DownloadUpdateDialog().show(getSupportFragmentManager(), "FRAGMENT_DOWNLOAD_NEW_VERSION");
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions map one to one onto pager pages; choosing tab 0 also hides its unread
        // badge.
        switch (tab.getPosition()) {
            case 0:
                viewPager.setCurrentItem(0);

                View view = tab.getCustomView();
                if (view != null) {
                    ImageView imageViewUnread = (ImageView) view.findViewById(R.id.imageViewUnread);
                    imageViewUnread.setVisibility(View.INVISIBLE);
                }

                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
            case 3:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onRoomVoiceServer(String serverIp, int port, int accessCode) {
        // The three extras are exactly the ones ActivityChatRoom.onCreate reads; the room itself
        // comes from RoomList.currentRoom, not from the intent.
        Intent intent = new Intent(this, ActivityChatRoom.class);
        intent.putExtra("SERVER_ADDRESS", serverIp);
        intent.putExtra("SOUND_PORT", port);
        intent.putExtra("ACCESS_NUMBER", accessCode);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCallAccepted(String name, String serverIp, int port, int accessCode) {
        Intent intent = new Intent(this, ActivityChat.class);
        intent.putExtra("SERVER_ADDRESS", serverIp);
        intent.putExtra("USERNAME", name);
        intent.putExtra("SOUND_PORT", port);
        intent.putExtra("ACCESS_NUMBER", accessCode);
        intent.putExtra("FROM_CALL", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onChatMessage(OfficeRecord message) {

    }

    @Override
    public void onPacket(Instruction info) {
        VoiceRequestDialog.showVoiceRequest(info, this);
    }

    @Override
    public void onTextMessage(ChatMessage message) {
        showUnreadBadge();
        G.playNotification();
    }

    @Override
    public void onUserUpdated(User user) {
        // Relies on the page order built in onCreate, where index 3 is OfficesFragment and index 2
        // is FriendsFragment; reordering the pages breaks these casts.
        if (user.isOffice()) {
            OfficesFragment officesFragment = (OfficesFragment) pagerAdapter
                    .getItem(3);
            officesFragment.onDataChanged(user);
        } else {
            FriendsFragment friendsFragment = (FriendsFragment) pagerAdapter.getItem(2);
            friendsFragment.onFriendEvent(user, 100);
        }
    }

    @Override
    public void onNotice(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onContactAdded(User ids) {
        // Same page-2 lookup as onUserUpdated, with a different event code for an added contact.
        FriendsFragment friendsFragment = (FriendsFragment) pagerAdapter.getItem(2);
        friendsFragment.onFriendEvent(ids, 200);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    void bindMainService() {
        bindService(new Intent(this, MainService.class), connection, Context.BIND_AUTO_CREATE);
    }

    void unbindMainService() {
        if (bound) {
            // This activity is removed as a listener before unbinding, so no service callback
            // reaches it afterwards.
            if (mainService != null)
                mainService.removeListener(this);

            unbindService(connection);
            bound = false;
        }
    }

    void onConnectionClosed() {
        // Returns to login and finishes this screen, so back does not lead here again.
        startActivity(new Intent(this, ActivityLogin.class));
        finish();
    }

    @Override
    public void onJoinStarted() {
        // Any room held from before is left before a new join proceeds.
        leaveRoom();
    }

    @Override
    public void onCloseRequested() {
        // The room is left, and its audio stopped, before disconnecting; mainService must be bound
        // here.
        leaveRoom();
        mainService.disconnect();
    }

    @Override
    public void onSessionReady() {
        // Page 1 is ChatRoomsFragment, and its room list is refreshed once the session is ready.
        ChatRoomsFragment chatRoomsFragment = (ChatRoomsFragment) pagerAdapter.getItem(1);
        chatRoomsFragment.refreshRooms();
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly: a VoiceRequestDialog asks about exiting, and its
        // MainConnectionCallback handles the answer.
        VoiceRequestDialog dialog = new VoiceRequestDialog();
        dialog.setCallback(new MainConnectionCallback(this));
        dialog.showDialog(this, getResources().getString(R.string.want_to_exit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindMainService();

        realm = Realm.getDefaultInstance();

        // UserList.selected must be set before this screen opens; the ChatRoom record for that
        // name is ensured here and read again in onResume.
        ChatRoom.findOrCreate(realm, UserList.selected.name);

        // Page order fixes the indexes that the casts in onUserUpdated, onContactAdded and
        // onSessionReady depend on: 0 messages, 1 chat rooms, 2 friends, 3 offices.
        ArrayList pages = new ArrayList<>();
        pages.add(new MessagesFragment());
        pages.add(new ChatRoomsFragment());
        pages.add(new FriendsFragment());
        pages.add(new OfficesFragment());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this, pages);
        toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        titleText = (TextView) findViewById(R.id.textViewTitle);
        versionText = (TextView) findViewById(R.id.textViewAppVersion);
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutMain);
        viewPager = (ViewPager) findViewById(R.id.viewPagerMain);
        versionText.setText("ver: " + "1.980115");
        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        viewPager.setAdapter(pagerAdapter);
        // Opens on page 3, the offices page, before the tabs are wired.
        viewPager.setCurrentItem(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setupTabIcons();
        setupFont();
        addAudioPlayer();
        checkForUpdates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu,
                menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindMainService();
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionLogOut:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ChatRoom members are scanned for the current user; for example, with three entries
        // where the second lacks the flag, the loop stops at the second.
        if (!firstResume) {
            ChatRoom roomRecord = ChatRoom.findOrCreate(realm, UserList.selected.name);
            Iterator iterator = roomRecord.getMemberList().iterator();

            // the badge is shown as soon as one entry lacks the flag
            while (iterator.hasNext()) {
                if (!((UserPreference) iterator.next()).isEnabledFlag()) {
                    showUnreadBadge();
                    break;
                }
            }
        }

        // Cleared after the first resume, so every later resume in the process runs the check.
        firstResume = false;
    }

    @Override
    public void onIpAddressShared() {

    }
}
