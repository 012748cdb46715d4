// Stand-in for the app's backend, which can't be had: JSON and date helpers for the answers of the
// server stand-in (the envelope "ResponseCode"/"Message"/"Result", ordered maps, money and dates).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final String STAMP = "yyyy-MM-dd'T'HH:mm:ss";

    private Json() {
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                m.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return m;
    }

    static List<Object> list() {
        return new ArrayList<>();
    }

    /** {"ResponseCode": code, "Message": message, "Result": result} (a null result is left out). */
    static Map<String, Object> envelope(String code, String message, Object result) {
        return obj("ResponseCode", code, "Message", message, "Result", result);
    }

    static Map<String, Object> ok(String message, Object result) {
        return envelope("200", message, result);
    }

    static Map<String, Object> fail(String code, String message) {
        return envelope(code, message, null);
    }

    /** Rounded to cents, half up (13.775 -> 13.78). */
    static double money(double v) {
        return java.math.BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    static String stamp(Date d) {
        return new SimpleDateFormat(STAMP, Locale.US).format(d);
    }

    static String now() {
        return stamp(new Date());
    }

    /** Reads the date formats the app sends ("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", "d-M-yyyy" ...). */
    static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String t = s.trim();
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSS", STAMP, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                "dd/MM/yyyy", "d/M/yyyy", "dd-MM-yyyy", "d-M-yyyy", "MM/dd/yyyy"};
        for (String f : formats) {
            SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
            fmt.setLenient(false);
            try {
                return fmt.parse(t);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
