/*
 * Request body of one int CustomerID, sent as 0 if never set.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Account/GetDefaultOrderingInfo.
 */
@Data
public class WelcomeDataParam {
    int CustomerID;
}
