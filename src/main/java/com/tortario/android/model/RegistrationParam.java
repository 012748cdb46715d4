/*
 * Holds the fields of a registration form; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for them.
 */
package com.tortario.android.model;

import lombok.Data;

@Data
public class RegistrationParam {
    String Email;
    String Password;
    String ConfirmPassword;
    String FirstName;
    String LastName;
    String DeviceToken;
    String DeviceType;
    int UserTypeID;
    String UserName;
    String Phone;
    String BusinessName;
    boolean ExistingAccount;
    String ABN;

    String StreetAddress;
    String Suburb;
    String Postcode;
}
