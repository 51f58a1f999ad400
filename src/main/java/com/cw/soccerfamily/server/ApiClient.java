package com.cw.soccerfamily.server;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The academy server. BASE_URL comes from the system property "soccerfamily.server" (default
 * this machine's stub server) and must end with "/"; stored file paths are appended to it.
 */
public class ApiClient {

    public static String BASE_URL = System.getProperty("soccerfamily.server", "http://127.0.0.1:8089/");

    private static Retrofit retrofit;

    /**
     * Cached; built again only when BASE_URL has been changed since.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
