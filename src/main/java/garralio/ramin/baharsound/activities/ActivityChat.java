package garralio.ramin.baharsound.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;

import java.net.Socket;
import java.util.ArrayList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.message.ChatMessage;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.packet.Flags;
import garralio.ramin.baharsound.packet.MessagePacket;
import garralio.ramin.baharsound.packet.NoopPacket;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat2.ChatAdapter;
import garralio.ramin.baharsound.connection.LoginThread;
import garralio.ramin.baharsound.connection.SendThread;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.services.MainService;
import garralio.ramin.baharsound.services.RoomStateListener;
import garralio.ramin.baharsound.ui.AudioPlayerBarFragment;
import garralio.ramin.baharsound.ui.PlayerCloseListener;
import garralio.ramin.baharsound.ui.VoiceRequestDialog;
import garralio.ramin.baharsound.voice.VoiceListener;
import garralio.ramin.baharsound.voice.VoiceReceiver;
import garralio.ramin.baharsound.voice.VoiceSender;

public class ActivityChat extends BaseActivity
        implements View.OnClickListener,
        VoiceListener, PlayerCloseListener, RoomStateListener {

    MainService service;
    VoiceReceiver player;
    VoiceSender recorder;
    Socket socket;
    String serverAddress;
    int soundPort;
    private int accessNumber;
    boolean recording = false;
    boolean recordingEnabled = false;
    boolean bound = false;
    private EditText messageInput;
    private TextView otherPartyName;
    private Button callButton;
    private ImageView sendButton;
    private ImageView recordButton;
    private RecyclerView chatList;
    private Toolbar toolbar;
    private ChatAdapter messagesAdapter;
    private String username;
    private ArrayList messages = new ArrayList();
    private ServiceConnection serviceConnection = new ChatServiceConnection(this);

    private Realm realm = Realm.getDefaultInstance();

    private void addMessage(OfficeRecord message) {
        messages.add(message);
        messagesAdapter.notifyItemInserted(messages.size() - 1);
        chatList.scrollToPosition(messages.size());
    }

    private void initChatList() {
        for (OfficeRecord record : realm.where(OfficeRecord.class).beginGroup()
                .equalTo("name", UserList.selected.name)
                .equalTo("description", username).or().equalTo("name", UserList.selected.name)
                .equalTo("logoUrl", username).endGroup().findAll()) {
            messages.add(record);
        }
        messagesAdapter = new ChatAdapter(this, messages, "kk:mm");
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setStackFromEnd(true);
        chatList.setLayoutManager(mgr);
        chatList.setAdapter(messagesAdapter);
    }

    private void connectToServer() {
        ChatClientThread thread = new ChatClientThread(this);
        new Thread(thread).start();
    }

    private void findViews() {
        messageInput = (EditText) findViewById(R.id.editTextMessage);
        otherPartyName = (TextView) findViewById(R.id.textViewOtherParty);
        sendButton = (ImageView) findViewById(R.id.buttonSend);
        chatList = (RecyclerView) findViewById(R.id.recyclerViewChat);
        toolbar = (Toolbar) findViewById(R.id.toolbarChat);
        callButton = (Button) findViewById(R.id.buttonCall);
        recordButton = (ImageView) findViewById(R.id.buttonRecord);
    }

    private void toggleRecording() {
        if (recordingEnabled) {
            if (!recording) {
                ChatRecorderStarter starter = new ChatRecorderStarter(this);
                new Thread(starter).start();
                recordButton.setImageResource(R.drawable.voice_recorder_recording);
            } else {
                recording = false;
                recorder.stopSending();
                recordButton.setImageResource(R.drawable.voice_recorder_normal);
            }
        } else {
            recordButton.setImageResource(R.drawable.voice_recorder_disable);
        }
    }

    private void endCall() {
        if (RoomList.currentRoom != null) {
            RoomList.currentRoom.users = null;
            RoomList.currentRoom = null;
        }
        SendThread sendThread = new SendThread();
        sendThread.setPacket(new NoopPacket());
        sendThread.start();
        if (player != null) {
            player.disconnect();
        }
        Flags.enabled = true;
    }

    private void startCall() {
        SendThread sendThread = new SendThread();
        sendThread.setPacket(new MessagePacket(username));
        sendThread.start();
    }

    private void sendMessage() {
        String msg = messageInput.getText().toString();
        if (!msg.matches("")) {
            messageInput.setText("");
            new LoginThread()
                    .setHost(username)
                    .setMessage(msg)
                    .start();
            OfficeRecord office = new OfficeRecord(
                    UserList.selected.name,
                    UserList.selected.name,
                    username, msg, true,
                    System.currentTimeMillis(), true);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(office);
            realm.commitTransaction();
            addMessage(office);
        }
    }

    private void addPlayerFragment() {
        LinearLayout container = (LinearLayout) findViewById(
                R.id.fragmentAudioPlayerContainer);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setId(12345);
        AudioPlayerBarFragment playerBarFragment =
                AudioPlayerBarFragment.newInstance();
        playerBarFragment.setPlayerCloseListener(this);
        getSupportFragmentManager().beginTransaction().add(layout.getId(),
                playerBarFragment, "FRAG_AUDIO_CHAT").commit();
        if (container != null) {
            container.addView(layout);
        }
    }

    @Override
    public void onSpeaker(String s) {

    }

    @Override
    public void onRoomVoiceServer(String serverIp, int port, int accessCode) {

    }

    @Override
    public void onCallAccepted(String name, String serverIp, int port, int accessCode) {
        serverAddress = serverIp;
        soundPort = port;
        accessNumber = accessCode;
        connectToServer();
    }

    @Override
    public void onChatMessage(OfficeRecord officeRecord) {

    }

    @Override
    public void onPacket(Instruction instruction) {
        VoiceRequestDialog.showVoiceRequest(instruction,
                this);
    }

    @Override
    public void onTextMessage(final ChatMessage message) {
        String m = message.text;
        if (message.sender.name.equals(username)) {
            if (m.length() <= 1 && m.charAt(0) == '\u0001') {
                Toast.makeText(this,
                        username + " is typing",
                        Toast.LENGTH_SHORT).show();
            } else {
                addMessage(new OfficeRecord(UserList.selected.name, username,
                        UserList.selected.name, m, false,
                        System.currentTimeMillis(), true));
                G.playNotification();
            }
        }
    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onNotice(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onIpAddressShared() {
        ChatServerListener listenWorker = new
                ChatServerListener(this);
        new Thread(listenWorker).start();
    }

    @Override
    public void onContactAdded(User user) {

    }

    void bindMainService() {
        Intent intent = new Intent(this, MainService.class);
        bindService(intent, serviceConnection,
                BIND_AUTO_CREATE);
    }

    void unbindMainService() {
        if (bound) {
            if (service != null)
                service.removeListener(this);
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public void onReceiveTick() {
    }

    @Override
    public void onCloseRequested() {
        endCall();
        service.showNotification();
    }

    @Override
    public void onSessionReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCall:
                startCall();
                break;
            case R.id.buttonSend:
                sendMessage();
                break;
            case R.id.buttonRecord:
                toggleRecording();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        findViews();
        bindMainService();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Bundle data = getIntent().getExtras();
        boolean fromCall = data.getBoolean("FROM_CALL");
        if (fromCall) {
            serverAddress = data.getString("SERVER_ADDRESS");
            soundPort = data.getInt("SOUND_PORT");
            accessNumber = data.getInt("ACCESS_NUMBER");
            connectToServer();
        }
        username = data.getString("USERNAME");
        initChatList();
        otherPartyName.setText(username);
        sendButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        addPlayerFragment();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.back_menu, menu);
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
            case R.id.actionBack:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
