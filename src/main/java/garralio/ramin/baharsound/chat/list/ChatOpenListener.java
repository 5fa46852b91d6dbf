/*
 * Called with the username of the tapped child row so its chat can be opened.
 */
package garralio.ramin.baharsound.chat.list;

public interface ChatOpenListener {
    void openChat(String id);
}
