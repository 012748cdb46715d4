/*
 * One callback handing over a LatestSpecialResponse.Result.
 */
package com.tortario.android.view;

import com.tortario.android.model.LatestSpecialResponse;

public interface LatestSpecialCallBack {
    public void update(LatestSpecialResponse.Result result);
}
