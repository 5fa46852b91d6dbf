/*
 * Splits a byte stream into messages and parses their payload. readFrame and readPacket pull one
 * unit from an InputStream, little-endian, into a byte array. The instance methods then consume
 * that array from position onward as bytes, 16- and 32-bit little-endian numbers, UTF-16LE
 * characters and delimiter-separated strings and numbers. A delimiter is consumed but not included
 * in the returned field.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import garralio.ramin.baharsound.util.ByteUtils;

/**
 * MessageReader.java - Decodes raw message data
 * 
 * reads bytes into specific primitive types
 */
public class MessageReader extends InputStream {

    /**
     * A frame is a 4-byte little-endian length followed by that many bytes; e.g. 10 00 00 00
     * announces 16 bytes. A zero or negative length, or a stream that ends early, throws. The body
     * is copied in chunks of at most 8192 bytes.
     */
    public static MessageReader readFrame(InputStream in) throws IOException {
        int messageLength = readStreamInt(in);
        if (messageLength <= 0) {
            System.out.println("Invalid message size" + messageLength + " " + Integer.toHexString(messageLength));
            throw new IOException("Invalid message size" + messageLength + " " + Integer.toHexString(messageLength));
        }

        int chunkSize = Math.min(messageLength, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];

        for (int i = 0; i < messageLength;) {
            // read may return fewer bytes than asked, so the loop continues until the whole length
            // has arrived.
            int read = readChunk(in, chunk, 0, Math.min(chunk.length, messageLength - i));
            if (read == -1)
                throw new EOFException();
            buffer.write(chunk, 0, read);
            i += read;
        }

        return new MessageReader(buffer.toByteArray());
    }

    /**
     * Turns any IOException into an EOFException after printing it, so callers see only
     * end-of-stream failures.
     */
    private static int readChunk(InputStream in, byte[] b, int offset, int length) throws EOFException {
        try {
            return in.read(b, offset, length);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new EOFException();
        }
    }

    /**
     * A packet is a 2-byte type and a 2-byte length, both little-endian, then the payload. The
     * returned data keeps the 4 header bytes in front: header 05 00 03 00 gives type 5, length 3
     * and 7 bytes held.
     */
    public static MessageReader readPacket(InputStream in) throws EOFException {
        int packetType   = readStreamShort(in);
        int packetLength = readStreamShort(in);

        byte[] data = new byte[packetLength + 4];
        data[0] = (byte)(packetType & 0xff);
        data[1] = (byte)(packetType >> 8);
        data[2] = (byte)(packetLength & 0xff);
        data[3] = (byte)(packetLength >> 8);
                
        for (int i = 0; i < packetLength;) {
            int read = readChunk(in, data, i + 4, packetLength - i);
            if (read == -1)
                throw new EOFException();
            i += read;
        }
        
        return new MessageReader(data);
    }

    private static int readStreamByte(InputStream in) throws EOFException {
        try {
            return in.read();
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw new EOFException();
        }
    }

    private static int readStreamShort(InputStream in) throws EOFException {
        int b1 = readStreamByte(in);
        if (b1 == -1)
            throw new EOFException();
        int b2 = readStreamByte(in);
        if (b2 == -1)
            throw new EOFException();
        // The first byte is the low one: bytes 34 12 give 0x1234.
        return b1 | (b2 << 8);
    }

    private static int readStreamInt(InputStream in) throws EOFException {
        // Java evaluates the left operand first, so the first short read is the low half.
        return readStreamShort(in) | (readStreamShort(in) << 16);
    }

    public byte[] data;
    public int position = 0;

    public MessageReader(byte[] data) {
        this.data = data;
    }

    public int remaining() {
        return this.data.length - this.position;
    }

    public static boolean contains(char ch, char[] chars) {
        boolean result = false;
        for (int i = 0; i < chars.length; ++i) {
            if (ch == chars[i]) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Trims the field; an empty field yields defaultValue, while a non-numeric one still throws
     * NumberFormatException.
     */
    public int readIntOrDefault(char delimiter, int defaultValue) throws EOFException {
        String value = this.readString(delimiter);
        if (value != null) {
            value = value.trim();
        }
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        return this.parseNumber(value);
    }

    public int readIntOrDefault(char[] delimiter, int defaultValue) throws EOFException {
        String value = this.readStringUntilAny(delimiter);
        if (value != null) {
            value = value.trim();
        }
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        return this.parseNumber(value);
    }

    /**
     * Logs the failing text before rethrowing.
     */
    private int parseNumber(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            System.out.println("Failed to parse string " + value + " as int");
            throw ex;
        }
    }

    /**
     * Reads single bytes up to the delimiter or the end and decodes them as UTF-8; e.g. "ab;c"
     * with ';' gives "ab", then "c".
     */
    public String readUtf8Until(byte delimiter) throws EOFException, UnsupportedEncodingException {
        int start = this.position;
        while (!this.isAtEnd() && readRawByte() != delimiter);
        if (this.position > start) {
            // The delimiter is left out; a field that ends the data has none.
            int length = this.position - start - (this.data[this.position - 1] == delimiter ? 1 : 0);
            return new String(this.data, start, length, "UTF-8");
        }
        return new String();
    }

	/**
	 * At the end of data this throws EOFException rather than returning -1.
	 */
	public int read () throws EOFException {
		return readByte();
	}

    /**
     * Characters are two bytes each, so bytes 61 00 3B 00 read with ';' give "a" and advance
     * position by 4. A trailing odd byte throws EOFException.
     */
    public String readString(char delimiter) throws EOFException {
        StringBuffer buffer = new StringBuffer();
        while (!this.isAtEnd()) {
            char ch = this.readChar();
            if (ch == delimiter) {
                break;
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }

    /**
     * Stops at the first character found in delimiters; which delimiter ended the field is not
     * kept.
     */
    public String readStringUntilAny(char[] delimiters) throws EOFException {
        StringBuffer buffer = new StringBuffer();
        while (this.position < this.data.length) {
            char ch = this.readChar();
            if (MessageReader.contains(ch, delimiters)) {
                break;
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }

    public int available() {
        return this.remaining();
    }

    /**
     * No trimming and no default: an empty field throws NumberFormatException.
     */
    public int readIntUntil(char delimiter) throws EOFException {
        String value = this.readString(delimiter);
        return this.parseNumber(value);
    }

    public boolean isAtEnd() {
        return this.position >= this.data.length;
    }

    public int length() {
        return this.data.length;
    }

    public byte readRawByte() throws EOFException {
        if (this.isAtEnd()) {
            throw new EOFException();
        }
        return this.data[this.position++];
    }

    public short readByte() throws EOFException {
        return ByteUtils.toUnsigned(this.readRawByte());
    }

    public int readUInt16LE() throws EOFException {
        // The left operand runs first, so the first byte read is the low byte.
        return this.readByte() | (this.readByte() << 8);
    }

    public int readUInt16BE() throws EOFException {
        // The first byte read is the high byte.
        return (this.readByte() << 8) | this.readByte();
    }

    public short readInt16() throws EOFException {
        // The cast keeps the bits, so 0xFFFF becomes -1.
        return (short)this.readUInt16LE();
    }

    public char readChar() throws EOFException {
        return (char)this.readUInt16LE();
    }

    public int readInt32() throws EOFException {
        // Low half first; a high half of 0x8000 or more makes the result negative.
        return this.readUInt16LE() | (this.readUInt16LE() << 16);
    }

    /**
     * Consumes everything left as UTF-16LE text and moves position to the end; the "Unicode"
     * charset is used if that decoding throws.
     */
    public String readUtf16() throws UnsupportedEncodingException {
        String str;
        try {
            str = new String(data, position, data.length - position, "UTF-16LE");
        } catch (Exception ex) {
            ex.printStackTrace();
            str = new String(data, position, data.length - position, "Unicode");
        }
        position = data.length;
        return str;
    }

    /**
     * Same decoding as readUtf16, but position stays unchanged; null if decoding fails.
     */
    @Override
    public String toString() {
        String str;
        try {
            str = new String(data, position, data.length - position, "UTF-16LE");
        } catch (Exception ex) {
            ex.printStackTrace();
            str = null;
        }
        return str;
    }

}
