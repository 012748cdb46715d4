/*
 * Gson reads the code, the message and the Result array; each array element becomes one Result
 * with an invoice number and a PDF path.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Orders/GetInvoices.
 */
@Data
public class GetInvoicesResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * This is left null, not empty, when the reply carries no Result key.
     */
    @SerializedName("Result")
    @Expose
    public List<Result> result = null;

    @Data
    public class Result {

        @SerializedName("InvoiceNumber")
        @Expose
        public String invoiceNumber;
        /**
         * Appended to the PDF viewer address to open the invoice.
         */
        @SerializedName("PdfPath")
        @Expose
        public String pdfPath;
    }
}
