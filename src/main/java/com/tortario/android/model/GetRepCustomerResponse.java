/*
 * Describes the JSON reply of a customer lookup as plain Gson-mapped objects. An envelope with a
 * response code and message wraps a Result that holds paging counts, run numbers, delivery
 * defaults and a list of Customer records. Each Customer nests per-weekday PackingSeq and RunNo
 * values and a DefaultOrderInfo, which repeats the envelope shape around its own Result_ of order
 * dates and permitted days. The classes hold no logic: Gson fills fields by their SerializedName
 * keys, and Lombok's Data adds accessors, equals, hashCode and toString.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GetRepCustomerResponse {

    /**
     * Key matching is case-sensitive, so a differently cased or absent "ResponseCode" leaves this
     * null; Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation, and
     * under that setting a field lacking it would be skipped.
     */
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
     * Holds lookup-wide data: paging counts, run numbers and delivery defaults, kept apart from
     * the per-customer records.
     */
    @Data
    public class Result {

        @SerializedName("TotalResults")
        @Expose
        public Integer totalResults;
        /**
         * The explicit null initializer means an absent or null "Customers" key yields no list
         * rather than an empty one, so iterating callers need a null check.
         */
        @SerializedName("Customers")
        @Expose
        public List<Customer> customers = null;
        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;

        /**
         * Declared as the concrete ArrayList type, and like customers it stays null when the key
         * is missing.
         */
        @SerializedName("RunNumbers")
        @Expose
        public ArrayList<String> runNumbers = null;

        /**
         * Boxed Boolean gives three states: true, false, or null when the key is absent.
         */
        @SerializedName("CountryWide")
        @Expose
        public Boolean countryWide;

        @SerializedName("DefaultDeliveryDate")
        @Expose
        public String defaultDeliveryDate;

        @SerializedName("DefaultDeliveryDay")
        @Expose
        public String defaultDeliveryDay;
    }

    /**
     * Every number and flag here is boxed, so a missing key reads as null rather than 0 or false;
     * for Boolean wrapper fields named isX, Lombok keeps the prefix, giving getIsActive rather
     * than isActive.
     */
    @Data
    public class Customer {

        @SerializedName("CustomerID")
        @Expose
        public Integer customerID;
        @SerializedName("ContactName")
        @Expose
        public String contactName;
        @SerializedName("CustomerName")
        @Expose
        public String customerName;
        @SerializedName("IsActive")
        @Expose
        public Boolean isActive;
        @SerializedName("Firstname")
        @Expose
        public String firstname;
        @SerializedName("Lastname")
        @Expose
        public String lastname;
        @SerializedName("LoginEmail")
        @Expose
        public String loginEmail;
        @SerializedName("UserID")
        @Expose
        public Integer userID;
        @SerializedName("IsSundayOrdering")
        @Expose
        public Boolean isSundayOrdering;
        @SerializedName("Phone1")
        @Expose
        public String phone1;
        @SerializedName("Phone2")
        @Expose
        public String phone2;
        @SerializedName("TermDescription")
        @Expose
        public String termDescription;
        @SerializedName("AccountType")
        @Expose
        public String accountType;
        /**
         * Money amounts arrive as JSON numbers and are held as Double.
         */
        @SerializedName("CurrentBalance")
        @Expose
        public Double currentBalance;
        @SerializedName("OverDueBalance")
        @Expose
        public Double overDueBalance;
        @SerializedName("TotalBalance")
        @Expose
        public Double totalBalance;
        @SerializedName("YTDSales")
        @Expose
        public Double yTDSales;
        @SerializedName("MTDSales")
        @Expose
        public Double mTDSales;
        @SerializedName("PrevMonth")
        @Expose
        public Double prevMonth;
        @SerializedName("DebtorOnHold")
        @Expose
        public Boolean debtorOnHold;
        @SerializedName("ABN")
        @Expose
        public String aBN;
        @SerializedName("AlphaCode")
        @Expose
        public String alphaCode;
        @SerializedName("Address1")
        @Expose
        public String address1;
        @SerializedName("Address2")
        @Expose
        public String address2;
        @SerializedName("City")
        @Expose
        public String city;
        @SerializedName("Fax")
        @Expose
        public String fax;
        @SerializedName("Email")
        @Expose
        public String email;
        @SerializedName("PostCode")
        @Expose
        public String postCode;
        @SerializedName("SalesmanCode")
        @Expose
        public String salesmanCode;
        @SerializedName("Suburb")
        @Expose
        public String suburb;
        @SerializedName("StateName")
        @Expose
        public String stateName;
        @SerializedName("BalancePeriod1")
        @Expose
        public Double balancePeriod1;
        @SerializedName("BalancePeriod2")
        @Expose
        public Double balancePeriod2;
        @SerializedName("BalancePeriod3")
        @Expose
        public Double balancePeriod3;
        @SerializedName("Warehouse")
        @Expose
        public String warehouse;
        /**
         * Kept as a String, unlike the Double balances above, so any arithmetic on it needs
         * parsing first.
         */
        @SerializedName("CreditLimit")
        @Expose
        public String creditLimit;
        @SerializedName("IsRep")
        @Expose
        public Boolean isRep;
        @SerializedName("PriceLevel")
        @Expose
        public String priceLevel;
        /**
         * PackingSeq and RunNo each carry one string per weekday for this customer.
         */
        @SerializedName("PackingSeq")
        @Expose
        public PackingSeq packingSeq;
        @SerializedName("RunNo")
        @Expose
        public RunNo runNo;
        @SerializedName("ExistingCartID")
        @Expose
        public Integer existingCartID;
        @SerializedName("CartTotal")
        @Expose
        public Double cartTotal;
        @SerializedName("StandardDeliveryDays")
        @Expose
        public String standardDeliveryDays;
        /**
         * Stays null, not empty, when "PermittedDeliveryDays" is absent.
         */
        @SerializedName("PermittedDeliveryDays")
        @Expose
        public List<String> permittedDeliveryDays = null;
        @SerializedName("DefaultOrderInfo")
        @Expose
        public DefaultOrderInfo defaultOrderInfo;
    }
    /**
     * Repeats the outer envelope's shape inside each customer, so its code and message are read
     * separately from the top-level ones.
     */
    @Data
    public class DefaultOrderInfo {

        @SerializedName("ResponseCode")
        @Expose
        public String responseCode;
        @SerializedName("Message")
        @Expose
        public String message;
        @SerializedName("Result")
        @Expose
        public Result_ result;

    }
    /**
     * A separate type from Result; its keys use lower-camel spelling, unlike the PascalCase keys
     * elsewhere, and must match the JSON exactly.
     */
    @Data
    public class Result_{

        @SerializedName("orderDates")
        @Expose
        public List<String> orderDates = null;
        /**
         * Holds JSON numbers as Long, while orderDates and orderDatesLong hold strings; each list
         * stays null when its key is absent.
         */
        @SerializedName("orderDate2")
        @Expose
        public List<Long> orderDate2 = null;
        @SerializedName("permittedDays")
        @Expose
        public List<String> permittedDays = null;
        @SerializedName("sundayOrdering")
        @Expose
        public Boolean sundayOrdering;
        @SerializedName("customerPhone")
        @Expose
        public String customerPhone;
        @SerializedName("orderDatesLong")
        @Expose
        public List<String> orderDatesLong = null;
    }

    /**
     * Seven day-named strings; any day left out of the JSON reads as null.
     */
    @Data
    public class PackingSeq {

        @SerializedName("Monday")
        @Expose
        public String monday;
        @SerializedName("Tuesday")
        @Expose
        public String tuesday;
        @SerializedName("Wednesday")
        @Expose
        public String wednesday;
        @SerializedName("Thursday")
        @Expose
        public String thursday;
        @SerializedName("Friday")
        @Expose
        public String friday;
        @SerializedName("Saturday")
        @Expose
        public String saturday;
        @SerializedName("Sunday")
        @Expose
        public String sunday;

    }

    /**
     * Same shape and keys as PackingSeq but a distinct type, so a value of one cannot be assigned
     * where the other is expected.
     */
    @Data
    public class  RunNo {

        @SerializedName("Monday")
        @Expose
        public String monday;
        @SerializedName("Tuesday")
        @Expose
        public String tuesday;
        @SerializedName("Wednesday")
        @Expose
        public String wednesday;
        @SerializedName("Thursday")
        @Expose
        public String thursday;
        @SerializedName("Friday")
        @Expose
        public String friday;
        @SerializedName("Saturday")
        @Expose
        public String saturday;
        @SerializedName("Sunday")
        @Expose
        public String sunday;

    }
}
