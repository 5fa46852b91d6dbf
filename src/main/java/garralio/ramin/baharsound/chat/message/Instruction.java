/*
 * Base of all decoded server messages. parse reads one length-prefixed frame, takes its first
 * little-endian 16-bit value as the opcode, builds the matching subclass and lets it decode the
 * rest of the frame. ChatMessage and StatusMessage each cover several opcodes and tell them apart
 * through the opcode field.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.IOException;
import java.io.InputStream;

public abstract class Instruction {
    public short opcode;

    public static Instruction parse(InputStream in) throws IOException {
        MessageReader reader = MessageReader.readFrame(in);
        short opcode = reader.readInt16();
        Instruction instruction = null;
        switch (opcode) {
            case 0:
            case 1:
            case 2:
            case 25:
            case 26:
            case 32:
            case 33:
            case 52:
            case 53:
            case 54:
            case 55:
            	instruction = new StatusMessage(); 
            	break;
            case 3: 
            	instruction = new UserListMessage(); 
            	break;
            case 5:
            case 28:
            	instruction = new ChatMessage(); 
            	break;
            case 9:
            case 11: 
            	instruction = new UserMessage(); 
            	break;
            case 14:
                instruction = new NameMessage(); 
                break;
            case 20:       
            	instruction = new ServerStatus(); 
            	break;
            case 23:       
            	instruction = new DefaultReply(); 
            	break;
            case 24: 
            	instruction = new RoomListMessage(); 
            	break;
            case 27: 
            	instruction = new UserJoinMessage(); 
            	break;
            case 30: 
            	instruction = new RoomJoinMessage(); 
            	break;
            case 31: 
            	instruction = new HistoryMessage(); 
            	break;
            case 34: 
            	instruction = new NoticeMessage(); 
            	break;
            case 109:  instruction = new Banner(); break;

            default:
                System.out.println("Unknown instruction : " + opcode);
                // An unknown opcode drops that frame and recurses to the next one, so each unknown
                // frame in a row adds a stack level.
                return parse(in);
        }

        // Set before decode because ChatMessage.decode checks it to choose the room's user list;
        // StatusMessage.apply also reads it.
        instruction.opcode = opcode;
        // The reader sits at position 2, just past the opcode; HistoryMessage relies on that when
        // it rewinds.
        instruction.decode(reader);
        return instruction;
    }

    protected abstract void decode(MessageReader reader) throws IOException;

}
