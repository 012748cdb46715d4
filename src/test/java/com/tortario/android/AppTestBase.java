package com.tortario.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tortario.android.utils.PreferenceHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * Shared by the Robolectric tests: one server stand-in per test class, the app's server setting
 * pointed at it, and a way to let the main looper run until the app's calls have come back.
 */
public abstract class AppTestBase {
    /** Robolectric qualifiers of a sales rep's tablet: {@code @Config(qualifiers = TABLET)}. */
    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        PreferenceHandler.writeString(RuntimeEnvironment.getApplication(), PreferenceHandler.KEY_SERVER_URL, server.url());
    }

    /** Runs the main looper until the server has been quiet and nothing is left to run for a while. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15000;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            looper.idle();
            int now;
            synchronized (server.state()) {
                now = server.state().requests.size();
            }
            if (now != seen || callInFlight()) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                looper.idle();
                return;
            }
            sleep(10);
        }
    }

    /** Retrofit names its worker thread after the call while the call runs, "Retrofit-Idle" otherwise. */
    private static boolean callInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle")) {
                return true;
            }
        }
        return false;
    }

    /** Lets time pass on the main looper (animations, postDelayed), then settles. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The fragment showing last in the activity's container. */
    public static Fragment shown(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle();
    }

    /** Starts the launcher activity and follows the activities it starts, as the system would. */
    public static Activity launchApp() {
        Activity splash = Robolectric.buildActivity(com.tortario.android.activities.Splash.class).setup().get();
        settle();
        return follow(splash);
    }

    /** Starts each activity that the one showing starts, until none is started. */
    public static Activity follow(Activity activity) {
        for (int step = 0; step < 20; step++) {
            advance(1000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        settle();
        return activity;
    }

    /** Launches the app, logs in on the login screen and follows on (past the welcome message) to the screen it opens. */
    public static Activity signIn(String email, String password) {
        Activity activity = launchApp();
        View root = activity.getWindow().getDecorView();
        ((TextView) root.findViewById(com.dormetec.R.id.frag_login_username)).setText(email);
        ((TextView) root.findViewById(com.dormetec.R.id.frag_login_password)).setText(password);
        click(root, com.dormetec.R.id.frag_login_btn);
        // On past the welcome message and the PDFs (their toolbar's next icon), as a user goes on.
        for (int step = 0; step < 5 && !activity.isFinishing(); step++) {
            View proceed = activity.findViewById(com.dormetec.R.id.btnContinue);
            if (proceed == null || !proceed.isShown()) {
                proceed = activity.findViewById(com.dormetec.R.id.frag_header_back_icon);
            }
            if (proceed == null || !proceed.isShown()) {
                break;
            }
            proceed.performClick();
            settle();
        }
        return follow(activity);
    }

    protected static List<String> requests() {
        synchronized (server.state()) {
            return new java.util.ArrayList<>(server.state().requests);
        }
    }

    /** Sets one of the server's app-wide features; the app reads them when a user signs in. */
    public static void setMainFeature(String name, Object value) {
        synchronized (server.state()) {
            server.state().mainFeatures.put(name, value);
        }
    }

    /**
     * Gives the catalogue's first 25 products (more than a page of 20) the supplier "Coastal
     * Provisions", so that the query "coastal" finds them all; returns each with the supplier it
     * had, for restoreSuppliers.
     */
    public static java.util.Map<standin.State.Product, String> coastalSuppliers() {
        java.util.Map<standin.State.Product, String> before = new java.util.LinkedHashMap<>();
        synchronized (server.state()) {
            for (standin.State.Product p : server.state().products.subList(0, 25)) {
                before.put(p, p.supplier);
                p.supplier = "Coastal Provisions";
            }
        }
        return before;
    }

    public static void restoreSuppliers(java.util.Map<standin.State.Product, String> before) {
        synchronized (server.state()) {
            before.forEach((p, supplier) -> p.supplier = supplier);
        }
    }

    /** The last dialog still showing that holds the given view (a progress dialog is passed over). */
    public static android.app.Dialog dialogWith(int viewId) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing with view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId));
    }

    /** The row of a RecyclerView that shows the given text, scrolled into view. */
    public static View row(android.support.v7.widget.RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Whether the view or one of its children shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drags a finger sideways across the view (dx > 0: to the right), through the window as a touch goes, then settles. */
    public static void swipe(View view, float dx) {
        android.graphics.Rect visible = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            throw new AssertionError("not on screen: " + view);
        }
        View root = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        float x = visible.exactCenterX();
        float y = visible.exactCenterY();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }

    /** The row at that position of a RecyclerView, scrolled into view. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose view textId shows exactly that name, scrolled into view. */
    public static View rowNamed(android.support.v7.widget.RecyclerView list, int textId, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(text(row, textId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types a quantity into a row's quantity field and presses Done. */
    public static void type(View row, String quantity) {
        android.widget.EditText field = row.findViewById(com.dormetec.R.id.etQuantity);
        field.requestFocus();
        field.setText(quantity);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Signs in as the rep on a tablet and opens that customer's workspace from the customer list. */
    public static com.tortario.android.activities.HomeActivity openWorkspace(String customer) {
        com.tortario.android.activities.HomeActivity home =
                (com.tortario.android.activities.HomeActivity) signIn("sam.taylor@wholesale.example", "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        click(root, com.dormetec.R.id.txtSearchCustomer);
        rowNamed(root.findViewById(com.dormetec.R.id.rvRepCustomerList), com.dormetec.R.id.txtCustomerName, customer).performClick();
        settle();
        return home;
    }

    /** The customer's own cart (not one a rep keeps for it) on the server, or null. */
    public static standin.State.Cart cart(int customerId) {
        synchronized (server.state()) {
            return server.state().cart(customerId, false);
        }
    }

    /** The customer's own cart line for the product (asserts there is one). */
    public static standin.State.CartLine line(int customerId, int productId) {
        standin.State.Cart cart = cart(customerId);
        if (cart == null || cart.line(productId) == null) {
            throw new AssertionError("no cart line for product " + productId);
        }
        return cart.line(productId);
    }
}
