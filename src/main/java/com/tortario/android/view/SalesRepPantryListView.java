/*
 * Two callbacks: one receives an Integer count, the other a message.
 */
package com.tortario.android.view;

public interface SalesRepPantryListView {
    public void getCount(Integer count);
    public void showMessage(String message);
}
