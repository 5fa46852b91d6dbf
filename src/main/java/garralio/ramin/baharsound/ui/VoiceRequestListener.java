/*
 * Answer to a voice request, with one method for each dialog button.
 */
package garralio.ramin.baharsound.ui;

public interface VoiceRequestListener {
    void onAccept();

    void onDecline();
}
