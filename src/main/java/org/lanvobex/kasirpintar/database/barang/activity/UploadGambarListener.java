/*
 * Receives the picture upload result and ignores it; the constructor keeps nothing from the push
 * listener it receives.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

public class UploadGambarListener implements Sinkronisasi.TaskListenerString {

    public UploadGambarListener(PushBarangListener pushBarangListener) {
    }

    @Override
    public void onFinished(String tokenNya) {
    }
}
