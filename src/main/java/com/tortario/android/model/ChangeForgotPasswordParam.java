package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Account/SetPassword. ResetToken comes from the link in the reset e-mail.
 */
@Data
public class ChangeForgotPasswordParam {
    String NewPassword;
    String ConfirmPassword;
    String ResetToken;
}
