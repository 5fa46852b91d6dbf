/*
 * Callbacks through which ReceiveThread delivers each parsed instruction, plus the message of the
 * error that ended it.
 */
package garralio.ramin.baharsound.connection;

import garralio.ramin.baharsound.chat.message.Instruction;

public interface ReceiveListener {

    void onMessage(Instruction message);

    void onError(String error);
}
