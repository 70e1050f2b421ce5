package org.lanvobex.kasirpintar.config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RetrofitNetworkClient builds a new retrofit instance on every call
 * and creates an {@link ApiServiceRetrofit}
 */
public class RetrofitNetworkClient {


    public static Retrofit retro;

    /**
     * Creates an api services from the passed baseUrl using retrofit library
     * @return  Api services
     */
    public static ApiServiceRetrofit getApiServices(String baseUrl) {
        // Each call creates a new service proxy backed by a new client.
        return getClient(baseUrl).create(ApiServiceRetrofit.class);
    }

    public static Retrofit getClient(String baseUrl) {
        retro = null;
        // Retrofit rejects a base URL whose path does not end in "/", so callers must pass one
        // that does.
        retro = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retro;
    }
}
