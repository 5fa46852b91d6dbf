package garralio.ramin.baharsound.packet;

public class Flags {

    public static boolean enabled = true;
    public static boolean debug = false;
}// end of the Flags class
