/*
 * Chat user record filled from three wire formats: full entries (readFrom), roster entries
 * (readRosterEntry) and status updates (readUpdate). Users compare and hash by name alone, and the
 * predicates derive states from level, flags, rank and status.
 */
package garralio.ramin.baharsound.chat;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.message.MessageReader;

public class User {
    public String name;
    public String nickName;
    public int level;
    public int flags;
    public String topic;
    public String colorCode;
    public int rank;
    public int role = 0;
    public int status = 0;
    public boolean muted = false;

    /**
     * Format is name;level;flags;nickName;topic;rank;colorCode| in two-byte characters; a
     * non-numeric number field throws NumberFormatException.
     */
    public void readFrom(MessageReader reader) throws EOFException {
        this.name = reader.readString(';');
        this.level = reader.readIntUntil(';');
        this.flags = reader.readIntUntil(';');
        this.nickName = reader.readString(';');
        this.topic = reader.readString(';');
        this.rank = reader.readIntUntil(';');
        this.colorCode = reader.readString('|');
        // Replace a wrongly encoded title prefix with the Persian one
        if (this.nickName.startsWith("\u00c7\u00d3\u00ca\u00c7\u00cf")) {
            // The prefix and its replacement are both five characters, so substring(5) keeps the
            // rest of the nickname intact.
            this.nickName = "\u0627\u0633\u062a\u0627\u062f" + this.nickName.substring(5);
        }
    }

    public boolean isActive() {
        return this.rank >= 0;
    }

    /**
     * Format is name;nickName:rank; with the nickname ending at a colon. Flags are fixed at 100
     * and level is left untouched.
     */
    public void readRosterEntry(MessageReader reader) throws EOFException {
        this.name = reader.readString(';');
        this.nickName = reader.readString(':');
        this.rank = reader.readIntUntil(';');
        this.flags = 100;
        if (this.nickName.startsWith("\u00c7\u00d3\u00ca\u00c7\u00cf")) {
            this.nickName = "\u0627\u0633\u062a\u0627\u062f" + this.nickName.substring(5);
        }
    }

    /**
     * Needs a positive level and nonzero flags; users from UserMessage, with level -1, do not
     * qualify.
     */
    public boolean canModerate() {
        return this.level > 0 && this.flags != 0;
    }

    /**
     * Falls back to the login name when the nickname is null or empty; each call logs to standard
     * output.
     */
    public String getDisplayName() {
        System.out.println("NickName : " + (this.nickName == null ? "null" : this.nickName));
        if (this.nickName == null || this.nickName.length() == 0) {
            System.out.println("Returning UserName for " + name);
            return this.name;
        }
        System.out.println("Returning NickName for " + name);
        return this.nickName;
    }

    @Override
    public String toString() {
        if (this.topic == null || this.topic.length() == 0)
            return getDisplayName();

        return getDisplayName();
    }

    /**
     * Reads nickname, status, role and muted; e.g. "Ali;2;1;1;" gives nickname Ali, status 2, role
     * 1, muted true. An empty nickname keeps the old one, and empty numbers become 0.
     */
    public void readUpdate(MessageReader reader) throws EOFException {
        String nickname = reader.readStringUntilAny(NICK_DELIMITERS);
        if (nickname != null && nickname.length() != 0)
            this.nickName = nickname;
        this.status = reader.readIntOrDefault(NICK_DELIMITERS, 0);
        this.role   = reader.readIntOrDefault(NICK_DELIMITERS, 0);
        this.muted  = reader.readIntOrDefault(';', 0) != 0;
    }

    /**
     * False for users from UserMessage, which sets level to -1.
     */
    public boolean isOffice() {
        return this.level != -1;
    }

    /**
     * Status 2 counts as blocked; UserJoinMessage deletes the stored record of such a user.
     */
    public boolean isNotBlocked() {
        return this.status != 2;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by name only; a null name on either side raises NullPointerException.
        return (obj != null) && (obj instanceof User) && (((User)obj).name.compareTo(this.name) == 0);
    }

    @Override
    public int hashCode() {
        // 581 is added to the name's hash, or used alone for a null name, keeping equal names at
        // equal hashes.
        return ((this.name != null) ? this.name.hashCode() : 0) + 581;
    }

    private static final char[] NICK_DELIMITERS = new char[] { ';', '=', ',' };

}
