package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/PlaceOrder. OrderStatus 1 places the order; SaveOrder with OrderStatus 0
 * keeps the cart as a saved order.
 */
@Data
public class PlaceOrderParam {
    Integer TempCartID;
    Integer CartID;
    int CustomerID;
    int UserID;
    Integer CommentID;
    String Comment;
    int AddressID;
    String PONumber;
    int OrderStatus;
    String OrderDate;
    String CutOffTime;
    String ExtDoc;
    String PackagingSequence;
    boolean IsAutoOrdered;
    String DeviceToken;
    String DeviceType;
    String DeviceVersion;
    String DeviceModel;
    String AppVersion;
    boolean SaveOrder;
    // Spelled Plpaced, as in AddProductToCartParam.
    boolean IsOrderPlpacedByRep;
    boolean HasFreightCharges;
    boolean HasNonDeliveryDayCharges;
    String Latitude;
    String Longitude;
    int UnloadCommentID;
    String RunNo;
}
