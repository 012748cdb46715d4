package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/GetOrderDetails for an order from the history.
 */
@Data
public class GetOrderDetailParam {
    int CustomerID;
    int UserID;
    Integer OrderID;
    boolean IsOrderHistory;
}
