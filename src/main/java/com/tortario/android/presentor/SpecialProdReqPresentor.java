/*
 * Sends the details of a special product request; OnSucessFully receives a success or failure
 * message.
 */
package com.tortario.android.presentor;

public interface SpecialProdReqPresentor {
    public void sendSplReqProd(String specialProdDetails);

    public interface OnSucessFully {
        void onFail(String message);
        void onSuccess(String message);
    }
}
