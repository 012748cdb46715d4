package com.tortario.android.model;

import lombok.Data;

/**
 * Change of a signed-in user's password. Eid is the user's id.
 */
@Data
public class ChangePasswordParam {
    String Oldpwd;
    String Newpwd;
    String Eid;
}
