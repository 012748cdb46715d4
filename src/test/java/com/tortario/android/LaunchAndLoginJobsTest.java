/*
 * Checks how the app starts and signs in under Robolectric. This covers launching with a login
 * kept in preferences, the walkthrough pager, customer and sales rep sign-in under phone and
 * TABLET qualifiers, refusals from the server, and log out from each place it is offered. Tests
 * seed preferences through storedLogin() or switch server features; those that switch features
 * restore them in finally blocks so later tests meet the defaults. sessionUser() ties the app to
 * the server by matching the TOKEN preference against the server's sessions. dialog() and
 * confirmLogout() find the message dialog, confirm it, and follow the activity that comes next.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.activities.WalkThroughActivity;
import com.tortario.android.fragment.ChildCustomerFragment;
import com.tortario.android.fragment.LiqourControlFragment;
import com.tortario.android.fragment.LoginFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SalesRepSearchScreen;
import com.tortario.android.fragment.TermConditionFragment;
import com.tortario.android.fragment.WelcomeMessageFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.State;

/** Launch, walkthrough, signing in (customer and sales rep) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginJobsTest extends AppTestBase {

    /**
     * Accounts used by several tests; each call passes its password next to the account.
     */
    private static final String CAFE = "cafe@harbourview.example";
    private static final String REP = "sam.taylor@wholesale.example";

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A login kept from an earlier session, as the login screen stores it. */
    private static void storedLogin(String email, String password, String role) {
        // Writes the keys a saved login leaves behind: the flag, the credentials used to log in
        // again, and the role string under USER_TYPE.
        PreferenceHandler.writeBoolean(app(), "IS_LOGIN", true);
        PreferenceHandler.writeString(app(), "USER_EMAIL", email);
        PreferenceHandler.writeString(app(), "PASSWORD", password);
        PreferenceHandler.writeString(app(), PreferenceHandler.USER_TYPE, role);
    }

    /** Starts the app and lets its calls (the stored login's too) come back before following it on. */
    private static Integer sessionUser() {
        // Despite the note above, it starts nothing. It returns the user id of the server session
        // matching the stored TOKEN, or null when the token is empty or unknown, so callers launch
        // or sign in first. The state is read under its lock because the server thread also
        // changes it.
        synchronized (server.state()) {
            State.Session s = server.state().session(PreferenceHandler.readString(app(), "TOKEN", ""));
            return s == null ? null : s.userId;
        }
    }

    /**
     * Login steps live in activity_login_framelayout, not in the main container the other screens
     * use.
     */
    private static Object shown(Activity activity) {
        return shown((FragmentActivity) activity, R.id.activity_login_framelayout);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the credentials on the login screen and presses Login. */
    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.frag_login_username, email);
        type(login, R.id.frag_login_password, password);
        // The button is found from the decor view, whichever login step's fragment holds it.
        click(login.getWindow().getDecorView(), R.id.frag_login_btn);
    }

    /** The confirmation or message dialog showing last (not the progress dialog). */
    private static Dialog dialog() {
        // Walks the shown dialogs newest first, skipping closed ones and any without alertMsg,
        // such as a progress dialog.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.alertMsg) != null) {
                return dialogs.get(i);
            }
        }
        // Fails the test outright when no message dialog is open, rather than returning null.
        throw new AssertionError("no dialog showing");
    }

    // ---------------------------------------------------------------- 1. launch

    @Test
    @Config(qualifiers = TABLET)
    public void launchWithAStoredRepLoginOnATabletLogsInAgainAndOpensHome() {
        // A rep login kept on a tablet must log in again, land on HomeActivity with session user
        // 9001, and leave the features reply stored.
        storedLogin(REP, "SalesRep@2024", "SalesRep");

        Activity activity = launchApp();

        assertEquals(HomeActivity.class, activity.getClass());
        assertEquals(Integer.valueOf(9001), sessionUser());
        // The features are read back as the object the app saved under KEY_FEATURE in
        // PEOPLE_PREFERENCES, so the currency and rep browsing flag come from the server's reply.
        AllFeaturesResponse features = (AllFeaturesResponse) Utilities.getInstance(app())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        assertEquals("$", features.getResult().getCurrency());
        assertTrue(features.getResult().getIsRepProductBrowsing());
    }

    @Test
    public void launchRoutesByTheFeaturesAndAFailedReloginGoesToTheLoginScreen() {
        // A customer's stored login: logged in again, on to the login activity's welcome step.
        storedLogin(CAFE, "Harbour@2024", "Customer");
        // A customer's kept login goes to the login activity's welcome step with session user 501,
        // not straight to the main screen.
        Activity activity = launchApp();
        assertEquals(LoginActivity.class, activity.getClass());
        assertTrue(shown(activity) instanceof WelcomeMessageFragment);
        assertEquals(Integer.valueOf(501), sessionUser());

        // The stored password no longer works: the login is dropped and the login screen shows.
        storedLogin(CAFE, "Old@2023pass", "Customer");
        // The same keys are overwritten with a password the server rejects, and a fresh launch
        // must show LoginFragment.
        activity = launchApp();
        assertEquals(LoginActivity.class, activity.getClass());
        assertTrue(shown(activity) instanceof LoginFragment);
        // Read with default true, so this passes only when IS_LOGIN is stored as false, not merely
        // missing.
        assertFalse(PreferenceHandler.readBoolean(app(), "IS_LOGIN", true));
    }

    // ---------------------------------------------------------------- 2. walkthrough

    @Test
    public void walkthroughCardsPageThroughAndSkipOpensTheLoginScreen() {
        // ShowWalkthrough is switched on only for this test and reset in finally, since the other
        // launch tests expect the login screen first.
        setMainFeature("ShowWalkthrough", true);
        try {
            WalkThroughActivity walkthrough = (WalkThroughActivity) launchApp();
            ViewPager pager = walkthrough.findViewById(R.id.viewPager);
            // Ten cards, the first titled beverages.
            assertEquals(10, pager.getAdapter().getCount());
            assertEquals(walkthrough.getString(R.string.title_beverages), text(pager.getChildAt(0), R.id.productName));

            // card() sees only built page views, so before paging the last card must not be found.
            assertNull(card(pager, walkthrough.getString(R.string.tittle_product)));
            // Paged through to the last card, which only then is built (three cards are kept aside).
            for (int card = 1; card < 10; card++) {
                // Each setCurrentItem is followed by settle(), so the pager builds pages near the
                // new item before the next move. At item 9 the last card exists.
                pager.setCurrentItem(card);
                settle();
            }
            View last = card(pager, walkthrough.getString(R.string.tittle_product));
            assertEquals(9, pager.getCurrentItem());
            assertNotNull(last);

            // Skip on the last card leaves the walkthrough, and follow() picks up the activity it
            // started.
            last.findViewById(R.id.btnSkip).performClick();
            Activity login = follow(walkthrough);
            assertEquals(LoginActivity.class, login.getClass());
            assertTrue(shown(login) instanceof LoginFragment);
        } finally {
            setMainFeature("ShowWalkthrough", false);
        }
    }

    /**
     * Returns the child page whose productName equals the title, or null. Pages the pager has not
     * built are not children, so they are never found.
     */
    private static View card(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(text(pager.getChildAt(i), R.id.productName))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 3. customer sign-in

    @Test
    public void customerSignsInPastTheWelcomeMessageToTheMainScreen() {
        Activity main = signIn("liam@greenleaf.example", "GreenLeaf@2024");

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(shown((FragmentActivity) main, R.id.activity_main_container_frame) instanceof PantryListFragment);
        // The ids the server holds for this login. Customer 3001 is also the id whose invoices the
        // invoice tests read.
        assertEquals(Integer.valueOf(504), sessionUser());
        assertTrue(PreferenceHandler.readBoolean(app(), "IS_LOGIN", false));
        assertEquals(3001, PreferenceHandler.readInteger(app(), PreferenceHandler.CUSTOMER_ID, 0));
        assertEquals("Customer", PreferenceHandler.readString(app(), PreferenceHandler.USER_TYPE, ""));
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheServersReasonForAWrongPassword() {
        Activity login = launchApp();
        TextInputLayout email = login.findViewById(R.id.inputLayout);
        TextInputLayout password = login.findViewById(R.id.inputLayoutPassword);

        // Validation runs empty e-mail, then malformed e-mail, then missing password. Once the
        // e-mail is valid its error is cleared.
        logIn(login, "", "Harbour@2024");
        assertEquals(login.getString(R.string.validate_email), email.getError().toString());
        logIn(login, "cafe@harbourview", "Harbour@2024");
        assertEquals(login.getString(R.string.alert_valid_email), email.getError().toString());
        logIn(login, CAFE, "");
        assertNull(email.getError());
        assertEquals(login.getString(R.string.validate_password), password.getError().toString());

        // The session count is taken before a wrongly cased password, so the test can show the
        // refusal creates no session.
        int sessions;
        synchronized (server.state()) {
            sessions = server.state().sessions.size();
        }
        logIn(login, CAFE, "harbour@2024");
        // The toast carries the server's message text, and the user stays on LoginFragment.
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login) instanceof LoginFragment);
        synchronized (server.state()) {
            assertEquals(sessions, server.state().sessions.size());
        }
    }

    @Test
    public void termsPopupAndLiquorWarningComeFirstWhenTheFeaturesAskForThem() {
        // Both popups are switched on for this test only and switched off in finally.
        setMainFeature("IsShowTermConditionsPopup", true);
        setMainFeature("IsLiquorControlPopup", true);
        try {
            // Decline: back to the login screen, not logged in.
            Activity login = launchApp();
            logIn(login, CAFE, "Harbour@2024");
            // With terms on, a correct login stops at TermConditionFragment, and txtDsc shows the
            // terms text the server sends.
            assertTrue(shown(login) instanceof TermConditionFragment);
            assertEquals("Prices include delivery to your nominated address. Goods remain our property until paid in full.",
                    text(login.getWindow().getDecorView(), R.id.txtDsc));
            // Declining returns to LoginFragment and leaves IS_LOGIN false; the default true again
            // rules out a missing key.
            click(login.getWindow().getDecorView(), R.id.btnDecline);
            assertTrue(shown(login) instanceof LoginFragment);
            assertFalse(PreferenceHandler.readBoolean(app(), "IS_LOGIN", true));

            // Accept: the liquor warning, whose accept goes on to the welcome message.
            logIn(login, CAFE, "Harbour@2024");
            // Accepting the terms leads to the liquor warning, which hides its decline button. Its
            // accept reaches the welcome step, and only then is IS_LOGIN true.
            click(login.getWindow().getDecorView(), R.id.btnAccept);
            assertTrue(shown(login) instanceof LiqourControlFragment);
            assertEquals(login.getString(R.string.liqour_message), text(login.getWindow().getDecorView(), R.id.txtDsc));
            assertEquals(View.GONE, login.findViewById(R.id.btnDecline).getVisibility());
            click(login.getWindow().getDecorView(), R.id.btnAccept);
            assertTrue(shown(login) instanceof WelcomeMessageFragment);
            assertTrue(PreferenceHandler.readBoolean(app(), "IS_LOGIN", false));
        } finally {
            setMainFeature("IsShowTermConditionsPopup", false);
            setMainFeature("IsLiquorControlPopup", false);
        }
    }

    @Test
    public void anAccountOnHoldThatMayNotBrowseIsRefused() {
        synchronized (server.state()) {
            // Turning off BrowsingEnabledForHoldCust for customer 2003 makes its login be refused;
            // finally puts the feature back.
            server.state().customer(2003).features.put("BrowsingEnabledForHoldCust", false);
        }
        try {
            Activity login = launchApp();
            logIn(login, "cronulla@coastaldining.example", "Cronulla@2024");

            // The refusal is shown in a message dialog, and neither the login flag nor a TOKEN is
            // left behind.
            assertEquals(login.getString(R.string.account_on_hold), text(dialog().getWindow().getDecorView(), R.id.alertMsg));
            assertTrue(shown(login) instanceof LoginFragment);
            assertFalse(PreferenceHandler.readBoolean(app(), "IS_LOGIN", true));
            assertEquals("", PreferenceHandler.readString(app(), "TOKEN", ""));
        } finally {
            synchronized (server.state()) {
                server.state().customer(2003).features.put("BrowsingEnabledForHoldCust", true);
            }
        }
    }

    // ---------------------------------------------------------------- 4. sales rep sign-in

    @Test
    @Config(qualifiers = TABLET)
    public void salesRepSignsInOnATabletToHome() {
        // Under TABLET a rep goes to HomeActivity, which opens on the search screen.
        Activity home = signIn(REP, "SalesRep@2024");

        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(shown((FragmentActivity) home, R.id.activity_main_container_frame) instanceof SalesRepSearchScreen);
        assertEquals(Integer.valueOf(9001), sessionUser());
        assertEquals("SalesRep", PreferenceHandler.readString(app(), PreferenceHandler.USER_TYPE, ""));
    }

    @Test
    public void salesRepSignsInOnAPhoneToTheMainScreensRepBranch() {
        // Without the TABLET qualifier the same rep goes to MainActivity's rep branch, where the
        // customer list holds six entries.
        Activity main = signIn(REP, "SalesRep@2024");

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(shown((FragmentActivity) main, R.id.activity_main_container_frame) instanceof SalesRepCustomerFragment);
        RecyclerView customers = main.findViewById(R.id.rvRepCustomerList);
        assertEquals(6, customers.getAdapter().getItemCount());
        assertEquals(Integer.valueOf(9001), sessionUser());
        assertTrue(PreferenceHandler.readBoolean(app(), "IS_LOGIN", false));
    }

    // ---------------------------------------------------------------- 11. log out

    private static Activity confirmLogout(Activity from) {
        // Every log-out test uses this helper. The message must be alert_logout, and OK must lead
        // to LoginFragment with IS_LOGIN cleared. It returns that login activity so a test can
        // sign in again.
        Dialog confirm = dialog();
        assertEquals(from.getString(R.string.alert_logout), text(confirm.getWindow().getDecorView(), R.id.alertMsg));
        confirm.findViewById(R.id.btnOk).performClick();
        Activity login = follow(from);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(shown(login) instanceof LoginFragment);
        assertFalse(PreferenceHandler.readBoolean(app(), "IS_LOGIN", true));
        return login;
    }

    @Test
    public void logOutFromTheSideMenu() {
        Activity main = signIn("liam@greenleaf.example", "GreenLeaf@2024");
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        // Performs a click on side menu position 8, passing the adapter's own view for that row.
        menu.performItemClick(menu.getAdapter().getView(8, null, menu), 8, 8);
        settle();
        confirmLogout(main);
    }

    @Test
    public void logOutFromTheToolbar() {
        Activity main = signIn("owner@coastaldining.example", "Coastal@2024");
        // This account opens on ChildCustomerFragment, whose toolbar shows the logout item.
        assertTrue(shown((FragmentActivity) main, R.id.activity_main_container_frame) instanceof ChildCustomerFragment);
        MenuItem logout = ((Toolbar) main.findViewById(R.id.frag_header_toolbar)).getMenu().findItem(R.id.logout);
        assertTrue(logout.isVisible());
        // The item is passed straight to onOptionsItemSelected instead of clicking a toolbar view,
        // and settle() lets the dialog open.
        main.onOptionsItemSelected(logout);
        settle();
        confirmLogout(main);
        // Logging out from here also clears IS_PARENT, read with default true so a missing key
        // fails.
        assertFalse(PreferenceHandler.readBoolean(app(), "IS_PARENT", true));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void salesRepLogsOutFromHomeAndFromItsToolbar() {
        Activity home = signIn(REP, "SalesRep@2024");
        // First log out from the home icon, then sign in again on the returned login activity.
        click(home.getWindow().getDecorView(), R.id.icLogout);
        Activity login = confirmLogout(home);

        logIn(login, REP, "SalesRep@2024");
        home = follow(login);
        // Opening the customer search shows SalesRepCustomerFragment; its toolbar is mToolbar, not
        // the main screen's frag_header_toolbar.
        click(home.getWindow().getDecorView(), R.id.txtSearchCustomer);
        assertTrue(shown((FragmentActivity) home, R.id.activity_main_container_frame) instanceof SalesRepCustomerFragment);
        MenuItem logout = ((Toolbar) home.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.logout);
        assertTrue(logout.isVisible());
        home.onOptionsItemSelected(logout);
        settle();
        confirmLogout(home);
    }
}
