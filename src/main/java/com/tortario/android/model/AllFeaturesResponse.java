package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * The app-wide feature flags of /api/Account/GetMainFeatures. Splash stores the whole reply in the
 * shared preferences by Java serialization, so this class and Result are Serializable.
 */
@Data
public class AllFeaturesResponse implements Serializable {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result implements Serializable {

        /**
         * Lets a debtor on hold still post orders. It is only ever handed to
         * CustomerDetail.getDebtorOnHold(Boolean).
         */
        @SerializedName("AllowOnHoldPostingOrder")
        @Expose
        public Boolean allowOnHoldPostingOrder;
        /**
         * The currency prefix of every price text, e.g. "$". Splash fills in the dollar sign when
         * the server leaves it out.
         */
        @SerializedName("Currency")
        @Expose
        public String currency;
        @SerializedName("IsAdvancedPantry")
        @Expose
        public Boolean isAdvancedPantry;
        @SerializedName("IsBackorder")
        @Expose
        public Boolean isBackorder;
        @SerializedName("IsCaptureSalesRepLocation")
        @Expose
        public Boolean isCaptureSalesRepLocation;
        /**
         * A primitive boolean named isIsX gets the accessor isIsX() from Lombok, which is how the
         * callers spell it.
         */
        @SerializedName("IsDatePickerEnabled")
        @Expose
        public boolean isIsDatePickerEnabled;
        @SerializedName("IsEnableRepToAddSpecialPrice")
        @Expose
        public Boolean isEnableRepToAddSpecialPrice;
        @SerializedName("IsHighlightRewardItem")
        @Expose
        public Boolean isHighlightRewardItem;
        @SerializedName("IsLiquorControlPopup")
        @Expose
        public Boolean isLiquorControlPopup;
        @SerializedName("IsMultipleAddresses")
        @Expose
        public Boolean isMultipleAddresses;
        @SerializedName("IsNonFoodVersion")
        @Expose
        public Boolean isNonFoodVersion;
        @SerializedName("IsParentChild")
        @Expose
        public boolean isIsParentChild;
        @SerializedName("IsPictureViewEnabled")
        @Expose
        public Boolean isPictureViewEnabled;
        @SerializedName("IsRepProductBrowsing")
        @Expose
        public Boolean isRepProductBrowsing;
        @SerializedName("IsShowContactDetails")
        @Expose
        public Boolean isShowContactDetails;
        @SerializedName("IsShowFutureDate")
        @Expose
        public Boolean isShowFutureDate;
        @SerializedName("IsShowOrderStatus")
        @Expose
        public Boolean isShowOrderStatus;
        @SerializedName("IsShowProductClasses")
        @Expose
        public Boolean isShowProductClasses;
        @SerializedName("IsShowProductCost")
        @Expose
        public Boolean isShowProductCost;
        @SerializedName("IsShowProductHistory")
        @Expose
        public Boolean isShowProductHistory;
        @SerializedName("IsShowQuantityPopup")
        @Expose
        public boolean isIsShowQuantityPopup;
        @SerializedName("IsShowSalesRepMargins")
        @Expose
        public Boolean isShowSalesRepMargins;
        @SerializedName("IsShowSubCategory")
        @Expose
        public boolean isIsShowSubCategory;
        @SerializedName("IsShowTermConditionsPopup")
        @Expose
        public Boolean isShowTermConditionsPopup;
        @SerializedName("IsThumbnail")
        @Expose
        public boolean isIsThumbnail;
        @SerializedName("ShowPackSize")
        @Expose
        public Boolean showPackSize;
        @SerializedName("ShowWalkthrough")
        @Expose
        public boolean showWalkthrough;
    }
}
