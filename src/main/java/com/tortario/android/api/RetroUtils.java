package com.tortario.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.tortario.android.utils.PreferenceHandler;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Builds the Retrofit adapters that the interactors use to reach the server.
 */
public class RetroUtils {

    private RetroUtils() {
    }

    /**
     * Adapter for the given base URL. When the server setting (PreferenceHandler.KEY_SERVER_URL)
     * holds a URL, that URL is used instead of baseUrl. Each request carries the stored login
     * token ("TOKEN") as "Authorization: Bearer &lt;token&gt;" once one is stored.
     */
    public static RestAdapter getHostAdapter(final Context context, String baseUrl) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String serverUrl = PreferenceHandler.readString(appContext, PreferenceHandler.KEY_SERVER_URL, "");
        String endpoint = TextUtils.isEmpty(serverUrl) ? baseUrl : serverUrl;
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String token = PreferenceHandler.readString(appContext, "TOKEN", "");
                        if (!TextUtils.isEmpty(token)) {
                            request.addHeader("Authorization", "Bearer " + token);
                        }
                    }
                })
                .build();
    }
}
