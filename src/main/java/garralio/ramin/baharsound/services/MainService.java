package garralio.ramin.baharsound.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.message.Banner;
import garralio.ramin.baharsound.chat.message.ChatMessage;
import garralio.ramin.baharsound.chat.message.DefaultReply;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.chat.message.NameMessage;
import garralio.ramin.baharsound.chat.message.NoticeMessage;
import garralio.ramin.baharsound.chat.message.RoomListMessage;
import garralio.ramin.baharsound.chat.message.ServerStatus;
import garralio.ramin.baharsound.chat.message.StatusMessage;
import garralio.ramin.baharsound.chat.message.UserListMessage;
import garralio.ramin.baharsound.chat.message.UserMessage;
import garralio.ramin.baharsound.connection.ConnectTask;
import garralio.ramin.baharsound.connection.ConnectionHolder;
import garralio.ramin.baharsound.connection.ErrorListener;
import garralio.ramin.baharsound.connection.HeartbeatThread;
import garralio.ramin.baharsound.connection.PacketListener;
import garralio.ramin.baharsound.connection.ReceiveListener;
import garralio.ramin.baharsound.connection.ReceiveThread;
import garralio.ramin.baharsound.connection.SocketHolder;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.voice.CallAwareVoiceThread;
import garralio.ramin.baharsound.voice.VoiceEventListener;
import garralio.ramin.baharsound.voice.VoiceSender;

/**
 * Holds the chat connection of a session and the room's voice stream, and hands what the server
 * sends to the screens.
 */
public class MainService extends Service implements PacketListener, ReceiveListener, ErrorListener, VoiceEventListener {

    private final ChatServiceBinder binder = new ChatServiceBinder(this);
    private final List<RoomStateListener> roomStateListeners = new ArrayList<>();
    private ServiceCallback callback;
    private RoomVoiceListener voiceListener;
    private ReceiveThread receiveThread;
    private HeartbeatThread heartbeatThread;
    private CallAwareVoiceThread audioPlayer;
    private VoiceSender voiceSender;
    private boolean connected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, ConnectionChecker.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000L)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        new ConnectTask()
                .setHost(getString(R.string.chat_server_host))
                .setPort(G.currentPort)
                .setUserName(G.currentUserName)
                .setPassword(G.currentPassword)
                .setListener(this)
                .start();
    }

    /**
     * Ends the chat connection and the session.
     */
    public void closeConnection() {
        connected = false;
        if (receiveThread != null) {
            receiveThread.stopRunning();
        }
        if (heartbeatThread != null) {
            heartbeatThread.stopRunning();
        }
        SocketHolder.reset();
        UserList.selected = null;
        RoomList.currentRoom = null;
    }

    /**
     * Ends only the room's audio connection.
     */
    public void disconnect() {
        stopAudio();
        ConnectionHolder.reset();
    }

    public void setListener(ServiceCallback callback) {
        this.callback = callback;
    }

    public synchronized void setListener(RoomStateListener listener) {
        addListener(listener);
    }

    public synchronized void addListener(RoomStateListener listener) {
        if (!roomStateListeners.contains(listener)) {
            roomStateListeners.add(listener);
        }
    }

    public synchronized void removeListener(RoomStateListener listener) {
        roomStateListeners.remove(listener);
    }

    public void setListener(RoomVoiceListener listener) {
        this.voiceListener = listener;
    }

    /**
     * Plays the room's voice stream from its voice server on a thread named AUDIO_PLAYER.
     */
    public void startAudio(final int sampleRate, final int bitPerSample, final String address, final int port) {
        stopAudio();
        new Thread() {
            @Override
            public void run() {
                try {
                    ConnectionHolder.reset();
                    Socket socket = ConnectionHolder.getInstance().getSocket();
                    socket.connect(new InetSocketAddress(address, port), 7000);
                    CallAwareVoiceThread player = new CallAwareVoiceThread("AUDIO_PLAYER", sampleRate,
                            bitPerSample, socket, true,
                            (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    player.setSourceName(RoomList.currentRoom != null ? RoomList.currentRoom.name : null);
                    player.setCallback(MainService.this);
                    audioPlayer = player;
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void stopAudio() {
        stopRecording();
        if (audioPlayer != null) {
            audioPlayer.stopThread();
            audioPlayer = null;
        }
    }

    /**
     * Talks into the room's voice stream on the player's socket.
     */
    public void startRecording() {
        voiceSender = new VoiceSender(ConnectionHolder.getInstance().getSocket());
        new Thread() {
            @Override
            public void run() {
                voiceSender.startSending();
            }
        }.start();
    }

    public void stopRecording() {
        if (voiceSender != null) {
            voiceSender.stopSending();
            voiceSender = null;
        }
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("baharsound",
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "baharsound");
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(1, builder.setSmallIcon(R.drawable.ic_speaker)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .build());
    }

    @Override
    public void onReply(Instruction reply) {
        if (reply instanceof UserListMessage) {
            connected = true;
            receiveThread = new ReceiveThread().setListener(this);
            receiveThread.start();
            heartbeatThread = new HeartbeatThread();
            heartbeatThread.setListener(this);
            heartbeatThread.start();
        } else {
            SocketHolder.reset();
        }
        if (callback != null) {
            callback.onPacket(reply);
        }
    }

    @Override
    public void onFailure(String message) {
        SocketHolder.reset();
        if (callback != null) {
            callback.onInfo(message);
        }
    }

    @Override
    public void onMessage(final Instruction message) {
        if (message instanceof StatusMessage) {
            ((StatusMessage) message).apply();
            return;
        }
        G.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    @Override
    public void onError(String error) {
        connected = false;
    }

    private synchronized void dispatch(Instruction message) {
        if (message instanceof UserMessage && message.opcode == 11) {
            UserList.instance.add(((UserMessage) message).user, true);
        } else if (message instanceof DefaultReply) {
            UserList.instance.add(((DefaultReply) message).body, true);
        }
        for (RoomStateListener listener : new ArrayList<>(roomStateListeners)) {
            if (message instanceof ChatMessage && message.opcode == 5) {
                listener.onTextMessage((ChatMessage) message);
            } else if (message instanceof ChatMessage) {
                ChatMessage chat = (ChatMessage) message;
                listener.onChatMessage(new OfficeRecord(UserList.selected.name, chat.sender.getDisplayName(),
                        "room", chat.text, false, System.currentTimeMillis(), true));
            } else if (message instanceof UserMessage && message.opcode == 9) {
                listener.onContactAdded(((UserMessage) message).user);
            } else if (message instanceof UserMessage) {
                listener.onUserUpdated(((UserMessage) message).user);
            } else if (message instanceof NameMessage) {
                listener.onPacket(message);
            } else if (message instanceof ServerStatus) {
                ServerStatus status = (ServerStatus) message;
                if (status.getMessage().isEmpty()) {
                    listener.onRoomVoiceServer(status.getDetail(), status.getCode(), status.getCount());
                } else {
                    listener.onCallAccepted(status.getMessage(), status.getDetail(), status.getCode(), status.getCount());
                }
            } else if (message instanceof DefaultReply) {
                listener.onUserUpdated(((DefaultReply) message).body);
            } else if (message instanceof RoomListMessage) {
                listener.onSessionReady();
            } else if (message instanceof NoticeMessage) {
                listener.onNotice(((NoticeMessage) message).text);
            } else if (message instanceof Banner) {
                listener.onIpAddressShared();
            }
        }
    }

    @Override
    public void onSpeakStart(String whom) {
        if (voiceListener != null) {
            voiceListener.showSpeaker(whom);
        }
    }

    @Override
    public void onSpeakEnd() {
        if (voiceListener != null) {
            voiceListener.onSpeakerStopped();
        }
    }

    @Override
    public void onStopped() {
        if (voiceListener != null) {
            voiceListener.onEnd();
        }
    }
}
