package com.tortario.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings and session values in one SharedPreferences file.
 * <p>
 * A key may be written under one type and read under another (for example "USER_ID" is written
 * as a String by LoginPresentorImpl, as an int by LoginInteractorImpl and Splash, and read both
 * ways). The readers therefore convert whatever is stored instead of throwing
 * ClassCastException: a number read as a String gives its decimal text, and numeric text read as
 * a number is parsed. A value that cannot be converted gives the default.
 */
public final class PreferenceHandler {

    private static final String PREFERENCE_NAME = "com.tortario.android.PREFERENCES";

    // Customer and user ids (int values)
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String SALES_REP_CUSTOMER_ID = "SALES_REP_CUSTOMER_ID";
    public static final String KEY_Parent_CUSTOMER_ID = "KEY_PARENT_CUSTOMER_ID";
    public static final String Existing_Cart = "EXISTING_CART";
    public static final String KEY_INVOICE_COMM_ID = "KEY_INVOICE_COMM_ID";
    public static final String KEY_UNLOAD_COMM_ID = "KEY_UNLOAD_COMM_ID";

    // String values
    public static final String USER_TYPE = "USER_TYPE";
    public static final String UID = "UID";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String KEY_PACKING_SEQ = "KEY_PACKING_SEQ";
    public static final String KEY_REP_DELIVERY_DAY = "KEY_REP_DELIVERY_DAY";
    public static final String KEY_REP_DELIVERY_DATE = "KEY_REP_DELIVERY_DATE";
    public static final String KEY_DELIVERY_DATE = "KEY_DELIVERY_DATE";
    public static final String KEY_RUN_NUMBER = "KEY_RUN_NUMBER";
    public static final String KEY_EXTERNAL_DOC = "KEY_EXTERNAL_DOC";
    public static final String KEY_ADD_ORDER_COMMENT = "KEY_ADD_ORDER_COMMENT";
    public static final String KEY_CUT_OFF_TIME = "KEY_CUT_OFF_TIME";

    /**
     * Base URL of the server the app talks to. When set (non-empty) it replaces the base URL each
     * caller passes to RetroUtils.getHostAdapter.
     */
    public static final String KEY_SERVER_URL = "SERVER_URL";

    // long values
    public static final String KEY_SAVE_CURRENT_TIME = "KEY_SAVE_CURRENT_TIME";
    public static final String KEY_ADDRESSS = "KEY_ADDRESS";

    // boolean values
    public static final String KEY_NO_DELIVERY_CHARGES = "KEY_NO_DELIVERY_CHARGES";

    /**
     * Keys of the serialized feature objects kept by Utilities.writeObjectOnSharedPreference in
     * the "PEOPLE_PREFERENCES" file: the app-wide AllFeaturesResponse and the current customer's
     * GetCustomerFeatureResponse.
     */
    public static final String KEY_FEATURE = "KEY_FEATURE";
    public static final String KEY_CUSTOMER_FAETURE = "KEY_CUSTOMER_FEATURE";

    private PreferenceHandler() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void writeLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /**
     * A stored number or boolean is returned as its text, e.g. the int 12 as "12".
     */
    public static String readString(Context context, String key, String defValue) {
        Object value = getPreferences(context).getAll().get(key);
        if (value == null) {
            return defValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /**
     * A stored String is parsed, e.g. "12" gives 12; text that is not a whole number gives the
     * default.
     */
    public static int readInteger(Context context, String key, int defValue) {
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static long readLong(Context context, String key, long defValue) {
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * A stored "true"/"false" text is read as that boolean.
     */
    public static boolean readBoolean(Context context, String key, boolean defValue) {
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true")) {
                return true;
            }
            if (text.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return defValue;
    }
}
