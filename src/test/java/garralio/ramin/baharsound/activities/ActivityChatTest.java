package garralio.ramin.baharsound.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;
import garralio.ramin.baharsound.TestSupport.PlayedTrack;
import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.chat.message.MessageReader;
import garralio.ramin.baharsound.packet.FormattedTextPacket;
import garralio.ramin.baharsound.packet.HeaderPacket;
import garralio.ramin.baharsound.packet.MessagePacket;
import garralio.ramin.baharsound.packet.NamedStringPacket;
import garralio.ramin.baharsound.packet.Packet;
import garralio.ramin.baharsound.packet.PacketBuffer;
import garralio.ramin.baharsound.voice.codec.GsmDecoder;
import garralio.ramin.baharsound.voice.codec.GsmEncoder;
import standin.ChatServerStandIn;

/** J11 and J12: the app is mina; sara is a plain socket client of the stand-in speaking the protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayedTrack.class)
public class ActivityChatTest {

    private static ChatServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Socket peer(String name) throws IOException {
        Socket socket = new Socket(ChatServerStandIn.HOST, 4010);
        socket.setSoTimeout(10000);
        new HeaderPacket(name, "1234").writeTo(socket.getOutputStream());
        next(socket, 34); // the welcome notice after the login reply
        return socket;
    }

    /** The peer's frames up to the first with this opcode, that one positioned after the opcode. */
    private static MessageReader next(Socket peer, int opcode) throws IOException {
        MessageReader frame;
        do {
            frame = MessageReader.readFrame(peer.getInputStream());
        } while (frame.readInt16() != opcode);
        return frame;
    }

    private static void send(Socket peer, final String body) throws IOException {
        new Packet((short) 0x66) {
            @Override
            protected void writeBody(PacketBuffer out) {
                out.writeString(body);
            }
        }.writeTo(peer.getOutputStream());
    }

    private static ActivityController<ActivityChat> chatWith(String user) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChat.class).putExtra("USERNAME", user);
        ActivityController<ActivityChat> chat = Robolectric.buildActivity(ActivityChat.class, intent).setup();
        TestSupport.waitFor(() -> chat.get().bound);
        return chat;
    }

    private static int picture(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** 320 samples of a 400 Hz tone. */
    private static short[] tone() {
        short[] pcm = new short[320];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000));
        }
        return pcm;
    }

    /** The peer's handshake (6), then one audio packet (1): two GSM frames of the tone and a 4-byte tail. */
    private static void talk(Socket voice) throws IOException {
        PacketBuffer out = new PacketBuffer();
        out.writeShort((short) 6);
        out.writeShort((short) 4);
        out.writeEncoded("sara", "UTF-8");
        GsmEncoder encoder = new GsmEncoder();
        short[] pcm = tone();
        byte[] a = encoder.encode(Arrays.copyOfRange(pcm, 0, 160));
        byte[] b = encoder.encode(Arrays.copyOfRange(pcm, 160, 320));
        out.writeShort((short) 1);
        out.writeShort((short) (5 + 2 + 66 + 4));
        out.writeEncoded("sara;", "UTF-8");
        out.writeShortBigEndian((short) 1);
        for (byte x : a) out.writeByte(x);
        for (byte x : b) out.writeByte(x);
        for (int i = 0; i < 4; i++) out.writeByte(i);
        out.flushTo(voice.getOutputStream());
    }

    /** J11: texts go both ways (another user's not into this chat), the typing notice shows, the history stays. */
    @Test
    public void textsBothWaysAndKeepsHistory() throws Exception {
        TestSupport.login("mina");
        final int[] played = new int[1];
        G.notificationPlayer = new MediaPlayer() {
            @Override
            public void start() {
                played[0]++;
            }
        };
        try (Socket sara = peer("sara"); Socket leila = peer("leila")) {
            ActivityController<ActivityChat> chat = chatWith("sara");
            RecyclerView list = chat.get().findViewById(R.id.recyclerViewChat);
            ((EditText) chat.get().findViewById(R.id.editTextMessage)).setText("hi");
            chat.get().findViewById(R.id.buttonSend).performClick();
            MessageReader got = next(sara, 5);
            assertEquals("mina", got.readString(';'));
            assertTrue(got.readUtf16().endsWith("> hi </font>"));
            assertEquals(0, list.getAdapter().getItemViewType(0));

            new FormattedTextPacket("mina", "not for this chat").writeTo(leila.getOutputStream());
            TestSupport.waitFor(() -> played[0] == 1); // the main screen sounds for every text
            new FormattedTextPacket("mina", "hello").writeTo(sara.getOutputStream());
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(1, list.getAdapter().getItemViewType(1));
            assertEquals(3, played[0]); // and the chat for its partner's

            send(sara, "mina;FA \u0001");
            TestSupport.waitFor(() -> "sara is typing".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, list.getAdapter().getItemCount());

            chat.pause().stop().destroy();
            RecyclerView again = chatWith("sara").get().findViewById(R.id.recyclerViewChat);
            again.measure(0, 0);
            again.layout(0, 0, 1000, 1000);
            assertEquals(2, again.getAdapter().getItemCount());
            assertEquals(0, again.getAdapter().getItemViewType(0));
            assertEquals(1, again.getAdapter().getItemViewType(1));
            TextView text = again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewMessage);
            assertEquals("hello", text.getText().toString().trim());
        }
    }

    /** J12, caller: a declined call is told; an accepted one connects to the callee's address, voice goes both ways. */
    @Test
    public void callsAndTalks() throws Exception {
        ActivityMain main = TestSupport.login("mina");
        List<AudioRecord> recorders = new CopyOnWriteArrayList<>();
        List<Integer> reads = new CopyOnWriteArrayList<>();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                recorders.add(record);
                reads.add(size);
                short[] pcm = tone();
                for (int i = 0; i < size; i++) {
                    data[offset + i] = pcm[i % 320];
                }
                return size;
            }
        });
        try (Socket sara = peer("sara"); ServerSocket listen = new ServerSocket(ChatServerStandIn.CALL_PORT)) {
            ActivityChat chat = chatWith("sara").get();
            ImageView record = chat.findViewById(R.id.buttonRecord);
            record.performClick();
            assertEquals(R.drawable.voice_recorder_disable, picture(record));
            assertFalse(chat.recording);

            chat.findViewById(R.id.buttonCall).performClick();
            assertEquals("mina", next(sara, 14).readString(';'));
            new NamedStringPacket("mina", (short) 110).writeTo(sara.getOutputStream());
            TestSupport.waitFor(() -> "sara declined the call".equals(ShadowToast.getTextOfLatestToast()));

            chat.findViewById(R.id.buttonCall).performClick();
            next(sara, 14);
            new NamedStringPacket("mina", (short) 109).writeTo(sara.getOutputStream());
            assertEquals("mina", next(sara, 109).readUtf16());
            TestSupport.waitFor(() -> chat.recordingEnabled);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(ChatServerStandIn.HOST, opened.getStringExtra("SERVER_ADDRESS"));
            assertEquals(ChatServerStandIn.CALL_PORT, opened.getIntExtra("SOUND_PORT", 0));
            Socket voice = listen.accept();
            voice.setSoTimeout(10000);
            InputStream in = voice.getInputStream();
            MessageReader hello = MessageReader.readPacket(in);
            assertEquals(6, hello.readInt16());
            hello.readInt16();
            assertEquals("mina", new String(Arrays.copyOfRange(hello.data, 4, hello.data.length), "UTF-8"));

            record.performClick();
            assertEquals(R.drawable.voice_recorder_recording, picture(record));
            MessageReader audio = MessageReader.readPacket(in);
            assertEquals(1, audio.readInt16());
            audio.readInt16();
            assertEquals("mina", audio.readUtf8Until((byte) ';'));
            audio.readUInt16BE();
            byte[] frames = Arrays.copyOfRange(audio.data, audio.position, audio.data.length);
            assertEquals(12 * 33, frames.length); // whole frames of the 2000 samples a read gives
            short[] heard = new GsmDecoder().decode(frames);
            int loudest = 0;
            for (short s : heard) loudest = Math.max(loudest, Math.abs(s));
            assertTrue("decoded " + loudest, loudest > 3000);
            MessageReader more = MessageReader.readPacket(in);
            int sent = frames.length / 33 + (more.length() - 11) / 33;
            assertTrue("read " + reads + ", sent " + sent, reads.get(0) + reads.get(1) - 160 * sent < 160); // a part frame waits
            record.performClick();
            assertEquals(R.drawable.voice_recorder_normal, picture(record));

            PlayedTrack.samples = PlayedTrack.loudest = 0;
            talk(voice);
            TestSupport.waitFor(() -> PlayedTrack.samples == 320);
            assertTrue(PlayedTrack.loudest > 3000);

            PlayedTrack.released = 0;
            record.performClick();
            MessageReader.readPacket(in);
            voice.close(); // the callee hangs up while mina talks: player and microphone are let go
            TestSupport.waitFor(() -> PlayedTrack.released == 1
                    && recorders.stream().allMatch(r -> r.getState() == AudioRecord.STATE_UNINITIALIZED));
        }
    }

    /** J12, callee: the request dialog declines (the caller is told) or accepts; the app then listens on 6000. */
    @Test
    public void answersCalls() throws Exception {
        TestSupport.login("mina");
        try (Socket sara = peer("sara")) {
            ActivityChat chat = chatWith("sara").get();
            Dialog before = ShadowDialog.getLatestDialog();
            new MessagePacket("mina").writeTo(sara.getOutputStream());
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(chat.getString(R.string.voice_request_from) + " sara",
                    ((TextView) ask.findViewById(R.id.textViewMessage)).getText().toString());
            ask.findViewById(R.id.buttonNegative).performClick();
            assertEquals("mina declined the call", next(sara, 34).readUtf16());

            for (int call = 1; call <= 2; call++) { // the second call listens on 6000 again
                Dialog last = ShadowDialog.getLatestDialog();
                new MessagePacket("mina").writeTo(sara.getOutputStream());
                TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != last);
                ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
                MessageReader accepted = next(sara, 20);
                assertEquals(ChatServerStandIn.CALL_PORT, accepted.readInt32());
                accepted.readInt32();
                String address = accepted.readString(';');
                assertEquals("mina", accepted.readString(';'));
                final Socket[] voice = new Socket[1];
                TestSupport.waitFor(() -> {
                    try {
                        voice[0] = new Socket(address, ChatServerStandIn.CALL_PORT);
                        return true;
                    } catch (IOException e) {
                        return false;
                    }
                });
                try (Socket v = voice[0]) {
                    v.setSoTimeout(10000);
                    assertEquals(6, MessageReader.readPacket(v.getInputStream()).readInt16());
                    TestSupport.waitFor(() -> chat.recordingEnabled);
                    PlayedTrack.samples = 0;
                    talk(v);
                    TestSupport.waitFor(() -> PlayedTrack.samples == 320);
                }
            }
        }
    }
}
