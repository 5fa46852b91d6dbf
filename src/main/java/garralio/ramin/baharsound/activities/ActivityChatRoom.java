/*
 * Runs one voice chat room screen. On creation it reads the voice server address and sound port
 * from the launching intent, binds MainService, and shows the room name with a live count of
 * UserRecord rows from Realm. Typed text is sent on a LoginThread and echoed into the RecyclerView
 * at once. Incoming messages, speaker changes, voice requests and notices arrive through the
 * RoomStateListener and RoomVoiceListener callbacks. The record button toggles MainService
 * recording, gated by the shared Flags.enabled switch. onDestroy releases the service binding, the
 * Realm listener and the Realm instance, in that order.
 */
package garralio.ramin.baharsound.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.chat2.ChatAdapter;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.message.ChatMessage;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.packet.Flags;
import garralio.ramin.baharsound.connection.ConnectionHolder;
import garralio.ramin.baharsound.connection.LoginThread;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.model.realm.UserRecord;
import garralio.ramin.baharsound.services.MainService;
import garralio.ramin.baharsound.services.RoomStateListener;
import garralio.ramin.baharsound.services.RoomVoiceListener;
import garralio.ramin.baharsound.ui.ChatRoomUsersDialog;
import garralio.ramin.baharsound.ui.RoomChosenListener;
import garralio.ramin.baharsound.ui.VoiceRequestDialog;
import garralio.ramin.baharsound.util.Preferences;

public class ActivityChatRoom extends BaseActivity implements
        View.OnClickListener, RealmChangeListener, RoomChosenListener, RoomStateListener, RoomVoiceListener {

    TextView speakingText;
    LinearLayout speakingLayout;
    ImageView speakingImage;
    /**
     * Backing list handed to ChatAdapter in setupRecycler; addMessage appends here and then
     * reports the new last index to the adapter, so rows are only ever added at the end.
     */
    private ArrayList messages = new ArrayList();
    private Toolbar toolbar;
    private Realm realm;
    /**
     * Live query of every UserRecord; its size is the online count in the toolbar, and this
     * activity stays registered as its change listener until onDestroy.
     */
    private RealmResults users;
    private TextView onlineUsersView, roomNameView;
    private String serverAddress;
    MainService mainService;
    private int soundPort;
    private EditText messageInput;
    private ImageView sendButton, recordButton, sampleRateImage;
    private RecyclerView chatRecycler;
    private ChatAdapter adapter;
    private LinearLayout usersListLayout, audioPlayerLayout;
    /**
     * Every bindService and unbindService call in this activity passes this same instance.
     */
    private ServiceConnection connection = new ChatRoomServiceConnection(this);
    Preferences preferences;

    /**
     * Tracks whether this screen last started recording; toggleRecording flips it and picks the
     * button image from it.
     */
    private boolean recording = false;
    /**
     * Checked by unbindMainService so that removeListener and unbindService run only while a
     * binding is recorded; it is cleared afterwards.
     */
    boolean bound = false;

    /**
     * Starts audio through the bound service with the given format, aimed at the server address
     * and sound port read from the intent in onCreate; mainService must already be connected.
     */
    void streamAudio(int sampleRate, int bitPerSample) {
        mainService.startAudio(sampleRate, bitPerSample, serverAddress, soundPort);
    }

    /**
     * Appends at the end, notifies the adapter of that single insertion, then scrolls toward the
     * end; for example, with 2 messages shown, the new one lands at index 2 and only that row is
     * bound.
     */
    private void addMessage(OfficeRecord messageModel) {
        messages.add(messageModel);
        adapter.notifyItemInserted(messages.size() - 1);
        chatRecycler.scrollToPosition(messages.size());
    }

    private void watchRoomUsers() {
        // The Realm instance is kept in a field so onDestroy can close it; the query result stays
        // live only while this instance is open.
        realm = Realm.getDefaultInstance();
        users = realm.where(UserRecord.class).findAll();

        // The activity's onChange receives the results object and rewrites the online count each
        // time the user records change.
        users.addChangeListener(this); // users listener
    }

    private void setupFont() {
        Typeface font = Typeface.createFromAsset(getAssets(), "morvarid.ttf");

        roomNameView.setTypeface(font);
        onlineUsersView.setTypeface(font);
    }

    private void initViews() {
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        // RoomList.currentRoom must be set before this screen opens; a null room throws here.
        roomNameView.setText(RoomList.currentRoom.name);
        // The count is taken once here, and later changes come through onChange, which builds the
        // same label; watchRoomUsers must already have run or users is null.
        String onlineUsers = getResources().getString(R.string.online_users) + "   " + users.size();
        onlineUsersView.setText(onlineUsers);
        usersListLayout.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        audioPlayerLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    private void findViews() {
        messageInput = (EditText) findViewById(R.id.editTextMessage);
        sendButton = (ImageView) findViewById(R.id.buttonSend);
        chatRecycler = (RecyclerView) findViewById(R.id.recyclerViewChat);
        toolbar = (Toolbar) findViewById(R.id.toolbarChatroom);
        roomNameView = (TextView) findViewById(R.id.textViewChatRoomName);
        onlineUsersView = (TextView) findViewById(R.id.textViewChatRoomOnlineUsers);
        speakingLayout = (LinearLayout) findViewById(R.id.viewSpeaking);
        usersListLayout = (LinearLayout) findViewById(R.id.layoutUsersList);
        audioPlayerLayout = (LinearLayout) findViewById(R.id.layoutAudioPlayerChatRoom);
        speakingText = (TextView) findViewById(R.id.textViewSpeaking);
        recordButton = (ImageView) findViewById(R.id.buttonRecord);
        sampleRateImage = (ImageView) findViewById(R.id.imageViewSampleRate);
        speakingImage = (ImageView) findViewById(R.id.imageViewSpeaking);
    }

    private void setupRecycler() {
        // The adapter gets the shared messages list and a time pattern; it must exist before any
        // addMessage call, since addMessage notifies it.
        adapter = new ChatAdapter(this, messages, "kk:mm");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation anchored at the bottom of the list.
        manager.setStackFromEnd(true);

        chatRecycler.setLayoutManager(manager);
        chatRecycler.setAdapter(adapter);
    }

    private void toggleRecording() {
        // There are two regimes. When Flags.enabled is true, the click toggles between recording
        // and stopped. When voice is not allowed, any running recording is stopped, the button
        // shows the disabled icon and a toast explains why, whatever the previous state was.
        if (Flags.enabled) {
            // A missing service counts as stopped, so a click before the binding connects falls
            // back to the normal icon and never calls startRecording on null.
            if (recording || mainService == null) {
                recording = false;

                if (mainService != null)
                    mainService.stopRecording();

                recordButton.setImageResource(R.drawable.voice_recorder_normal);
            } else {
                mainService.startRecording();
                recording = true;
                recordButton.setImageResource(R.drawable.voice_recorder_recording);
            }
        } else {
            if (recording) {
                recording = false;

                if (mainService != null)
                    mainService.stopRecording();
            }

            recordButton.setImageResource(R.drawable.voice_recorder_disable);
            Toast.makeText(ActivityChatRoom.this, getResources().getString(R.string.voice_not_allowed), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendMessage() {
        String msg = messageInput.getText().toString();

        // matches("") is true only for an empty string, so any non-empty text, including text of
        // spaces only, is sent.
        if (!msg.matches("")) {
            messageInput.setText("");

            // The message is sent by a separately started LoginThread, and the local echo below is
            // added without waiting for any reply.
            LoginThread messageSender = new LoginThread();
            messageSender.setMessage(msg).start();
            // UserList.selected must be non-null here; the echo is built with the selected user's
            // name and the localized label for the user themself.
            OfficeRecord messageModel = new OfficeRecord(UserList.selected.name,
                    getResources().getString(R.string.me), "room", msg, true, System.currentTimeMillis(), true);
            addMessage(messageModel);
        }
    }

    /**
     * The label is the localized online-users text, three spaces, then the row count; for example,
     * 5 users gives "<label>   5", the same format initViews uses.
     */
    public void updateOnlineUsers(RealmResults users) {
        String onlineUsers = getResources().getString(R.string.online_users) + "   " + users.size();
        onlineUsersView.setText(onlineUsers);
    }

    @Override
    public void onChange(Object element) {
        // Realm passes the changed results here; the cast matches the users query from
        // watchRoomUsers, which is the only listener registered in this class.
        updateOnlineUsers((RealmResults) element);
    }

    @Override
    public void showSpeaker(String name) {
        // The speaker indicator is updated by handing a SpeakerNameShower, built with this
        // activity and the name, to G.mainHandler rather than from inside the callback.
        G.mainHandler.post(new SpeakerNameShower(this, name));
    }

    @Override
    public void onRoomVoiceServer(String serverIp, int port, int accessCode) {

    }

    @Override
    public void onCallAccepted(String name, String serverIp, int port, int accessCode) {
        // Opens the one-to-one call screen with the same extras that ActivityMain.onCallAccepted
        // sends, so an accepted call reaches ActivityChat from either screen; FROM_CALL is set to
        // true.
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
        // Incoming room messages take the same append path as the local echo, then
        // G.playNotification is called.
        addMessage(message);
        G.playNotification();
    }

    @Override
    public void onPacket(Instruction info) {
        VoiceRequestDialog.showVoiceRequest(info, this);
    }

    @Override
    public void onTextMessage(ChatMessage message) {

    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onNotice(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onContactAdded(User info) {

    }

    void bindMainService() {
        bindService(new Intent(this, MainService.class), connection, Context.BIND_AUTO_CREATE);
    }

    void unbindMainService() {
        // This activity is removed as a service listener before unbinding, so no callback reaches
        // it after the binding is gone; a null mainService skips only that step.
        if (bound) {
            if (mainService != null)
                mainService.removeListener(this);

            unbindService(connection);
            bound = false;
        }
    }

    @Override
    public void onRoomChosen() {

    }

    @Override
    public void onSpeakerStopped() {
        // Hiding the speaker indicator also goes through G.mainHandler, mirroring showSpeaker.
        G.mainHandler.post(new SpeakerHider(this));
    }

    @Override
    public void onSessionReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSend:
                sendMessage();
                break;

            case R.id.layoutUsersList:
                new ChatRoomUsersDialog().show(getSupportFragmentManager(), "FRAGMENT_USERS_LIST");
                break;

            case R.id.buttonRecord:
                toggleRecording();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom);

        // The launching intent must carry extras, as ActivityMain.onRoomVoiceServer provides;
        // SERVER_ADDRESS and SOUND_PORT feed streamAudio and onEnd.
        Bundle bundle = getIntent().getExtras();
        serverAddress = bundle.getString("SERVER_ADDRESS");
        soundPort = bundle.getInt("SOUND_PORT");
        bundle.getInt("ACCESS_NUMBER");

        String roomName = RoomList.currentRoom.name;

        bindMainService();
        preferences = new Preferences(this);

        ConnectionHolder.reset();
        // The order matters. Views are found before fonts and listeners use them, the Realm query
        // runs before initViews reads its size, and the adapter is created last.
        findViews();
        setupFont();
        setSupportActionBar(toolbar);
        watchRoomUsers(); // loads the online users and listens for changes
        initViews();
        setupRecycler();

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(roomName);

        bindService(new Intent(this, MainService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindMainService();
        // The change listener is removed before realm.close(), because results from a closed Realm
        // can no longer be used.
        users.removeChangeListener(this);
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onIpAddressShared() {

    }

    @Override
    public void onEnd() {
        // Restarts the stream with the saved format, falling back to 8000 for SAMPLE_RATE and 2
        // for BIT_PER_SAMPLE when none is stored, toward the same server and port as streamAudio.
        mainService.startAudio(preferences.getInt("SAMPLE_RATE", 8000), preferences.getInt("BIT_PER_SAMPLE", 2),
                serverAddress, soundPort);
    }
}
