package garralio.ramin.baharsound.util;

public class ByteUtils {

    public static short toUnsigned(byte value) {
        return (short) (value & 0xff);
    }
}
