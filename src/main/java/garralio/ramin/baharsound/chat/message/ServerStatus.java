/*
 * Opcode 20 server status: two little-endian 32-bit numbers, code then count, followed by two
 * ';'-terminated strings, detail then message. All four are logged and exposed through getters.
 */
package garralio.ramin.baharsound.chat.message;

import android.util.Log;

import java.io.EOFException;

public class ServerStatus extends Instruction {

    private int code;
    private int count;
    private String detail;
    private String message;

    @Override
    protected void decode(MessageReader reader) throws EOFException {
        code = reader.readInt32();
        count = reader.readInt32();
        detail = reader.readString(';');
        message = reader.readString(';');
        Log.i("TAG26", "--" + code + "--" + count + "--" + detail + "--" + message);
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }


    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
