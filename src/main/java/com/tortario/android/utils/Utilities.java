package com.tortario.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tortario.android.interfaces.OnAlertDialogFragmentListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: dialogs (through AlertDialogUtil), pickers, toasts, logs, fragment
 * transactions, formatting, validation and object storage in SharedPreferences.
 * <p>
 * One instance serves the whole app. Every getInstance call stores the given context, so the
 * instance methods and showHideKeyboard work on the context of the latest caller.
 */
public class Utilities extends AlertDialogUtil {

    /**
     * Log levels for showLog.
     */
    public enum Type {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * Receives the date chosen in showDatePickerDialog: the year, the zero-based month (January
     * is 0), the day of the month, and the request code passed to showDatePickerDialog.
     */
    public interface DatePickerdialogListener {
        void onDateChanged(int year, int month, int day, int requestCode);
    }

    /**
     * Receives the position chosen in showSpinnerDialog / showSpinnerDialog1.
     */
    public interface OnSpinnerDialogListener {
        void onSpinnerDialogClick(int itemPos, int requestCode);
    }

    /**
     * Receives the time chosen in ShowTimePicker; selectedTime is the same time as text, e.g.
     * "09:05 PM".
     */
    public interface OnTimePickerDialogListener {
        void onTimeChanged(int hourOfDay, int minute, String selectedTime, int requestCode);
    }

    private static final String TIME_FORMAT = "hh:mm a";
    /**
     * Date-time text used by getCurrentDateAndTime, set15MinutePrior and getDateAndTime's input.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";
    private static final String DISPLAY_DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a";
    /**
     * Format of the from/to dates built by the invoice request dialog (CommonUtils).
     */
    private static final String INVOICE_DATE_FORMAT = "MM-dd-yyyy";
    /**
     * Date texts the app stores: the order date (KEY_DELIVERY_DATE) and the rep delivery date
     * (KEY_REP_DELIVERY_DATE).
     */
    private static final String[] STORED_DATE_FORMATS = {"yyyy-MM-dd'T'hh:mm:ss", DISPLAY_DATE_FORMAT};
    /**
     * Largest drop-down height, in dp, set by setPopupWindowHeight.
     */
    private static final int POPUP_MAX_HEIGHT_DP = 250;

    private static Utilities mInstance;

    private Context mContext;

    private Utilities() {
        super();
    }

    public static Utilities getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Utilities();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    // ======== static helpers ========

    /**
     * Large and extra-large screens (7" and 10" tablets) count as tablets.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The password must contain at least one letter and at least one digit (the length is
     * checked by the callers).
     */
    public static boolean passwordValidation(String password) {
        if (password == null) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }

    /**
     * True when fromDate is on or before toDate; both are month-day-year texts ("MM-dd-yyyy") as
     * the invoice dialog builds them.
     */
    public static boolean compareDates(String fromDate, String toDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(INVOICE_DATE_FORMAT, Locale.US);
        Date from = format.parse(fromDate);
        Date to = format.parse(toDate);
        return !from.after(to);
    }

    /**
     * Shows or hides the soft keyboard on the activity of the latest getInstance call.
     */
    public static void showHideKeyboard(boolean show) {
        if (mInstance == null || mInstance.mContext == null) {
            return;
        }
        Context context = mInstance.mContext;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            if (view == null && activity.getWindow() != null) {
                view = activity.getWindow().getDecorView();
            }
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Rounds half up to two decimal places, e.g. 12.345 gives 12.35 and 12.5 stays 12.5. NaN and
     * infinite values throw NumberFormatException.
     */
    public static Double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds half up to two decimal places, e.g. 2.456 gives 2.46 and 3 gives 3.0.
     */
    public static float roundTwoFloat(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Formats an amount with thousands separators and two decimals, e.g. "1250" gives
     * "1,250.00". Text that is not a number is returned unchanged.
     */
    public static String getFormatedNumber(String number) {
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Upper-cases the first letter of every word and lower-cases the rest, e.g. "JOHN smith"
     * gives "John Smith". Null gives "".
     */
    public static String toTitleCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    // ======== stored objects ========

    /**
     * Stores a Serializable object as Base64 text under key in the preferences file prefName.
     */
    public void writeObjectOnSharedPreference(String prefName, Object object, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            Log.e(Utilities.class.getSimpleName(), "Could not store " + key, e);
        }
    }

    /**
     * Reads back an object stored by writeObjectOnSharedPreference; null when nothing (or
     * nothing readable) is stored.
     */
    public Object readObjectFromSharedPreference(String prefName, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.e(Utilities.class.getSimpleName(), "Could not read " + key, e);
            return null;
        }
    }

    // ======== dates ========

    /**
     * Turns a stored delivery date (order form "yyyy-MM-dd'T'hh:mm:ss" or "dd/MM/yyyy") into
     * "dd/MM/yyyy". Other text, including "", is returned unchanged.
     */
    public String parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        for (String pattern : STORED_DATE_FORMATS) {
            try {
                Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
                return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parsed);
            } catch (ParseException ignored) {
            }
        }
        return date;
    }

    /**
     * "yyyy-MM-dd'T'HH:mm:ss" to "dd/MM/yyyy hh:mm a"; other text is returned unchanged.
     */
    public String getDateAndTime(String inputDateAndTime) {
        try {
            Date date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(inputDateAndTime);
            return new SimpleDateFormat(DISPLAY_DATE_TIME_FORMAT, Locale.US).format(date);
        } catch (ParseException e) {
            return inputDateAndTime;
        }
    }

    /**
     * Now as "yyyy-MM-dd'T'HH:mm:ss", or only the date ("dd/MM/yyyy") when dateOnly is true.
     */
    public String getCurrentDateAndTime(boolean dateOnly) {
        String pattern = dateOnly ? DISPLAY_DATE_FORMAT : DATE_TIME_FORMAT;
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The given "yyyy-MM-dd'T'HH:mm:ss" time minus 15 minutes, in the same form; other text is
     * returned unchanged.
     */
    public String set15MinutePrior(String inputCurrentDateTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(inputCurrentDateTime));
            calendar.add(Calendar.MINUTE, -15);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return inputCurrentDateTime;
        }
    }

    /**
     * True when the end date is not before the start date. Both use the same form: a stored
     * date-time, "dd/MM/yyyy" or "MM-dd-yyyy". Dates that cannot be read give false.
     */
    public boolean checkEndDateConstraints(String startDate, String endDate) {
        String[] patterns = {DATE_TIME_FORMAT, DISPLAY_DATE_FORMAT, INVOICE_DATE_FORMAT};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return !format.parse(endDate).before(format.parse(startDate));
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return false;
    }

    // ======== validation and text ========

    public boolean isEmailValid(String email) {
        return isValidEmail(email);
    }

    /**
     * True for a non-empty text of digits only.
     */
    public boolean isValidNumber(String number) {
        return !TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number);
    }

    public boolean checkIfStringIsNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Builds an XML document with one element per key, e.g. keys {"Name"} and values {"A&B"}
     * give "<Root><Name>A&amp;B</Name></Root>".
     */
    public String createXML(String[] keys, String[] values) {
        StringBuilder xml = new StringBuilder("<Root>");
        for (int i = 0; i < keys.length; i++) {
            String value = i < values.length && values[i] != null ? values[i] : "";
            xml.append('<').append(keys[i]).append('>')
                    .append(TextUtils.htmlEncode(value))
                    .append("</").append(keys[i]).append('>');
        }
        xml.append("</Root>");
        return xml.toString();
    }

    // ======== toast, log ========

    public void showToast(String message, int duration) {
        Toast.makeText(mContext, message, duration).show();
    }

    public void showLog(Type type, String tag, String message) {
        switch (type) {
            case VERBOSE:
                Log.v(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARN:
                Log.w(tag, message);
                break;
            default:
                Log.e(tag, message);
                break;
        }
    }

    // ======== dialogs ========

    public void showSingleOption_AlertDialog(String title, String message, String buttonText, int icon,
                                             OnAlertDialogFragmentListener listener, int requestCode) {
        singleOptionAlertDialog(mContext, title, message, buttonText, icon, listener, requestCode);
    }

    public void showDoubleOption_AlertDialog(String title, String message, String positiveText, String negativeText,
                                             int icon, OnAlertDialogFragmentListener listener, int requestCode) {
        doubleOptionAlertDialog(mContext, title, message, positiveText, negativeText, icon, listener, requestCode);
    }

    public void showThreeOption_AlertDialog(String title, String message, String positiveText, String neutralText,
                                            String negativeText, int icon, OnAlertDialogFragmentListener listener,
                                            int requestCode) {
        threeOptionAlertDialog(mContext, title, message, positiveText, negativeText, neutralText, icon, listener, requestCode);
    }

    public void showDoubleOptionCustomAlertDialog(String title, String message, OnAlertDialogFragmentListener listener,
                                                  int requestCode) {
        doubleOptionCustomAlertDialog(mContext, title, message, listener, requestCode);
    }

    public void showBuyInProductDialog(String title, String message, OnAlertDialogFragmentListener listener,
                                       int requestCode) {
        buyInProductDialog(mContext, title, message, listener, requestCode);
    }

    /**
     * Date picker starting on today.
     */
    public void showDatePickerDialog(final DatePickerdialogListener listener, final int requestCode) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                listener.onDateChanged(year, month, dayOfMonth, requestCode);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Time picker starting on the current time, in 12-hour form.
     */
    public void ShowTimePicker(final OnTimePickerDialogListener listener, final int requestCode) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar selected = Calendar.getInstance();
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                String selectedTime = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(selected.getTime());
                listener.onTimeChanged(hourOfDay, minute, selectedTime, requestCode);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
    }

    /**
     * A list dialog with the adapter's items; a tap reports the position and closes the dialog.
     */
    public void showSpinnerDialog(ArrayAdapter<String> list, String title, OnSpinnerDialogListener listener,
                                  int requestCode) {
        showListDialog(list, title, listener, requestCode);
    }

    public void showSpinnerDialog1(ArrayAdapter<?> list, String title, OnSpinnerDialogListener listener,
                                   int requestCode) {
        showListDialog(list, title, listener, requestCode);
    }

    private void showListDialog(ArrayAdapter<?> list, String title, final OnSpinnerDialogListener listener,
                                final int requestCode) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setAdapter(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onSpinnerDialogClick(which, requestCode);
                    }
                })
                .show();
    }

    /**
     * Caps the height of the spinner's drop-down list so a long list scrolls instead of covering
     * the screen.
     */
    public void setPopupWindowHeight(Spinner spinner) {
        int maxHeight = (int) (POPUP_MAX_HEIGHT_DP * spinner.getResources().getDisplayMetrics().density);
        Class<?> type = spinner.getClass();
        while (type != null) {
            try {
                Field popupField = type.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                Object popup = popupField.get(spinner);
                if (popup instanceof ListPopupWindow) {
                    ((ListPopupWindow) popup).setHeight(maxHeight);
                } else if (popup instanceof android.support.v7.widget.ListPopupWindow) {
                    ((android.support.v7.widget.ListPopupWindow) popup).setHeight(maxHeight);
                }
                return;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            } catch (IllegalAccessException | RuntimeException e) {
                Log.e(Utilities.class.getSimpleName(), "Could not size the drop-down", e);
                return;
            }
        }
    }

    // ======== fragments ========

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts a fragment into a container of the parent fragment's own view (child fragments).
     */
    public void replaceChildFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack,
                                     Fragment parentFragment) {
        FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Undoes the last back-stack transaction (the fragment last put into a container with
     * addToBackStack).
     */
    public void popFragment(int containerId, Context context) {
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }

    public void clearBackStack(Context context) {
        ((FragmentActivity) context).getSupportFragmentManager()
                .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops back to, and including, the back-stack entry named stackName (the tag the fragment was
     * added with).
     */
    public void popBackStack(Context context, String stackName) {
        ((FragmentActivity) context).getSupportFragmentManager()
                .popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
