package org.lanvobex.kasirpintar.printer;

/**
 * Thrown by P25Connector when the Bluetooth printer cannot be connected, written to or closed.
 */
public class P25ConnectionException extends Exception {

    public P25ConnectionException(String message) {
        super(message);
    }
}
