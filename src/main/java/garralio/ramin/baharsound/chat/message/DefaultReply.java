/*
 * Reply instruction whose whole payload is one user record, filled in place from the message
 * reader by decode.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.User;

public class DefaultReply extends Instruction {

    public User body = new User();

    @Override
    protected void decode(MessageReader r)
            throws EOFException {
        body.readFrom(r);
    }
}
