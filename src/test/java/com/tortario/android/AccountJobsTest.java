/*
 * Robolectric tests that drive the account screens through their real views and check both the
 * screen and the server's recorded state. Each test starts the app, types into fields by view id
 * and clicks by id. It then asserts which fragment a container frame holds, which error a field or
 * input layout shows, or which toast appeared last. Server-side users, customers and sent mails
 * are looked up while holding the state object's lock. Successful flows end by signing in with the
 * new credentials, so a change counts only once it works for login.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.ChangeForgotPasswordFragment;
import com.tortario.android.fragment.ChangePasswordFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.ForgotPasswordFragment;
import com.tortario.android.fragment.LoginFragment;
import com.tortario.android.fragment.PrivacyPolicyFragment;
import com.tortario.android.fragment.ProfileFragment;
import com.tortario.android.fragment.RegistrationFragment;
import com.tortario.android.fragment.TargetMarketingFragment;
import com.tortario.android.fragment.TermsConditionFragment;
import com.tortario.android.fragment.WelcomeMessageFragment;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import standin.State;

/** Register, forgot / reset / change password, the terms pages and the welcome message. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /**
     * Casts to FragmentActivity and asks the inherited helper for the fragment in the login frame
     * layout; the cast throws ClassCastException for any other activity type.
     */
    private static Fragment shown(Activity activity) {
        return shown((FragmentActivity) activity, R.id.activity_login_framelayout);
    }

    /**
     * Sets the text directly, so no key events run; any TextView subclass such as EditText works,
     * and an id not in the layout gives a NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the layout's error as a String, or null when none is set, so tests can assert that a
     * field's error was cleared.
     */
    private static String error(Activity activity, int inputLayoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Holds the state lock during the lookup; the registration test expects null back for an email
     * that was never created.
     */
    private static State.User user(String email) {
        synchronized (server.state()) {
            return server.state().user(email);
        }
    }

    /**
     * Fills the login form and clicks sign-in without leaving the login activity, so the test can
     * then inspect which fragment the login frame shows.
     */
    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.frag_login_username, email);
        type(login, R.id.frag_login_password, password);
        click(login.getWindow().getDecorView(), R.id.frag_login_btn);
    }

    // ---------------------------------------------------------------- 5. register

    private static void fillRegistration(Activity a, String name, String email, String mobile, String address,
                                         String suburb, String postcode, String password) {
        // Business name and ABN are fixed, so the validation test varies only the other seven
        // fields.
        type(a, R.id.etContactName, name);
        type(a, R.id.etBusinessName, "Bayside Bakehouse");
        type(a, R.id.etEmail, email);
        type(a, R.id.etMobile, mobile);
        type(a, R.id.etAbn, "51 824 753 556");
        type(a, R.id.etAddress, address);
        type(a, R.id.etSuburb, suburb);
        type(a, R.id.etPostcode, postcode);
        type(a, R.id.etRegPassword, password);
        // Every call submits, so each call runs a full validation pass, and the assertions see
        // only the outcome of the latest one.
        click(a.getWindow().getDecorView(), R.id.btnRegister);
    }

    @Test
    public void registerCreatesTheAccountWhichCanThenSignIn() {
        Activity login = launchApp();
        // The sign-up link swaps the login frame to the registration fragment within the same
        // activity.
        click(login.getWindow().getDecorView(), R.id.frag_signup);
        assertTrue(shown(login) instanceof RegistrationFragment);

        fillRegistration(login, "Nina Rossi", "nina@baysidebakehouse.example", "0412555777",
                "12 Bay Street", "Brighton", "3186", "Bayside2025");

        // Success shows the success toast and returns the frame to the login fragment.
        assertEquals(login.getString(R.string.reg_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login) instanceof LoginFragment);
        // The server must have created a user and a customer record; the user's customerId links
        // the two.
        State.User created = user("nina@baysidebakehouse.example");
        assertNotNull(created);
        synchronized (server.state()) {
            State.Customer customer = server.state().customer(created.customerId);
            assertEquals("Bayside Bakehouse", customer.customerName);
            assertEquals("Brighton", customer.suburb);
        }

        // Reaching MainActivity with the new credentials proves the server stored a working
        // password.
        Activity main = signIn("nina@baysidebakehouse.example", "Bayside2025");
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void registrationChecksEachFieldAndTheServerRefusesATakenEmail() {
        Activity a = launchApp();
        click(a.getWindow().getDecorView(), R.id.frag_signup);

        // Each call breaks exactly one field, and each assertion reads the error from that field's
        // own layout.
        fillRegistration(a, "", "x@y.example", "0412555777", "1 A St", "Kew", "3101", "Abcdefg1");
        assertEquals(a.getString(R.string.validate_contact_name), error(a, R.id.inputLayoutContactName));
        // An email with nothing after the at sign but a bare word is rejected by the format check.
        fillRegistration(a, "Jo", "x@y", "0412555777", "1 A St", "Kew", "3101", "Abcdefg1");
        assertEquals(a.getString(R.string.alert_valid_email), error(a, R.id.inputLayoutEmail));
        // Nine digits, against ten in the valid number, trigger the minimum-length error.
        fillRegistration(a, "Jo", "x@y.example", "041255577", "1 A St", "Kew", "3101", "Abcdefg1");
        assertEquals(a.getString(R.string.validate_phone_min_char), error(a, R.id.inputLayoutMobile));
        fillRegistration(a, "Jo", "x@y.example", "0412555777", "", "Kew", "3101", "Abcdefg1");
        assertEquals(a.getString(R.string.validate_streetaddress), error(a, R.id.inputLayoutAddress));
        fillRegistration(a, "Jo", "x@y.example", "0412555777", "1 A St", "", "3101", "Abcdefg1");
        // The address error from the previous call is cleared once that field is valid again.
        assertNull(error(a, R.id.inputLayoutAddress));
        assertEquals(a.getString(R.string.validate_suburb), error(a, R.id.inputLayoutSuburb));
        fillRegistration(a, "Jo", "x@y.example", "0412555777", "1 A St", "Kew", "", "Abcdefg1");
        assertEquals(a.getString(R.string.validate_postcode), error(a, R.id.inputLayoutPostcode));
        // Four characters fail the minimum password length.
        fillRegistration(a, "Jo", "x@y.example", "0412555777", "1 A St", "Kew", "3101", "Abc1");
        assertEquals(a.getString(R.string.validate_password_min_char), error(a, R.id.inputLayoutRegPassword));
        // Eight letters with no digit are long enough yet get the pattern hint error, a message
        // distinct from the length error.
        fillRegistration(a, "Jo", "x@y.example", "0412555777", "1 A St", "Kew", "3101", "Abcdefgh");
        assertEquals(a.getString(R.string.hint_validate_password), error(a, R.id.inputLayoutRegPassword));
        // No invalid submission may reach the server, so no user exists for the email used
        // throughout.
        assertNull(user("x@y.example"));

        // Fully valid input whose email belongs to a seeded account passes every local check, so
        // the refusal comes from the server as a toast and the form stays on screen.
        fillRegistration(a, "Jo", "liam@greenleaf.example", "0412555777", "1 A St", "Kew", "3101", "Abcdefg1");
        assertEquals("An account with this email address already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a) instanceof RegistrationFragment);
    }

    // ---------------------------------------------------------------- 6. forgot password

    @Test
    public void forgotPasswordGetsAResetLinkForAKnownAddress() {
        Activity login = launchApp();
        click(login.getWindow().getDecorView(), R.id.frag_login_forgot_password);
        assertTrue(shown(login) instanceof ForgotPasswordFragment);

        // Uses an account already present in the server state.
        type(login, R.id.frag_forgot_password_email, "owner@coastaldining.example");
        click(login.getWindow().getDecorView(), R.id.frag_forgot_password_send);

        // The toast echoes the address the link was sent to, and the frame returns to login.
        assertEquals("A link to reset your password has been sent to owner@coastaldining.example.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login) instanceof LoginFragment);
        // The server stores a reset token on the user, and the newest recorded mail must go to
        // that user with a body ending in the reset path carrying that token.
        String token = user("owner@coastaldining.example").resetToken;
        assertNotNull(token);
        synchronized (server.state()) {
            // The newest mail is the last entry of sentEmails, so this relies on no other mail
            // being sent after the request.
            State.SentEmail mail = server.state().sentEmails.get(server.state().sentEmails.size() - 1);
            assertEquals("owner@coastaldining.example", mail.to);
            assertTrue(mail.body.endsWith("reset-password?code=" + token));
        }
    }

    @Test
    public void forgotPasswordChecksTheEmailAndTheServerRefusesAnUnknownOne() {
        Activity a = launchApp();
        click(a.getWindow().getDecorView(), R.id.frag_login_forgot_password);

        // Submitting an empty field gives the enter-email error without typing anything.
        click(a.getWindow().getDecorView(), R.id.frag_forgot_password_send);
        assertEquals(a.getString(R.string.enter_email_fp), error(a, R.id.il_email));
        // An address with nothing after the at sign fails the format check.
        type(a, R.id.frag_forgot_password_email, "nobody@");
        click(a.getWindow().getDecorView(), R.id.frag_forgot_password_send);
        assertEquals(a.getString(R.string.alert_valid_email), error(a, R.id.il_email));

        // A well-formed but unknown address passes local checks; the server's refusal shows as a
        // toast and the forgot-password fragment stays.
        type(a, R.id.frag_forgot_password_email, "nobody@nowhere.example");
        click(a.getWindow().getDecorView(), R.id.frag_forgot_password_send);
        assertEquals("No account is registered with this email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a) instanceof ForgotPasswordFragment);
    }

    // ---------------------------------------------------------------- 7. reset from the link

    /** Asks for a reset on the login screen and opens the link of the e-mail the server sent. */
    private static ChangeForgotPasswordFragment openResetLink(String email) {
        Activity login = launchApp();
        click(login.getWindow().getDecorView(), R.id.frag_login_forgot_password);
        type(login, R.id.frag_forgot_password_email, email);
        click(login.getWindow().getDecorView(), R.id.frag_forgot_password_send);
        String body;
        synchronized (server.state()) {
            body = server.state().sentEmails.get(server.state().sentEmails.size() - 1).body;
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(body.substring(body.indexOf("https://"))));
        // With CATEGORY_BROWSABLE set, resolving through the package manager checks that the
        // manifest routes the link to the ChangeForgotPasswordFragment activity.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ChangeForgotPasswordFragment.class.getName(), handler.activityInfo.name);
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept typing.
        return Robolectric.buildActivity(ChangeForgotPasswordFragment.class, link).setup().get();
    }

    private static void submitNewPassword(Activity a, String password, String confirm) {
        type(a, R.id.frag_change_password_new, password);
        type(a, R.id.frag_change_password_confirm, confirm);
        click(a.getWindow().getDecorView(), R.id.frag_change_password_submit);
    }

    @Test
    public void resetLinkSetsTheNewPasswordWhichThenSignsIn() {
        ChangeForgotPasswordFragment reset = openResetLink("bondi@coastaldining.example");

        // The same value in both fields passes every check.
        submitNewPassword(reset, "Bondi@2025new", "Bondi@2025new");

        // Success shows a toast and finishes the activity; the server keeps the new password and
        // clears the token, so the same link cannot be used again.
        assertEquals("Password reset successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals("Bondi@2025new", user("bondi@coastaldining.example").password);
        assertNull(user("bondi@coastaldining.example").resetToken);
        Activity signedIn = signIn("bondi@coastaldining.example", "Bondi@2025new");
        assertEquals(MainActivity.class, signedIn.getClass());
    }

    @Test
    public void resetChecksTheNewPasswordAndAnUsedLinkIsRefused() {
        ChangeForgotPasswordFragment a = openResetLink("cronulla@coastaldining.example");
        // Errors here are set on the EditTexts themselves rather than on input layouts, so they
        // are read through each field's getError.
        EditText password = a.findViewById(R.id.frag_change_password_new);
        EditText confirm = a.findViewById(R.id.frag_change_password_confirm);

        // An empty new password is flagged on the new-password field.
        submitNewPassword(a, "", "Cronulla@2025");
        assertEquals(a.getString(R.string.enter_password), password.getError().toString());
        // An empty confirmation is flagged on the confirm field with the same message.
        submitNewPassword(a, "Cronulla@2025", "");
        assertEquals(a.getString(R.string.enter_password), confirm.getError().toString());
        // Six characters fail the minimum-length check.
        submitNewPassword(a, "Cro@25", "Cro@25");
        assertEquals(a.getString(R.string.validate_password_min_char), password.getError().toString());
        // Long enough yet rejected by the pattern rule, which gives the hint error instead of the
        // length error.
        submitNewPassword(a, "Cronulla-new", "Cronulla-new");
        assertEquals(a.getString(R.string.hint_validate_password), password.getError().toString());
        // Two valid but different values are flagged on the confirm field.
        submitNewPassword(a, "Cronulla@2025", "Cronulla@2026");
        assertEquals(a.getString(R.string.confirm_password_error), confirm.getError().toString());
        // After all the rejected submissions the activity is still open and the seeded password on
        // the server is unchanged.
        assertFalse(a.isFinishing());
        assertEquals("Cronulla@2024", user("cronulla@coastaldining.example").password);

        // The token is used up once the password is set; the same link then is refused.
        submitNewPassword(a, "Cronulla@2025", "Cronulla@2025");
        // A new activity built from the same intent replays the same link and token.
        Intent again = a.getIntent();
        ChangeForgotPasswordFragment reopened = Robolectric.buildActivity(ChangeForgotPasswordFragment.class, again).setup().get();
        submitNewPassword(reopened, "Cronulla@2026", "Cronulla@2026");
        // The server rejects the spent token, and the password stays at the value set just before.
        assertEquals("The reset link is invalid or has expired.", ShadowToast.getTextOfLatestToast());
        assertEquals("Cronulla@2025", user("cronulla@coastaldining.example").password);
    }

    // ---------------------------------------------------------------- 8. change password

    /** Signs in and opens the change-password screen from the profile (side menu, My Profile). */
    private static MainActivity openChangePassword(String email, String password) {
        MainActivity main = (MainActivity) signIn(email, password);
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        // performItemClick needs a row view, so the adapter builds the first row to pass along;
        // the profile fragment check that follows confirms row 0 opens the profile.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Advances time through the inherited helper so delayed work after the menu click runs
        // before the fragment is checked.
        advance(600);
        assertTrue(shown(main, R.id.activity_main_container_frame) instanceof ProfileFragment);
        // The change-password fragment replaces the profile in the same main container.
        click(main.getWindow().getDecorView(), R.id.txtChangePassword);
        assertTrue(shown(main, R.id.activity_main_container_frame) instanceof ChangePasswordFragment);
        return main;
    }

    private static void changePassword(Activity a, String current, String password, String confirm) {
        type(a, R.id.frag_change_password_current, current);
        type(a, R.id.frag_change_password_new, password);
        type(a, R.id.frag_change_password_confirm, confirm);
        click(a.getWindow().getDecorView(), R.id.frag_change_password_submit);
    }

    @Test
    public void changePasswordFromTheProfileSetsTheNewPasswordWhichThenSignsIn() {
        MainActivity main = openChangePassword("liam@greenleaf.example", "GreenLeaf@2024");

        // The correct current password with a matching new pair passes every check.
        changePassword(main, "GreenLeaf@2024", "GreenLeaf@2025", "GreenLeaf@2025");

        // The server must hold the new password right after the success toast.
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("GreenLeaf@2025", user("liam@greenleaf.example").password);
        // Back pops the change-password fragment, and settle lets the transaction finish before
        // the profile is checked.
        main.onBackPressed();
        settle();
        assertTrue(shown(main, R.id.activity_main_container_frame) instanceof ProfileFragment);
        // Signed out, the new password signs in.
        PreferenceHandler.writeBoolean(main, "IS_LOGIN", false);
        assertEquals(MainActivity.class, signIn("liam@greenleaf.example", "GreenLeaf@2025").getClass());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheServerChecksTheOldPassword() {
        MainActivity a = openChangePassword("cafe@harbourview.example", "Harbour@2024");
        EditText current = a.findViewById(R.id.frag_change_password_current);
        EditText confirm = a.findViewById(R.id.frag_change_password_confirm);

        // An empty current password is flagged on that field.
        changePassword(a, "", "Harbour@2025", "Harbour@2025");
        assertEquals(a.getString(R.string.enter_password), current.getError().toString());
        // A mismatched confirmation is flagged on the confirm field.
        changePassword(a, "Harbour@2024", "Harbour@2025", "Harbour@2026");
        assertEquals(a.getString(R.string.confirm_password_error), confirm.getError().toString());

        // A wrong old password passes local checks; the server refuses it with a toast and the
        // stored password stays the same.
        changePassword(a, "Harbour@2023", "Harbour@2025", "Harbour@2025");
        assertEquals("The old password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals("Harbour@2024", user("cafe@harbourview.example").password);
    }

    // ---------------------------------------------------------------- 9. terms and privacy pages

    private static String asset(String name) throws Exception {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file; an empty asset makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void termsOfUseAndPrivacyPagesOpenFromTheLoginScreenAndBackReturns() throws Exception {
        Activity login = launchApp();

        click(login.getWindow().getDecorView(), R.id.txtTerms);
        Fragment terms = shown(login);
        assertTrue(terms instanceof TermsConditionFragment);
        // The page must have loaded the bundled HTML asset by its file URL, and the asset check
        // that follows proves that file exists and holds HTML.
        WebView page = terms.getView().findViewById(R.id.wbTerms);
        assertEquals("file:///android_asset/termsOfUse.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset("termsOfUse.html").contains("<html"));
        // The header back icon returns the frame to the login fragment.
        click(terms.getView(), R.id.frag_header_back_icon);
        assertTrue(shown(login) instanceof LoginFragment);

        click(login.getWindow().getDecorView(), R.id.txtPrivacy);
        Fragment privacy = shown(login);
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        page = privacy.getView().findViewById(R.id.wbPrivacy);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset("privacy.html").contains("<html"));
        // The privacy page is left with the system back instead, so both ways back are covered.
        login.onBackPressed();
        settle();
        assertTrue(shown(login) instanceof LoginFragment);
    }

    // ---------------------------------------------------------------- 10. welcome message

    @Test
    public void welcomeMessageShowsTheOrderingInfoAndContinueGoesThroughThePdfsToTheMainScreen() {
        Activity login = launchApp();
        // The seeded account lands on the welcome message fragment inside the same login activity.
        logIn(login, "cafe@harbourview.example", "Harbour@2024");

        assertTrue(shown(login) instanceof WelcomeMessageFragment);
        View root = login.getWindow().getDecorView();
        // The intro text and order cut-off shown must match customer 1001's values in the server
        // state, read under its lock.
        synchronized (server.state()) {
            State.Customer cafe = server.state().customer(1001);
            assertEquals(cafe.introDescription, text(root, R.id.txtDsc));
            assertEquals(cafe.orderCutOff, text(root, R.id.txtCounter));
        }
        // requests() lists the calls the server received as method and path; the welcome screen
        // must have fetched the default ordering info.
        assertTrue(requests().contains("POST /api/Account/GetDefaultOrderingInfo"));

        // Continue opens the target-marketing page, whose WebView loads the PDF viewer prefix
        // followed by the server's file URL.
        click(root, R.id.btnContinue);
        Fragment target = shown(login);
        assertTrue(target instanceof TargetMarketingFragment);
        String url = shadowOf((WebView) target.getView().findViewById(R.id.wbPdf)).getLastLoadedUrl();
        assertEquals(Constants.PDF_VIEWER + server.url() + "/files/pdf/winter-specials.pdf", url);

        // Here the header back icon moves on to the notice-board PDF instead of returning.
        click(root, R.id.frag_header_back_icon);
        Fragment notice = shown(login);
        assertTrue(notice instanceof CommonPdfFragment);
        url = shadowOf((WebView) notice.getView().findViewById(R.id.wbPdf)).getLastLoadedUrl();
        assertEquals(Constants.PDF_VIEWER + server.url() + "/files/pdf/notice-board.pdf", url);

        // The back icon on the last PDF must lead to MainActivity, as returned by follow for the
        // login activity.
        click(root, R.id.frag_header_back_icon);
        assertEquals(MainActivity.class, follow(login).getClass());
    }
}
