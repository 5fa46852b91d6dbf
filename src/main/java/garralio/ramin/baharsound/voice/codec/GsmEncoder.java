package garralio.ramin.baharsound.voice.codec;

import org.tritonus.lowlevel.gsm.Encoder;

/**
 * GSM 06.10: 160 16-bit samples to one 33-byte frame.
 */
public class GsmEncoder {

    private final Encoder encoder = new Encoder();

    public byte[] encode(short[] samples) {
        byte[] frame = new byte[33];
        encoder.encode(samples, frame);
        return frame;
    }
}
