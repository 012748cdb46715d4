/*
 * Declares the special product request, which sends a SendSpecialProductRequestParam and answers
 * through SpecialProdReqPresentor.OnSucessFully.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.presentor.SpecialProdReqPresentor;

public interface SpecialProdReqInteractor {
    public void sendSplProdReq(Activity activity, SendSpecialProductRequestParam sendSpecialProductRequestParam, SpecialProdReqPresentor.OnSucessFully onSucessFully);
}
