package garralio.ramin.baharsound.packet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Class representing a packet buffer. This class has all the methods to perform
 * low-level writes to a buffer.
 */
public class PacketBuffer {

    public byte data[];
    // Position within data to write next
    public int position;
    // Number of bytes to grow the buffer by; if this is zero, the buffer should
    // be grown by doubling its length.
    public int chunkSize;

    /**
     * Initializes a buffer with the default size (256 bytes) and default growth
     * parameter (0: double the buffer length).
     */
    public PacketBuffer() {
        this(256, 0);
    }

    /**
     * Initializes a buffer with the given size, and allows specification of the
     * growth parameter as well.
     */
    public PacketBuffer(int capacity, int grow) {
        if (grow < 0) {
            grow = 0;
        }
        chunkSize = grow;
        this.position = 0;
        if (capacity != 0) {
            this.data = new byte[capacity];
        } else {
            this.data = null;
        }
    }

    private void writeChar(char ch) {
        putByte(ch & 0xff);
        putByte((ch >> 8) & 0xff);
    }

    private void putShort(short v) {
        putByte(v & 0xff);
        putByte((v >> 8) & 0xff);
    }

    private void putShortBigEndian(short v) {
        putByte((v >> 8) & 0xff);
        putByte(v & 0xff);
    }

    private void ensureRoom(int count) {
        int cap = capacity();
        int needed = position + count;
        if (cap < needed) {
            while (cap < needed) {
                if (chunkSize == 0) {
                    if (cap == 0) {
                        cap = 256; // initial capacity
                    } else {
                        cap *= 2;
                    }
                } else {
                    cap += chunkSize;
                }
            }
            grow(cap);
        }
    }

    private void putByte(int bt) {
        data[position++] = (byte) bt;
    }

    private void putInt(int x) {
        // we're doing this in an explicitly little-endian manner
        writeChar((char) (0xffff & x)); // low part
        writeChar((char) (x >> 16)); // high part
    }

    public int capacity() {
        return (data == null ? 0 : data.length);
    }

    public void grow(int capacity) {
        if (capacity < position) {
            capacity = position;
        }
        // round the buffer size up to a multiple of 256
        capacity = (capacity + 0xff) & ~(0xff);

        if (position == 0) {
            data = new byte[capacity];
        } else {
            byte d[] = new byte[capacity];
            System.arraycopy(data, 0, d, 0, position);
            data = d;
        }
    }

    public void writeIntTerminated(int x, char terminator) {
        writeStringTerminated(Integer.toString(x, 10), terminator);
    }

    public void flushTo(OutputStream o)
            throws IOException {
        o.write(data, 0, position);
        o.flush();
    }

    public void writeString(String str) {
        int len = str.length();
        if (len != 0) {
            // allocate two bytes for each character
            ensureRoom(len * 2);

            for (int i = 0; i < len; i++) {
                writeChar(str.charAt(i));
            }
        }
    }

    public void writeStringTerminated(String str, char terminator) {
        int len = str.length();

        // here we're writing one extra character, make sure we have room
        ensureRoom((len + 1) * 2);

        for (int i = 0; i < len; i++) {
            writeChar(str.charAt(i));
        }

        // send the terminator
        writeChar(terminator);
    }

    public void writeEncoded(String str, String encoding)
            throws

            UnsupportedEncodingException {
        // encodes a string using the provided encoding format

        byte[] tmp = str.getBytes(encoding);
        ensureRoom(tmp.length);

        for (int i = 0; i < tmp.length; i++) {
            putByte(tmp[i]);
        }
    }

    public void writeShort(short x) {
        ensureRoom(2);
        putShort(x);
    }

    /**
     * Writes a single byte to the buffer.
     */
    public void writeByte(int bt) {
        ensureRoom(1);
        putByte(bt);
    }

    public void writeShortBigEndian(short x) {
        ensureRoom(2);
        putShortBigEndian(x);
    }

    /**
     * Writes a 32-bit integer to the buffer.
     */
    public void writeInt(int x) {
        ensureRoom(4);
        putInt(x);
    }

    /**
     * Writes an integer as a base-10 string to the buffer.
     */
    public void writeIntAsString(int value) {
        writeString(Integer.toString(value, 10));
    }
}
