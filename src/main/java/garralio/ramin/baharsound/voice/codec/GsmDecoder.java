package garralio.ramin.baharsound.voice.codec;

import org.tritonus.lowlevel.gsm.GSMDecoder;
import org.tritonus.lowlevel.gsm.InvalidGSMFrameException;

/**
 * GSM 06.10: each whole 33-byte frame to 160 16-bit samples; a shorter tail gives none.
 */
public class GsmDecoder {

    private final GSMDecoder decoder = new GSMDecoder();

    public short[] decode(byte[] frames) throws InvalidGSMFrameException {
        int count = frames.length / 33;
        short[] samples = new short[count * 160];
        byte[] pcm = new byte[320];
        for (int f = 0; f < count; f++) {
            decoder.decode(frames, f * 33, pcm, 0, false);
            for (int i = 0; i < 160; i++) {
                samples[f * 160 + i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            }
        }
        return samples;
    }
}
