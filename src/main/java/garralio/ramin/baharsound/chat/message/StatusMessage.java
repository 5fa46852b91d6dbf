/*
 * Covers the opcodes that carry no payload; decode only checks that the frame ends after the
 * opcode and throws IOException otherwise. apply maps opcodes to effects: 25 and 26 clear
 * G.started, 32 and 33 set Flags.enabled to true or false, and other opcodes do nothing.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.IOException;

import garralio.ramin.baharsound.application.G;
import garralio.ramin.baharsound.packet.Flags;

public class StatusMessage extends Instruction {

    private void showError(String message) {
        if (G.started) {
            G.started = false;
        }
    }

    public void apply() {
        switch (this.opcode) {
            case 25: showError("يوجد خطاء في اسم القاعة"); break;
            case 26: showError("القاعة المطلوبة مليء"); break;
            case 32: Flags.enabled = true; break;
            case 33: Flags.enabled = false; break;
        }
    }

    @Override
    protected void decode(MessageReader reader) throws IOException {
        if (!reader.isAtEnd()) {
            throw new IOException("Message has to much data");
        }
    }
}
