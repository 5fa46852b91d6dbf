package garralio.ramin.baharsound.services;

/**
 * Told who speaks in the room's voice stream, from the player thread.
 */
public interface RoomVoiceListener {
    void showStatus(String status);

    void onSpeakerStopped();

    void onEnd();
}
