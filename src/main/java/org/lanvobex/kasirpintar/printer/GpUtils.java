package org.lanvobex.kasirpintar.printer;

import java.util.Vector;

/**
 * Helpers for the printer command buffers.
 */
public class GpUtils {

    /**
     * Unboxes the command buffer of EscCommand into the byte array the printer streams take.
     */
    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        byte[] hasil = new byte[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            hasil[i] = vector.get(i);
        }
        return hasil;
    }
}
