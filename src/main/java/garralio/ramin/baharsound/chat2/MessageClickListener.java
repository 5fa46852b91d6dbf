/*
 * Receives a friend row's position when chat or delete is chosen.
 */
package garralio.ramin.baharsound.chat2;

public interface MessageClickListener {
     void onChat(int position);
     void onDelete(int position);
}
