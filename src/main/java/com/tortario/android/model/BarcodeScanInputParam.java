package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/GetProuctByBarCode: the scanned barcode text.
 */
@Data
public class BarcodeScanInputParam {
    String Barcode;
    int CustomerID;
}
