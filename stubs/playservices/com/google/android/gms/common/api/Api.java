/*
 * Stand-in for com.google.android.gms.common.api.Api (Google Play services client library): the
 * identity of an API added to a GoogleApiClient stand-in (only LocationServices.API here).
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
