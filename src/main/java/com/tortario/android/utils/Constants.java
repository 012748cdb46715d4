package com.tortario.android.utils;

/**
 * App-wide constant values: the role names and codes the server sends, paging and timing
 * values, and the keys used to pass values between screens in Bundles.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Device type sent with login, registration and order placement.
     */
    public static final String DEVICE_TYPE = "Android";

    /**
     * Role the server returns at login (LoginResponse.Role) for a customer. USER_TYPE holds the
     * role of the signed-in user; every role other than this one is treated as a rep user.
     */
    public static final String KEY_ROLE = "Customer";

    /**
     * Role the server returns at login for a sales rep. Also used as the Bundle key of the
     * "opened from the sales-rep tablet" flag.
     */
    public static final String KES_SALES_REP = "SalesRep";

    /**
     * User-type codes handed from LoginInteractorImpl to the login presenter.
     */
    public static final int KEY_USER_TYPE_CUSTOMER = 1;
    public static final int KEY_USER_TYPE_SALES_REP = 2;

    /**
     * Rows requested per page by the paged lists.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * After a delivery date is chosen (time saved under PreferenceHandler.KEY_SAVE_CURRENT_TIME),
     * the date picker is not offered again for this many milliseconds: 30 minutes.
     */
    public static final long KEY_CUT_OFF_TIME = 30L * 60L * 1000L;

    /**
     * Web PDF viewer; the PDF file's URL is appended to this prefix and the result is loaded in
     * a WebView.
     */
    public static final String PDF_VIEWER = "https://docs.google.com/gview?embedded=true&url=";

    // Bundle keys
    public static final String KEYBOARD = "KEYBOARD";
    public static final String KEY_CART_ID = "KEY_CART_ID";
    public static final String KEY_CART_PRODUCT_ID = "KEY_CART_PRODUCT_ID";
    public static final String KEY_CART_PRODUCT_NAME = "KEY_CART_PRODUCT_NAME";
    public static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";
    public static final String KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME";
    public static final String KEY_COMMENT_ID = "KEY_COMMENT_ID";
    public static final String KEY_COMMENT_PRODUCT_ID = "KEY_COMMENT_PRODUCT_ID";
    public static final String KEY_COUNTRY_WIDE = "KEY_COUNTRY_WIDE";
    public static final String KEY_INVOICES_NUMBER = "KEY_INVOICES_NUMBER";
    public static final String KEY_IS_QUANTITY = "KEY_IS_QUANTITY";
    public static final String KEY_IS_SPL_Price = "KEY_IS_SPL_PRICE";
    public static final String KEY_IS_VISIBLE_FRAGMENT = "KEY_IS_VISIBLE_FRAGMENT";
    public static final String KEY_ORDER_NUMBER = "KEY_ORDER_NUMBER";
    public static final String KEY_PANTRY_ID = "KEY_PANTRY_ID";
    public static final String KEY_PANTRY_NAME = "KEY_PANTRY_NAME";
    public static final String KEY_POP_LATESTSPECIAL_FRAGMENT = "KEY_POP_LATESTSPECIAL_FRAGMENT";
    public static final String KEY_PRICE = "KEY_PRICE";
    public static final String KEY_PRODUCTID = "KEY_PRODUCTID";
    public static final String KEY_QUANTITY = "KEY_QUANTITY";
    public static final String KEY_SAVE_PRODUCT_COMMENT_ID = "KEY_SAVE_PRODUCT_COMMENT_ID";
    public static final String KEY_SEARCH_TEXT = "KEY_SEARCH_TEXT";
    public static final String KEY_SUB_CATEGORY_ID = "KEY_SUB_CATEGORY_ID";
    public static final String KEY_UNIT_ID = "KEY_UNIT_ID";
    public static final String KEY_UOM_NAME = "KEY_UOM_NAME";
    public static final String MESSAGE_DETAIL = "MESSAGE_DETAIL";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String PDF_PATH = "PDF_PATH";
}
