/*
 * Unset ints and booleans go out as 0 and false; CustomerID may be null.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/GetCartCount and /api/Rep/GetCartCountRep.
 */
@Data
public class GetCartCountParam {
    int UserID;
    Integer CustomerID;
    int CartID;
    boolean IsSavedOrder;
    boolean IsRepUser;
}
