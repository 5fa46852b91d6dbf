package garralio.ramin.baharsound.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static garralio.ramin.baharsound.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;
import garralio.ramin.baharsound.TestSupport.PlayedTrack;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.Room;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.message.MessageReader;
import garralio.ramin.baharsound.connection.SendThread;
import garralio.ramin.baharsound.packet.DataPacket;
import garralio.ramin.baharsound.packet.Flags;
import garralio.ramin.baharsound.packet.FormattedTextPacket;
import garralio.ramin.baharsound.packet.HeaderPacket;
import garralio.ramin.baharsound.packet.NoopPacket;
import garralio.ramin.baharsound.packet.PacketBuffer;
import garralio.ramin.baharsound.util.ByteArrayAppender;
import garralio.ramin.baharsound.voice.CallAwareVoiceThread;
import garralio.ramin.baharsound.voice.codec.GsmEncoder;
import standin.ChatServerStandIn;

/**
 * The PlayedTrack shadow keeps the samples, loudest and released counters that the voice tests
 * reset and then poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayedTrack.class)
public class ActivityChatRoomTest {

    /** A second room member: a plain socket client. */
    static class Member {
        final String name;
        /**
         * The field initializer connects before the constructor body runs, so the header and join
         * packets below always have an open socket.
         */
        final Socket chat = new Socket(ChatServerStandIn.HOST, 4010);
        /**
         * Stays null until the first talk(), which opens it once and sends the handshake.
         */
        Socket voice;

        Member(String name, int roomId) throws IOException {
            this.name = name;
            new HeaderPacket(name, "1234").writeTo(chat.getOutputStream());
            new DataPacket(room(roomId)).writeTo(chat.getOutputStream());
            // Blocks until the server's 20 frame, so the member has joined before the constructor
            // returns and the tests can count it.
            await(20);
        }

        /** The body of the next chat frame of this opcode. */
        String await(int opcode) throws IOException {
            MessageReader r;
            // Each readFrame consumes a whole frame and readInt16 consumes its opcode, so frames
            // with other opcodes are dropped entirely.
            do {
                r = MessageReader.readFrame(new DataInputStream(chat.getInputStream()));
            } while (r.readInt16() != opcode);
            return r.readUtf16();
        }

        /** One audio frame (1) of two GSM frames, after the handshake (6). */
        boolean talk() {
            // IOException becomes AssertionError so talk() can run inside a waitFor condition, and
            // it always returns true so it can lead an && chain there.
            try {
                if (voice == null) {
                    voice = new Socket(ChatServerStandIn.HOST, 4050);
                    send(6, name.getBytes());
                }
                // 160 silent samples encoded as one GSM frame, so the two copies below give the
                // 320 samples that roomVoice waits for.
                byte[] frame = new GsmEncoder().encode(new short[160]);
                // After the name and ';', the bytes 0 and 1 form the big-endian 16-bit value that
                // readUInt16BE reads in roomVoice, followed by the two frames.
                send(1, ByteArrayAppender.append(ByteArrayAppender.append((name + ";\0\1").getBytes(), frame), frame));
                return true;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        private void send(int command, byte[] payload) throws IOException {
            // A 4-byte header of command and payload length; the payload is written straight to
            // the socket after the header is flushed.
            PacketBuffer b = new PacketBuffer(4, 0);
            b.writeShort((short) command);
            b.writeShort((short) payload.length);
            b.flushTo(voice.getOutputStream());
            voice.getOutputStream().write(payload);
        }
    }

    /**
     * Started once for the class and shared by every test, so room state can carry over between
     * tests.
     */
    private static ChatServerStandIn server;
    /**
     * Left null by the tests that need no second member; tearDown checks for that.
     */
    private Member member;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // A default MediaInfo for every source lets MediaPlayer.create load the raw resource under
        // the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        G.notificationPlayer = MediaPlayer.create(G.context, R.raw.notification);
    }

    @After
    public void tearDown() throws IOException {
        Flags.enabled = true; // as a log out does
        if (member != null) {
            member.chat.close();
        }
    }

    /**
     * Only the id is set; the join DataPackets need nothing else.
     */
    static Room room(int id) {
        Room room = new Room();
        room.id = id;
        return room;
    }

    /** Joins (0x75) and opens the chat room screen the server's 20 starts. */
    static ActivityChatRoom enterRoom(ActivityMain main, int roomId) throws Exception {
        // The join goes out on its own SendThread, and the chat room screen is opened by the main
        // screen, not by this method.
        SendThread join = new SendThread();
        join.setPacket(new DataPacket(room(roomId)));
        join.start();
        Intent intent = TestSupport.waitForActivity(main);
        assertEquals(ActivityChatRoom.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityChatRoom.class, intent).setup().get();
    }

    /** The only running AUDIO_PLAYER thread, the same for five looks. */
    static CallAwareVoiceThread player() throws InterruptedException {
        // One-element arrays hold state that the polling lambda must change between calls.
        Object[] last = new Object[1];
        int[] same = new int[1];
        waitFor(() -> {
            Object[] now = Thread.getAllStackTraces().keySet().stream().filter(t ->
                    t.getName().equals("AUDIO_PLAYER") && ((CallAwareVoiceThread) t).isRunning()).toArray();
            // Counts consecutive polls that find exactly one running player and the same one as
            // before. With polls A, A, A, A, A, A the count goes 0, 1, 2, 3, 4, 5, so six polls
            // pass. Any change resets it to 0.
            same[0] = now.length == 1 && now[0] == last[0] ? same[0] + 1 : 0;
            last[0] = now.length == 1 ? now[0] : null;
            return same[0] == 5;
        });
        return (CallAwareVoiceThread) last[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tapRow(RecyclerView list, int row) {
        // Calls the view holder's ripple callback directly, so the holder must implement
        // OnRippleCompleteListener; row indexes laid-out children.
        View view = list.getChildAt(row);
        ((RippleView.OnRippleCompleteListener) list.getChildViewHolder(view)).onComplete((RippleView) view);
    }

    /** J13: room name, a count that follows joins and leaves, texts both ways, the users dialog. */
    @Test
    public void roomTextAndUsers() throws Exception {
        ActivityChatRoom room = enterRoom(TestSupport.login("mina"), 1);
        View screen = room.getWindow().getDecorView();
        assertEquals("Lobby", text(screen, R.id.textViewChatRoomName));
        // The count text is the label, three spaces, then the number.
        String online = room.getString(R.string.online_users) + "   ";
        assertEquals(online + 1, text(screen, R.id.textViewChatRoomOnlineUsers));
        member = new Member("sara", 1);
        waitFor(() -> (online + 2).equals(text(screen, R.id.textViewChatRoomOnlineUsers)));

        RecyclerView chat = room.findViewById(R.id.recyclerViewChat);
        // The check on the await(28) below relies on this click sending no frame, since the await
        // returns the first 28 frame.
        room.findViewById(R.id.buttonSend).performClick(); // empty: nothing
        ((EditText) room.findViewById(R.id.editTextMessage)).setText("salam");
        room.findViewById(R.id.buttonSend).performClick();
        // The body of opcode 28 starts with the sender's name and ';'.
        String got = member.await(28);
        assertTrue(got, got.startsWith("mina;") && got.contains("salam"));
        new FormattedTextPacket("hello").writeTo(member.chat.getOutputStream());
        waitFor(() -> chat.getChildCount() == 2);
        // An incoming room text starts the notification player set in setUp.
        assertTrue(G.notificationPlayer.isPlaying());
        assertEquals(0, chat.getAdapter().getItemViewType(0)); // right
        assertEquals("sara", text(chat.getChildAt(1), R.id.textViewFrom));
        // The shown message keeps a space on each side.
        assertEquals(" hello ", text(chat.getChildAt(1), R.id.textViewMessage));
        assertEquals(1, chat.getAdapter().getItemViewType(1)); // left

        room.findViewById(R.id.layoutUsersList).performClick();
        // Idling the main looper commits the dialog fragment, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView users = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("FRAGMENT_USERS_LIST"))
                .getDialog().findViewById(R.id.recyclerViewChatRoomUsers);
        waitFor(() -> users.getChildCount() == 2);
        // Rows show full names, not the login names.
        assertEquals("Mina Hosseini", text(users.getChildAt(0), R.id.textViewChatRoomUserName));
        assertEquals("Sara Ahmadi", text(users.getChildAt(1), R.id.textViewChatRoomUserName));
        tapRow(users, 0);
        assertNull(shadowOf(room).getNextStartedActivity()); // own row: nothing
        tapRow(users, 1);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), next.getComponent().getClassName());
        assertEquals("sara", next.getStringExtra("USERNAME"));

        // The count is expected to fall back to 1 after the member sends this packet.
        new NoopPacket().writeTo(member.chat.getOutputStream());
        waitFor(() -> (online + 1).equals(text(screen, R.id.textViewChatRoomOnlineUsers)));
    }

    /** J14: the member's GSM voice plays, their name shows, then hides; talking reaches them. */
    @Test
    public void roomVoice() throws Exception {
        ActivityChatRoom room = enterRoom(TestSupport.login("mina"), 1);
        member = new Member("reza", 1);
        // Reset after joining so only this member's audio is counted.
        PlayedTrack.samples = 0;
        // talk() runs on every poll, so frames keep coming until the speaking layout shows.
        waitFor(() -> member.talk() && room.speakingLayout.getVisibility() == View.VISIBLE);
        assertEquals("reza", room.speakingText.getText().toString());
        // 320 samples are the two 160-sample frames of one talk().
        waitFor(() -> PlayedTrack.samples >= 320);
        // The name hides again once no more frames arrive.
        waitFor(() -> room.speakingLayout.getVisibility() == View.INVISIBLE);

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                // At 8 samples per millisecond, a read of 2000 samples sleeps 250 ms, like a real
                // 8000 Hz microphone.
                SystemClock.sleep(size / 8); // as fast as 8000 Hz
                return size;
            }
        });
        room.findViewById(R.id.buttonRecord).performClick();
        DataInputStream in = new DataInputStream(member.voice.getInputStream());
        // Expects a command 2 packet and then a command 1 packet. Each starts with the command, a
        // skipped 16-bit field and the sender's name up to ';'.
        for (int command = 2; command >= 1; command--) {
            MessageReader r = MessageReader.readPacket(in);
            assertEquals(command, r.readInt16());
            r.readInt16();
            assertEquals("mina", r.readUtf8Until((byte) ';'));
            if (command == 1) {
                r.readUInt16BE();
                // What follows in audio packets is whole 33-byte GSM frames.
                assertTrue(r.remaining() > 0 && r.remaining() % 33 == 0);
            }
        }
        // A second click stops recording before the test ends.
        room.findViewById(R.id.buttonRecord).performClick();
    }

    /** J14: in a room without voice (33) the record button only tells so. */
    @Test
    public void voiceNotAllowed() throws Exception {
        // Room 2 is the one without voice, so no voice connection is checked.
        ActivityChatRoom room = enterRoom(TestSupport.login("mina"), 2);
        room.findViewById(R.id.buttonRecord).performClick();
        assertEquals(room.getString(R.string.voice_not_allowed), ShadowToast.getTextOfLatestToast());
    }

    /** J15: the main bar shows room and speaker, mutes, and its close leaves the room. */
    @Test
    public void audioBarInMain() throws Exception {
        // The service is bound before main is built from the login's intent.
        TestSupport.bindMainService();
        // Held as a controller so the test can pause and resume main later.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class,
                TestSupport.waitForActivity(TestSupport.tapLogin("mina", "1234"))).setup();
        enterRoom(main.get(), 1);
        member = new Member("ali", 1);
        // Taken before the pause and resume, so the mute checks act on the player that is already
        // running.
        CallAwareVoiceThread player = player();
        // The bar is checked only after main is paused and resumed.
        main.pause().resume();
        View bar = main.get().findViewById(R.id.layoutAudioPlayer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Lobby", text(bar, R.id.textViewChatRoomName));
        waitFor(() -> {
            // Advances the main looper 200 ms on each poll so posted UI updates run; talk() keeps
            // audio coming meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return member.talk() && "ali".equals(text(bar, R.id.textViewSpeaker));
        });
        // The speaker text empties once the member stops sending.
        waitFor(() -> text(bar, R.id.textViewSpeaker).isEmpty());

        bar.findViewById(R.id.imageViewSpeaker).performClick();
        assertTrue(player.isMuted());
        bar.findViewById(R.id.imageViewSpeaker).performClick();
        assertFalse(player.isMuted());
        // Reset just before the close, so the later check counts only the release caused by it.
        PlayedTrack.released = 0;
        bar.findViewById(R.id.imageViewClose).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // The member learns of mina's leaving through an opcode 27 frame.
        assertTrue(member.await(27).startsWith("mina;Mina Hosseini;2;"));
        // The player thread gets up to five seconds to end after the close.
        player.join(5000);
        assertFalse(player.isAlive());
        assertEquals(1, PlayedTrack.released);
    }

    /** J15, J19: in a chat the bar's close ends the call and shows the notification. */
    @Test
    public void audioBarInChat() throws Exception {
        ActivityChatRoom room = enterRoom(TestSupport.login("mina"), 1);
        CallAwareVoiceThread player = player();
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class,
                new Intent(room, ActivityChat.class).putExtra("USERNAME", "sara")).setup().get();
        View bar = chat.findViewById(R.id.layoutAudioPlayer);
        // The bar also shows in a private chat while a room is joined.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.imageViewClose).performClick();
        // Closing from the chat leaves the room, and one notification is posted.
        assertNull(RoomList.currentRoom);
        assertEquals(1, shadowOf((NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        player.join(5000);
        assertFalse(player.isAlive());
    }

    /** J16: a ringing or answered phone mutes the player, the call's end unmutes it. */
    @Test
    public void phoneCallMutes() throws Exception {
        enterRoom(TestSupport.login("mina"), 1);
        CallAwareVoiceThread player = player();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) G.context.getSystemService(Context.TELEPHONY_SERVICE));
        // The player's phone listener registers on another thread; set call states only after it
        // is there.
        waitFor(() -> phone.getListener() != null);
        player.mute(); // as by the bar: an idle report without a call leaves it muted
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isMuted());
        player.unmute();
        // Ringing alone mutes; going off hook and then idle unmutes.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(player.isMuted());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player.isMuted());
    }
}
