/*
 * Holds the parsed profile reply: a code and message, then a list of Result entries with the
 * account's contact details, ageing balances and a nested list of Message texts. Gson fills each
 * field from the JSON key named in its @SerializedName.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Account/GetUserProfile. Only the first Result is read.
 */
@Data
public class ProfileResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * Stays null when the reply has no Result key, so a caller must check it before taking the
     * first entry.
     */
    @SerializedName("Result")
    @Expose
    public List<Result> result = null;

    @Data
    public class Result {

        @SerializedName("Firstname")
        @Expose
        public String firstname;
        @SerializedName("BusinessName")
        @Expose
        public String businessName;
        @SerializedName("Phone")
        @Expose
        public String phone;
        @SerializedName("Salesrep")
        @Expose
        public String salesrep;
        /**
         * A boxed Boolean, so an absent key leaves null, and unboxing it in a condition throws
         * NullPointerException.
         */
        @SerializedName("DebtorOnHold")
        @Expose
        public Boolean debtorOnHold;
        @SerializedName("Terms")
        @Expose
        public String terms;
        @SerializedName("DaysOverdue")
        @Expose
        public Integer daysOverdue;
        @SerializedName("CurrentBalance")
        @Expose
        public Double currentBalance;
        /**
         * The four ageing buckets and TotalBalance are boxed Doubles, and each may be null on its
         * own.
         */
        @SerializedName("Bal30Days")
        @Expose
        public Double bal30Days;
        @SerializedName("Bal60Days")
        @Expose
        public Double bal60Days;
        @SerializedName("Bal90Days")
        @Expose
        public Double bal90Days;
        @SerializedName("Bal120PlusDays")
        @Expose
        public Double bal120PlusDays;
        @SerializedName("TotalBalance")
        @Expose
        public Double totalBalance;
        @SerializedName("Messages")
        @Expose
        public List<Message> messages = null;
    }

    @Data
    public class Message {

        @SerializedName("Message")
        @Expose
        public String message;
    }
}
