package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/GetInvoices. Without Email it lists the invoices; with Email, FromDate and
 * ToDate it asks for the invoices of that range to be e-mailed.
 */
@Data
public class GetInvoicesParam {
    int CustomerID;
    int UserID;
    String Email;
    String FromDate;
    String ToDate;
}
