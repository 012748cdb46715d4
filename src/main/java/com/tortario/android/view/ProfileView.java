/*
 * Callback contract that hands an implementer profile results as a list, a MessageAdapter, message
 * text, and requests to call or email an enquiry contact, each passed together with a Dialog.
 */
package com.tortario.android.view;

import android.app.Dialog;

import com.tortario.android.adapters.MessageAdapter;
import com.tortario.android.model.ProfileResponse;

import java.util.List;

public interface ProfileView {
    public void callConnect(String mEnquiryPhoneNumber, Dialog dialog);
    public void getMessageDetail(String message);
    public void sendEmail(String mEnquiryEmail, Dialog dialog);
    public void setMessagesAdapter(MessageAdapter adapter);
    public void showInformation(List<ProfileResponse.Result> body);
    public void showMessage(String message);
}
