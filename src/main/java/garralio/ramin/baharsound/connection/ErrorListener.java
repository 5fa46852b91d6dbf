/*
 * Single callback HeartbeatThread uses to report the message of the exception that stopped it.
 */
package garralio.ramin.baharsound.connection;

public interface ErrorListener {

    void onError(String error);
}
