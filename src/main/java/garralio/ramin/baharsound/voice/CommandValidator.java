package garralio.ramin.baharsound.voice;

/**
 * The voice commands a peer or the room voice server sends: 1 audio, 2 speaker starts, 3 speaker
 * stops, and a peer's handshake 6 (its name) first.
 */
class CommandValidator {

    static boolean isValid(int command) {
        return command == 1 || command == 2 || command == 3 || command == 6;
    }
}
