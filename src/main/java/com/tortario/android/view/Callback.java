/*
 * One callback, update, that hands a single String to its implementer.
 */
package com.tortario.android.view;

public interface Callback {
    public void update(String string);
}
