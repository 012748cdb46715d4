/*
 * One no-argument callback, update, which carries no data.
 */
package com.tortario.android.view;

public interface DeleteSavedOrderCallBack {
    public void update();
}
