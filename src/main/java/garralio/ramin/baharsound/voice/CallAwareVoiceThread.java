/*
 * Plays one incoming voice stream from a socket and mutes itself while a phone call rings or is
 * active. run posts a call-state listener registration to the main thread and may first send a
 * handshake with the selected user's name. It then loops over packets: command 1 carries audio
 * decoded as 8-bit PCM or as 33-byte GSM frames into an AudioTrack, while commands 2 and 3 report
 * speech start and end. stopThread clears running and closes the socket; a failure while still
 * running reports onStopped. The equalizer and track are released whenever run exits.
 */
package garralio.ramin.baharsound.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.voice.codec.GsmDecoder;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.message.MessageReader;
import garralio.ramin.baharsound.packet.PacketBuffer;

public class CallAwareVoiceThread extends Thread
{
    private VoiceEventListener callback;
    private String sourceName;
    private boolean needsHandshake = false;
    /**
     * Cleared after the first reported audio chunk, so command 1 triggers onSpeakStart at most
     * once per stream.
     */
    private boolean notifyOnSpeak = true;
    /**
     * volatile because stopThread writes it from another thread while run reads it.
     */
    private volatile boolean running;

    PhoneStateListener phoneListener;
    TelephonyManager telephony;
    /**
     * Set by CallStateListener on the main thread; an idle state restores volume only after this
     * was set by a call.
     */
    boolean callActive = false;


    private boolean reportStop = false;

    /**
     * Attached to this track's own audio session, so only this stream passes through it.
     */
    private final Equalizer equalizer;

    private AudioTrack track;
    private Socket socket;

    /**
     * Serves both as the AudioTrack encoding and as the switch between PCM 8-bit and GSM decoding.
     */
    private int mode;

    public CallAwareVoiceThread(String sourceName, int sampleRate, int mode, Socket socket, boolean needsHandshake, TelephonyManager telephony)
    {
        super(sourceName);
        this.needsHandshake = needsHandshake;
        this.socket = socket;
        this.mode = mode;
        this.telephony = telephony;
        final int outChannelType = AudioFormat.CHANNEL_OUT_MONO;
        final int encoding = this.mode;
        // Buffer of sampleRate * 2 bytes; for example, 8000 Hz gives 16000 bytes.
        final int bufferSize = sampleRate * 2;
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, outChannelType, encoding, bufferSize, AudioTrack.MODE_STREAM);
        equalizer = new Equalizer(0, track.getAudioSessionId());
        equalizer.setEnabled(true);

    }

    private void registerPhoneListener()
    {
        // Posted to the main handler so the listener is created and registered on the main thread,
        // not on this one.
        G.mainHandler.post(new RegisterPhoneListenerTask(this));
    }

    public CallAwareVoiceThread setCallback(VoiceEventListener callback)
    {
        this.callback = callback;
        return this;
    }

    public void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public void setNotifyOnSpeak(boolean notifyOnSpeak)
    {
        this.notifyOnSpeak = notifyOnSpeak;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Closing the socket as well as clearing running lets a blocked read end. An exception caused
     * by this close does not report onStopped, because running is already false.
     */
    public void stopThread()
    {
        this.running = false;
        try
        {
            if (this.socket != null)
            {
                this.socket.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    public String getSourceName()
    {
        return sourceName;
    }

    private boolean muted = false;

    /**
     * setVolume exists only from Lollipop on, so older devices zero both stereo channels instead.
     */
    public void mute()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            track.setVolume(0.0F);
        }
        else
        {
            track.setStereoVolume(0.0F, 0.0F);
        }
        muted = true;
    }

    public void unmute()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            track.setVolume(AudioTrack.getMaxVolume());

        }
        else
        {
            track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());

        }
        muted = false;
    }

    public boolean isMuted()
    {
        return muted;
    }

    @Override
    public void run()
    {
        super.run();
        running = true;
        try
        {
            // The registration is only posted here, so audio may start before muting on calls
            // takes effect.
            registerPhoneListener();
            if (needsHandshake)
            {
                // Handshake packet: command 6, the length of the selected user's name, then that
                // name in UTF-8.
                PacketBuffer packetBuffer = new PacketBuffer(50, 50);
                packetBuffer.writeShort((short) 6);
                packetBuffer.writeShort((short) UserList.selected.name.length());
                packetBuffer.writeEncoded(UserList.selected.name, "UTF-8");
                packetBuffer.flushTo(socket.getOutputStream());
            }
            DataInputStream in = new DataInputStream(socket.getInputStream());
            track.play();
            GsmDecoder decoder = new GsmDecoder();
            PcmDecoder pcmDecoder = new PcmDecoder();
            GsmDecoder frameDecoder = new GsmDecoder();

            while (running)
            {
                // interrupted() clears the flag. Returning here skips the stop callback.
                if (interrupted())
                {
                    return;
                }

                // Each pass reads one packet: a 16-bit command, a 16-bit declared length, then the
                // sender's name ending at ';'.
                MessageReader r = MessageReader.readPacket(in);
                int command = r.readInt16();
                if (!CommandValidator.isValid(command))
                {
                    throw new IOException("Invalid voice command " + command);
                }
                int len = r.readInt16();
                // The declared length may not exceed the packet length less the 4 bytes of command
                // and length; for example, a 20-byte packet allows at most 16.
                if (len > r.length() - 4)
                {
                    throw new IOException("Invalid chunk size " + len);
                }
                String whom = r.readUtf8Until((byte) ';');

                // Audio chunk: after the name come a 16-bit big-endian sequence number and the
                // audio bytes up to the end of the packet.
                if (command == 1)
                {
                    // While muted nothing is reported and notifyOnSpeak stays true, so the first
                    // unmuted chunk still reports its speaker.
                    if (notifyOnSpeak && !isMuted())
                    {
                        notifyOnSpeak = false;
                        if (callback != null)
                        {
                            callback.onSpeakStart(whom);
                        }
                    }
                    ChunkHeader chunkHeader = new ChunkHeader();
                    chunkHeader.sequence = r.readUInt16BE();
                    int dataLen = r.remaining();
                    byte[] data = new byte[dataLen];
                    for (int i = 0; i < data.length; i++)
                    {
                        data[i] = r.readRawByte();
                    }


                    // 8-bit PCM chunks go to PcmDecoder with their sequence number; every other
                    // mode is decoded as GSM.
                    if (mode == AudioFormat.ENCODING_PCM_8BIT)
                    {
                        byte[] decodedSamples = pcmDecoder.decode(data, chunkHeader.sequence);
                        track.write(decodedSamples, 0, decodedSamples.length);
                    }
                    else
                    {
                        // decode GSM frames of 33 bytes each
                        int size = 33;
                        // Only whole frames are decoded; for example, 70 bytes give frames at 0
                        // and 33, and the last 4 bytes are dropped.
                        for (int i = 0; i < dataLen - size + 1; i += size)
                        {
                            short[] decodedSamples = frameDecoder.decode(Arrays.copyOfRange(data, i, i + size));
                            track.write(decodedSamples, 0, decodedSamples.length);
                        }
                    }

                    continue;
                }
                // Speech start without audio; reported on every such packet unless muted.
                if (command == 2)
                {
                    if (callback != null && !isMuted())
                    {
                        callback.onSpeakStart(whom);
                    }
                    continue;
                }
                // Speech end is reported even while muted; any other valid command is read and
                // ignored.
                if (command == 3)
                {
                    if (callback != null)
                    {
                        callback.onSpeakEnd();
                    }
                }
            }

            track.stop();
            // reportStop is never set to true in this class; onStopped comes from the catch below.
            if (reportStop)
            {
                reportStop = false;
                callback.onStopped();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failure, not stopThread, ended the loop: the callback is told.
            if (running)
            {
                running = false;
                if (callback != null)
                {
                    callback.onStopped();
                }
            }
        }
        finally
        {
            // Runs on every exit, including the early return on interrupt and any exception.
            equalizer.release();
            track.release();
        }
    }
}
