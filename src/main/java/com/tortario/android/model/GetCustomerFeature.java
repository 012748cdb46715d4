package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Account/GetCustomerDetailsAndFeatures. The name has no Param suffix, as the rest of
 * the app spells it.
 */
@Data
public class GetCustomerFeature {
    int UserID;
    Integer CustomerID;
    boolean IsRepUser;
}
