package org.lanvobex.kasirpintar.printer;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * ESC/POS command buffer. Each call appends the bytes of one printer command, and getCommand
 * returns everything added so far, in order.
 */
public class EscCommand {

    /**
     * Alignment for ESC a n: LEFT is 0 and CENTER is 1.
     */
    public enum JUSTIFICATION {
        LEFT(0), CENTER(1);

        private final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * On/off switch used by mode commands such as ESC G n; OFF is 0.
     */
    public enum ENABLE {
        OFF(0);

        private final byte value;

        ENABLE(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    // Receipt text is Latin, one byte per character, the way the printer's default code page reads it.
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private final Vector<Byte> command = new Vector<>();

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    // ESC a n
    public void addSelectJustification(JUSTIFICATION justification) {
        add((byte) 0x1B, (byte) 0x61, justification.getValue());
    }

    // ESC G n
    public void addTurnDoubleStrikeOnOrOff(ENABLE enable) {
        add((byte) 0x1B, (byte) 0x47, enable.getValue());
    }

    public void addText(String text) {
        if (text != null) {
            add(text.getBytes(CHARSET));
        }
    }

    // LF prints the buffer and feeds one line
    public void addPrintAndLineFeed() {
        add((byte) 0x0A);
    }

    public void addByte(byte[] bytes) {
        if (bytes != null) {
            add(bytes);
        }
    }

    // GS V 1: partial cut
    public void addCutPaper() {
        add((byte) 0x1D, (byte) 0x56, (byte) 0x01);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
