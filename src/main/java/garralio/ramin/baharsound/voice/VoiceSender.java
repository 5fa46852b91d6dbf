/*
 * Captures microphone audio at 8000 Hz, 16-bit mono, encodes it as 160-sample GSM frames and
 * streams it over a socket. startSending raises the calling thread to audio priority and blocks in
 * a loop until stopSending clears the flag or a send fails. Each pass reads samples, encodes as
 * many whole frames as fit and sends them in one command-1 packet, carrying the leftover samples
 * into the next read.
 */
package garralio.ramin.baharsound.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import garralio.ramin.baharsound.voice.codec.GsmEncoder;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.util.ByteArrayAppender;
import garralio.ramin.baharsound.packet.PacketBuffer;

public class VoiceSender
{

    private Socket socket;
    /**
     * Cleared by stopSending or by a failed write; the loop checks it once per pass.
     */
    boolean sending;

    public VoiceSender(Socket socket)
    {
        this.socket = socket;
    }


    public void startSending()
    {
        // Samples per frame given to the GSM encoder.
        final int frameSize = 160;
        GsmEncoder e = new GsmEncoder();
        try
        {
            this.sending = true;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            int sampleRate = 8000;
            // The buffer halving below relies on 2-byte samples.
            int coding = AudioFormat.ENCODING_PCM_16BIT;
            int channelType = AudioFormat.CHANNEL_IN_MONO;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelType,
                    coding);
            if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE)
            {
                // Fallback of sampleRate * 2 bytes, that is 16000 bytes or one second of 16-bit
                // mono audio.
                bufferSize = sampleRate * 2;
            }
            // Half the byte size, since each short holds one 2-byte sample.
            short[] tempBuffer = new short[bufferSize / 2];
            AudioRecord recorder = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT, sampleRate,
                    channelType, coding, bufferSize);
            // Any state but STATE_INITIALIZED means the recorder cannot be used.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
            {
                // The recorder is released without recording, and startSending returns without
                // sending anything.
                Log.e("TAG22", "Audio Record can't initialize!");
                recorder.release();
            }
            else
            {
                recorder.startRecording();
                Log.v("TAG22", "Start recording");
                long shortsRead = 0;
                // Samples of the last read that made no whole frame; they start the next frame.
                int kept = 0;
                while (this.sending)
                {
                    // Reads into the space after the kept samples, so the buffer holds the last
                    // pass's leftover followed by new audio.
                    int numberOfShort = recorder.read(tempBuffer, kept, tempBuffer.length - kept);
                    shortsRead += numberOfShort;
                    // Whole frames only. For example, 1024 shorts give 6 frames and the last 64
                    // samples are kept for the next read.
                    int limit = tempBuffer.length - frameSize + 1;
                    int offset = 0;
                    byte[] allData = new byte[0];
                    while (offset < limit)
                    {
                        byte[] data = e.encode(Arrays.copyOfRange(tempBuffer, offset, offset + frameSize));
                        allData = ByteArrayAppender.append(allData, data);
                        offset += frameSize;
                    }
                    // The leftover moves to the front of the buffer for the next read.
                    kept = tempBuffer.length - offset;
                    System.arraycopy(tempBuffer, offset, tempBuffer, 0, kept);

                    PacketBuffer packetBuffer = new PacketBuffer(50, 50);
                    // Packet layout: command 1, a length, the UTF-8 name, ';' as byte 59, a
                    // big-endian sequence field always 2000, then the frames. The length counts
                    // name + 1 + 2 + audio; a 3-character name with 198 audio bytes gives 204.
                    packetBuffer.writeShort((short) 1);
                    packetBuffer.writeShort((short) ((UserList.selected.name.length() + 1 + 2 + allData.length)));
                    packetBuffer.writeEncoded(UserList.selected.name, "UTF-8");
                    packetBuffer.writeByte(59);
                    packetBuffer.writeShortBigEndian((short) 2000);
                    for (int i = 0; i < allData.length; i++)
                    {
                        packetBuffer.writeByte(allData[i]);
                    }
                    try
                    {
                        packetBuffer.flushTo(socket.getOutputStream());
                    }
                    catch (IOException ex)
                    {
                        // A failed send ends the loop, so the recorder is still stopped and released.
                        ex.printStackTrace();
                        this.sending = false;
                    }
                }

                // Reached once sending turns false, whether from stopSending or from a failed
                // write.
                recorder.stop();
                recorder.release();
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public void stopSending()
    {
        this.sending = false;
    }
}
