package garralio.ramin.baharsound.voice;

/**
 * An 8-bit PCM chunk already holds its samples, one byte each.
 */
class PcmDecoder {

    byte[] decode(byte[] data, int sequence) {
        return data.clone();
    }
}
