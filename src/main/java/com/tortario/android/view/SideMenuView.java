/*
 * Two callbacks: one shows a message, the other receives an image URL.
 */
package com.tortario.android.view;

public interface SideMenuView {
    public void showMessage(String message);
    public void updateImage(String url);
}
