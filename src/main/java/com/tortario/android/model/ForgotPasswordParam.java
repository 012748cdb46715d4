/*
 * Carries the e-mail address; Gson sends the field name Email as the key.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Account/ForgotPassword.
 */
@Data
public class ForgotPasswordParam {
    String Email;
}
