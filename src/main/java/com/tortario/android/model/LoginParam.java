package com.tortario.android.model;

import lombok.Data;

/**
 * Holds the form fields of the /token call (username, password, grant_type, deviceToken,
 * deviceType). It is not sent as a body.
 */
@Data
public class LoginParam {
    String DeviceToken;
    String DeviceType;
    // Spelled Grent; sent as the grant_type form field.
    String GrentType;
    String UserName;
    String Password;
}
