package com.belvimex.android.sigma;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client on the journal portal, created once and shared. Its only caller requests the
 * Sigma auth code by absolute URL, so the base URL only has to be a valid one.
 */
public class RetrofitClientInstance {

    private static final String BASE_URL = "https://journals.example/";
    private static Retrofit retrofit;

    public Retrofit getRetrofitInstance() {
        // Built on the first call and kept in a static field, so every instance of this class
        // returns the same Retrofit.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
