package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tortario.android.interactorimpl.LoginInteractorImpl;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginParam;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginInteractorTest extends AppTestBase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String failure;
    private String loggedInUser;

    private void login(String email, String password) {
        LoginParam param = new LoginParam();
        param.setUserName(email);
        param.setPassword(password);
        param.setGrentType("password");
        param.setDeviceToken("");
        param.setDeviceType("Android");
        new LoginInteractorImpl().login(activity, param, new LoginPresentor.OnLoginResponse() {
            @Override
            public void onFail(String message) {
                failure = message;
            }

            @Override
            public void onSuccessfullyLogin(String userId, String customerID, int userType, String role, boolean isParent) {
                loggedInUser = userId;
            }

            @Override
            public void onSuceess(GetCustomerFeatureResponse response) {
            }
        });
        settle();
    }

    @Test
    public void customerLogsInAndTheSessionIsStored() {
        login("cafe@harbourview.example", "Harbour@2024");
        assertNull(failure);
        String token = PreferenceHandler.readString(activity, "TOKEN", "");
        assertFalse(token.isEmpty());
        synchronized (server.state()) {
            assertEquals(server.state().user("cafe@harbourview.example").userId, server.state().session(token).userId);
        }
        assertEquals(loggedInUser, String.valueOf(PreferenceHandler.readInteger(activity, "USER_ID", 0)));
        assertEquals("Customer", PreferenceHandler.readString(activity, PreferenceHandler.USER_TYPE, ""));
    }

    @Test
    public void wrongPasswordBringsBackTheServersReason() {
        login("cafe@harbourview.example", "wrong-password");
        assertEquals("The user name or password is incorrect.", failure);
        assertEquals("", PreferenceHandler.readString(activity, "TOKEN", ""));
    }
}
