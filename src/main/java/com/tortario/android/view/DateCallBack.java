/*
 * One callback passing a date as three Strings: dateMonth, dayOfWeek and dateFull.
 */
package com.tortario.android.view;

public interface DateCallBack {
    public void update(String dateMonth, String dayOfWeek, String dateFull);
}
