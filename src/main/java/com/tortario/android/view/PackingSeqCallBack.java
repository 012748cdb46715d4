/*
 * Single callback that passes a new packing sequence value as a String.
 */
package com.tortario.android.view;

public interface PackingSeqCallBack {
    public void changePackingSeqValue(String value);
}
