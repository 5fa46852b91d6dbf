package garralio.ramin.baharsound.services;

/**
 * Told who speaks in the room's voice stream, from the player thread.
 */
public interface RoomVoiceListener {
    void showSpeaker(String name);

    void onSpeakerStopped();

    void onEnd();
}
