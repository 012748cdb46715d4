package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/GetOrderHistory and /api/Rep/GetOrderHistoryRep.
 */
@Data
public class GetOrderHistoryParam {
    Integer CustomerID;
    int UserID;
}
