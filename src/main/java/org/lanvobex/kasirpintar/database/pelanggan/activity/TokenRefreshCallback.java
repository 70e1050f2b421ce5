/*
 * After a token refresh, repeats the customer delete for the same email on the same screen,
 * whatever the success flag says.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import org.lanvobex.kasirpintar.config.Config;

public class TokenRefreshCallback implements Config.callback {
    public final HapusResponseListener listener;

    public TokenRefreshCallback(HapusResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void responSuccess(boolean success) {
        listener.detail.hapusPelanggan(listener.email);
    }
}
