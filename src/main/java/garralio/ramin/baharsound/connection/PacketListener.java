/*
 * Callbacks through which ConnectTask delivers the server's first reply or a failure message.
 */
package garralio.ramin.baharsound.connection;

import garralio.ramin.baharsound.chat.message.Instruction;

public interface PacketListener {

    void onReply(Instruction reply);

    void onFailure(String message);
}
