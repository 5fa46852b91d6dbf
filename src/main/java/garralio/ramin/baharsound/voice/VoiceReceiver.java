/*
 * Plays audio arriving on a socket as 16-bit mono at 8200 Hz. receive sends a handshake with the
 * selected user's name, then blocks in a loop that reads one packet per pass. Each pass reports a
 * tick and the packet's speaker to the listener and decodes audio chunks as 33-byte GSM frames
 * into the track. disconnect, called from another thread, clears running and closes the socket.
 * The track is released when receive exits, so an instance is good for a single receive call.
 */
package garralio.ramin.baharsound.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import garralio.ramin.baharsound.voice.codec.GsmDecoder;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.chat.message.MessageReader;
import garralio.ramin.baharsound.packet.PacketBuffer;

public class VoiceReceiver
{
    private Socket socket;

    private VoiceListener listener;
    private boolean running;
    private AudioTrack audioTrack;

    public VoiceReceiver(Socket socket)
    {
        this.socket = socket;
        // The minimum buffer for the same rate, channel layout and encoding that the track is
        // built with.
        int bufsize = AudioTrack.getMinBufferSize(8200, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8200, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufsize, AudioTrack.MODE_STREAM);
    }


    public VoiceReceiver setListener(VoiceListener l)
    {
        this.listener = l;
        return this;
    }


    public void receive()
    {
        this.running = true;
        try
        {
            // handshake: send own user name
            PacketBuffer packetBuffer = new PacketBuffer(50, 50);
            packetBuffer.writeShort((short) 6);
            packetBuffer.writeShort((short) UserList.selected.name.length());
            packetBuffer.writeEncoded(UserList.selected.name, "UTF-8");
            packetBuffer.flushTo(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            audioTrack.play();
            GsmDecoder decoder = new GsmDecoder();
            while (running)
            {

                // The tick fires before the read, once per pass, even if the next packet is slow
                // to arrive.
                if (this.listener != null)
                {
                    listener.onReceiveTick();
                }

                // Each packet holds a 16-bit command, a 16-bit declared length and the sender's
                // name ending at ';'.
                MessageReader r = MessageReader.readPacket(in);
                int command = r.readInt16();
                // An unknown command ends the loop through the catch; the track is still released.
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
                // The speaker is reported for every valid packet, not only for audio chunks.
                if (this.listener != null)
                {
                    listener.onSpeaker(whom);
                }
                if (command == 1)
                {
                    // The sequence is read only to move past it; the header object is thrown away.
                    new ChunkHeader().sequence = r.readUInt16BE();
                    int dataLen = r.remaining();
                    byte[] data = new byte[dataLen];
                    for (int i = 0; i < data.length; i++)
                    {
                        data[i] = r.readRawByte();
                    }
                    // decode GSM frames of 33 bytes each
                    int size = 33;
                    // Whole 33-byte frames first; for example, 70 bytes give frames at 0 and 33.
                    for (int i = 0; i < dataLen - size + 1; i += size)
                    {
                        short[] decodedSamples = decoder.decode(Arrays.copyOfRange(data, i, i + size));
                        audioTrack.write(decodedSamples, 0, decodedSamples.length);
                    }

                    // A trailing partial frame is decoded as well; in the 70-byte example, 70 % 33
                    // = 4, so bytes 66 to 69 form the last piece.
                    if (dataLen % 33 != 0)
                    {
                        int i = dataLen - dataLen % 33;
                        short[] decodedSamples = decoder.decode(Arrays.copyOfRange(data, i, dataLen));
                        audioTrack.write(decodedSamples, 0, decodedSamples.length);
                    }


                    continue;
                }
                // Speech start and end are only logged; no listener method is called for them.
                if (command == 2)
                {
                    System.out.println("ContactUser " + whom + " start speak");
                    continue;
                }
                if (command == 3)
                {
                    System.out.println("ContactUser " + whom + " end speak");
                }
            }

            audioTrack.stop();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including failures after the handshake.
            audioTrack.release();
        }
    }

    public void disconnect()
    {
        // Closing the socket makes a read blocked in receive throw, so the loop ends even while
        // waiting for data.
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
}
