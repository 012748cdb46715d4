package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Account/GetUserProfile.
 */
@Data
public class ProfileParam {
    // Text here, a number in the other bodies.
    String UserID;
    Integer CustomerID;
    boolean IsRepUser;
}
