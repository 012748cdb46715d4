/*
 * Gson fills this reply in one pass: the Result holds the contact list, the customer details, the
 * feature switches, the delivery charge messages and the PDF details, each typed by an inner class
 * below. Every class here is a non-static inner class, so a Java-serialized nested object also
 * carries a hidden reference to its enclosing response, and that response must be Serializable as
 * well for the write to succeed. CustomerDetail alone holds logic: getDebtorOnHold folds the
 * app-wide on-hold setting into the hold state.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Account/GetCustomerDetailsAndFeatures. The login and the customer switch store it
 * in the shared preferences by Java serialization, so every class in this file is Serializable.
 */
@Data
public class GetCustomerFeatureResponse implements Serializable {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    /**
     * Each list keeps its null initializer when the JSON omits its key, so readers meet null
     * rather than an empty list.
     */
    @Data
    public class Result implements Serializable {

        @SerializedName("ContactDetails")
        @Expose
        public List<ContactDetail> contactDetails = null;
        /**
         * Only the first entry is read.
         */
        @SerializedName("CustomerDetails")
        @Expose
        public List<CustomerDetail> customerDetails = null;
        @SerializedName("CustomerFeatures")
        @Expose
        public CustomerFeatures customerFeatures;
        @SerializedName("DeliveryCharges")
        @Expose
        public List<DeliveryCharge> deliveryCharges = null;
        /**
         * Lombok derives getPDFDetails() and setPDFDetails() from the field name pDFDetails by
         * capitalizing only its first letter.
         */
        @SerializedName("PDFDetails")
        @Expose
        public PDFDetails pDFDetails;
    }

    @Data
    public class CustomerDetail implements Serializable {

        /**
         * This is a Boolean and not a boolean, so an absent key stays null and getDebtorOnHold can
         * pass that null on.
         */
        @SerializedName("DebtorOnHold")
        @Expose
        public Boolean debtorOnHold;
        @SerializedName("RunNo")
        @Expose
        public String runNo;
        @SerializedName("TermconditionMessage")
        @Expose
        public String termconditionMessage;

        /**
         * Whether the hold stops this customer from ordering. When the AllowOnHoldPostingOrder setting
         * is on, a debtor on hold may still post orders and this returns false. Otherwise it returns
         * DebtorOnHold as sent, which is null when the server left it out.
         */
        public Boolean getDebtorOnHold(Boolean allowOnHoldPostingOrder) {
            // Tested first, so a missing hold state returns null whatever the setting says.
            if (debtorOnHold == null) {
                return null;
            }
            // Checking for null before unboxing keeps a missing setting from throwing
            // NullPointerException; a null setting falls through as if it were false.
            if (allowOnHoldPostingOrder != null && allowOnHoldPostingOrder) {
                return false;
            }
            // Example: hold true with the setting false or null gives true; hold false gives false
            // in every case.
            return debtorOnHold;
        }
    }

    /**
     * The per-customer switches. Every flag is a primitive boolean, so a key the server leaves out
     * reads as false.
     */
    @Data
    public class CustomerFeatures implements Serializable {

        @SerializedName("AddItemToDefaultPantry")
        @Expose
        public boolean addItemToDefaultPantry;
        @SerializedName("AddItemToPantry")
        @Expose
        public boolean addItemToPantry;
        @SerializedName("AllowUserToAddPantry")
        @Expose
        public boolean allowUserToAddPantry;
        @SerializedName("BarCodeScanningEnabled")
        @Expose
        public boolean barCodeScanningEnabled;
        @SerializedName("BrowsingEnabledForHoldCust")
        @Expose
        public boolean browsingEnabledForHoldCust;
        @SerializedName("CheckDelivery")
        @Expose
        public boolean checkDelivery;
        @SerializedName("CopyPantryEnabled")
        @Expose
        public boolean copyPantryEnabled;
        @SerializedName("FreightChargeApplicable")
        @Expose
        public boolean freightChargeApplicable;
        @SerializedName("HighlightStock")
        @Expose
        public boolean highlightStock;
        @SerializedName("Invoice")
        @Expose
        public boolean invoice;
        /**
         * The field already starts with is, so Lombok keeps the name whole for the getter,
         * isIsAllowDecimal(), and the setter is setIsAllowDecimal(boolean).
         */
        @SerializedName("IsAllowDecimal")
        @Expose
        public boolean isIsAllowDecimal;
        /**
         * The same naming rule gives the getter isIsInvoicePdf().
         */
        @SerializedName("IsInvoicePdf")
        @Expose
        public boolean isIsInvoicePdf;
        @SerializedName("LatestSpecials")
        @Expose
        public boolean latestSpecials;
        /**
         * Lombok capitalizes only the first letter, so this getter is isMaxOQ().
         */
        @SerializedName("MaxOQ")
        @Expose
        public boolean maxOQ;
        /**
         * The getter becomes isMOQ(), because Lombok capitalizes only the first letter of mOQ.
         */
        @SerializedName("MOQ")
        @Expose
        public boolean mOQ;
        @SerializedName("NonDeliveryDayOrdering")
        @Expose
        public boolean nonDeliveryDayOrdering;
        @SerializedName("NoticeBoard")
        @Expose
        public boolean noticeBoard;
        @SerializedName("OrderDate")
        @Expose
        public boolean orderDate;
        @SerializedName("OrderHistory")
        @Expose
        public boolean orderHistory;
        @SerializedName("PantryList")
        @Expose
        public boolean pantryList;
        @SerializedName("PantrySorting")
        @Expose
        public boolean pantrySorting;
        /**
         * The getter becomes isPONumber(), because Lombok capitalizes only the first letter of
         * pONumber.
         */
        @SerializedName("PONumber")
        @Expose
        public boolean pONumber;
        @SerializedName("SaveOrder")
        @Expose
        public boolean saveOrder;
        @SerializedName("SearchProduct")
        @Expose
        public boolean searchProduct;
        @SerializedName("ShowPrice")
        @Expose
        public boolean showPrice;
        @SerializedName("ShowProductLongDetail")
        @Expose
        public boolean showProductLongDetail;
        @SerializedName("ShowStock")
        @Expose
        public boolean showStock;
        @SerializedName("ShowSupplier")
        @Expose
        public boolean showSupplier;
        @SerializedName("SpecialProductRequest")
        @Expose
        public boolean specialProductRequest;
        @SerializedName("TargetMarketing")
        @Expose
        public boolean targetMarketing;
    }

    @Data
    public class DeliveryCharge implements Serializable {

        /**
         * The key FrightMessage is spelled as the server sends it; renaming the SerializedName
         * value would leave frightMessage null.
         */
        @SerializedName("FrightMessage")
        @Expose
        public String frightMessage;
        @SerializedName("NonDeliveryDaysMessage")
        @Expose
        public String nonDeliveryDaysMessage;
    }

    /**
     * The top-level PdfFile sits beside the per-group files in GroupDetails, and both are plain
     * strings as sent.
     */
    @Data
    public class PDFDetails implements Serializable {

        /**
         * This stays null when the reply has no GroupDetails key.
         */
        @SerializedName("GroupDetails")
        @Expose
        public List<GroupDetail> groupDetails = null;
        @SerializedName("PdfFile")
        @Expose
        public String pdfFile;
    }

    @Data
    public class GroupDetail implements Serializable {

        @SerializedName("PdfFile")
        @Expose
        public String pdfFile;
    }

    /**
     * One contact entry; each field is null when its key is missing.
     */
    @Data
    public class ContactDetail implements Serializable {

        @SerializedName("Name")
        @Expose
        public String name;
        @SerializedName("Phone")
        @Expose
        public String phone;
        @SerializedName("Email")
        @Expose
        public String email;
    }
}
