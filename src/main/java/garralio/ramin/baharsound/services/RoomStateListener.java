package garralio.ramin.baharsound.services;

import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.message.ChatMessage;
import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.model.realm.OfficeRecord;

/**
 * Told what the chat server sends during a session, on the main thread.
 */
public interface RoomStateListener {
    void onRoomVoiceServer(String serverIp, int port, int accessCode);

    void onCallAccepted(String name, String serverIp, int port, int accessCode);

    void onChatMessage(OfficeRecord message);

    void onPacket(Instruction instruction);

    void onTextMessage(ChatMessage message);

    void onUserUpdated(User user);

    void onNotice(String text);

    void onContactAdded(User user);

    void onSessionReady();

    void onIpAddressShared();
}
