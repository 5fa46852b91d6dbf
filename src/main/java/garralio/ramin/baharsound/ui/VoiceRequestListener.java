package garralio.ramin.baharsound.ui;

/**
 * Receives the user's answer to a voice request dialog.
 */
public interface VoiceRequestListener {
    public abstract void onAccept();

    public abstract void onDecline();
}
