package garralio.ramin.baharsound.services;

import garralio.ramin.baharsound.chat.message.Instruction;

/**
 * Told the outcome of a login: the server's first reply, or why no reply came.
 */
public interface ServiceCallback {
    void onInfo(String message);

    void onPacket(Instruction instruction);
}
