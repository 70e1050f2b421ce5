package org.lanvobex.kasirpintar.config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * NetworkClientRetrofit builds a retrofit client, rebuilding it on every call
 */
public class NetworkClientRetrofit {
    public static Retrofit retrofit;

    /**
     * Creates a retrofit client for the passed base api url
     * @return Retrofit instance
     */
    public static Retrofit getClient(String baseUrl) {
        // Both branches end with a newly built client, so a changed baseUrl always takes effect.
        // The field only holds the most recent one.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        else {
            retrofit = null;
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }
        return retrofit;
    }
}
