/*
 * Robolectric tests that sign users in against the test server held by AppTestBase, drive
 * MainActivity through its real views, and check both what the screens show and what the server's
 * shared State records. Navigation goes through the side menu or row taps. Rows are read only
 * after the RecyclerView has been measured and laid out. Every read or write of server.state()
 * holds its monitor. Tests that change fixture data put it back in a finally block, so later tests
 * see the original data even when an assertion fails.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dormetec.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.ChildCustomerFragment;
import com.tortario.android.fragment.MessageDetailFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProfileFragment;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.fragment.TargetMarketingFragment;
import com.tortario.android.fragment.WelcomeMessageFragment;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.State;

/** Profile, its messages and contacts, account terms, the special product request, and parent customers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndParentJobsTest extends AppTestBase {

    /**
     * The fragment now in the main container frame; the tests check its type to tell which screen
     * is up.
     */
    private static Fragment shownMain(MainActivity main) {
        return shown(main, R.id.activity_main_container_frame);
    }

    /** Taps a side-menu entry as a user does, and waits for the screen it posts. */
    private static void sideMenu(MainActivity main, int position) {
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        // Passes the adapter's own view for that position and uses the position as the id, so the
        // menu's listener sees the same row, position and id as a real tap; position 0 is the
        // profile and 7 the special product request.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        advance(600);
    }

    /**
     * Fails at once unless the profile screen appears, so later assertions start from a known
     * screen.
     */
    private static MainActivity openProfile(String email, String password) {
        MainActivity main = (MainActivity) signIn(email, password);
        sideMenu(main, 0);
        assertTrue(shownMain(main) instanceof ProfileFragment);
        return main;
    }

    private static View laidOutRow(RecyclerView list, int position) {
        // A RecyclerView creates holders only after measure and layout: the width is exactly 1080
        // and the height at most 1920, so only rows placed within that area have a holder, and any
        // other position gives null at the next line.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static State.Customer customer(int id) {
        // Takes the same lock as every other access to the server state, so the read does not
        // interleave with other code that holds it.
        synchronized (server.state()) {
            return server.state().customer(id);
        }
    }

    // ---------------------------------------------------------------- 1. profile

    @Test
    public void profileShowsTheNameBusinessAndStatusFromTheServer() {
        MainActivity main = openProfile("cafe@harbourview.example", "Harbour@2024");
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.lebelWelcome) + " Mia", text(root, R.id.txtName));
        assertEquals("Harbour View Cafe", text(root, R.id.txtBusinessName));
        assertEquals(main.getString(R.string.title_current), text(root, R.id.txtValueStatus));
        assertTrue(requests().contains("POST /api/Account/GetUserProfile"));
    }

    private static String money(double amount) {
        // US locale with grouping and two decimals, as the profile shows amounts; for example
        // 1234.5 gives "$1,234.50".
        return "$" + String.format(Locale.US, "%,.2f", amount);
    }

    @Test
    public void aRepOpensACustomersAccountWithItsBalances() {
        MainActivity main = (MainActivity) signIn("sam.taylor@wholesale.example", "SalesRep@2024");
        RecyclerView customers = main.findViewById(R.id.rvRepCustomerList);
        // The rep's list puts Harbour View Cafe in row 3, which the next line confirms before the
        // account icon is tapped.
        View cafe = laidOutRow(customers, 3);
        assertEquals("Harbour View Cafe", text(cafe, R.id.txtCustomerName));
        click(cafe, R.id.imgAccount);
        assertTrue(shownMain(main) instanceof ProfileFragment);

        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.lebelWelcome) + " Sam Taylor", text(root, R.id.txtName));
        assertEquals("Harbour View Cafe", text(root, R.id.txtBusinessName));
        double recent = 0;
        double older = 0;
        // Amounts come from the fixture's invoices for customer 1001 rather than literals, so the
        // test follows any change to them.
        synchronized (server.state()) {
            for (State.Invoice i : server.state().invoices(1001)) {
                if ("INV4001".equals(i.invoiceNumber)) {
                    recent = i.amount; // 8 days old
                } else if ("INV4002".equals(i.invoiceNumber)) {
                    older = i.amount; // 40 days old
                }
            }
        }
        // The 8-day invoice falls in the current bucket, the 40-day one in the 30 column, nothing
        // reaches 90, and the total is their sum; with 100 and 50 the total would read "$150.00".
        assertEquals(money(recent), text(root, R.id.txt_profile_current));
        assertEquals(money(older), text(root, R.id.txt_profile_30));
        assertEquals(money(0), text(root, R.id.txt_profile_90));
        assertEquals(money(recent + older), text(root, R.id.txt_profile_total));
    }

    // ---------------------------------------------------------------- 2. messages

    @Test
    public void profileListsTheMessagesAndATapOpensThatMessage() {
        MainActivity main = openProfile("cafe@harbourview.example", "Harbour@2024");
        RecyclerView list = main.findViewById(R.id.rvMessages);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = laidOutRow(list, 1);
        // Row 1 shows messages.get(1), so the list keeps the server's order.
        String message = customer(1001).messages.get(1);
        assertEquals(message, text(second, R.id.txtMessageList));

        click(second, R.id.llMessage);
        assertTrue(shownMain(main) instanceof MessageDetailFragment);
        assertEquals(message, text(main.getWindow().getDecorView(), R.id.txtMessage));
        // Back pops the detail screen and returns to the profile.
        main.onBackPressed();
        settle();
        assertTrue(shownMain(main) instanceof ProfileFragment);
    }

    // ---------------------------------------------------------------- 3. contact the supplier

    @Test
    public void contactsDialogCallsOrEmailsTheChosenContact() {
        MainActivity main = openProfile("cafe@harbourview.example", "Harbour@2024");
        click(main.getWindow().getDecorView(), R.id.txtValueEnquiry);
        // With contacts present, the enquiry tap opens a dialog rather than dialing, and the
        // latest dialog is that one.
        Dialog contacts = ShadowDialog.getLatestDialog();
        RecyclerView list = contacts.findViewById(R.id.contactDetailsRvList);
        assertEquals(2, list.getAdapter().getItemCount());
        View sam = laidOutRow(list, 1);
        assertEquals("Sam Taylor", text(sam, R.id.txtContactName));

        click(sam, R.id.txtContactPhone);
        // Tapping a phone first dismisses the dialog, then starts ACTION_DIAL with the number as
        // given, spaces included, after "tel:".
        assertFalse(contacts.isShowing());
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0400 555 901", dial.getData().toString());

        // The dialog was dismissed by the call, so the enquiry is tapped again to reopen it before
        // trying row 0's email.
        click(main.getWindow().getDecorView(), R.id.txtValueEnquiry);
        click(laidOutRow(ShadowDialog.getLatestDialog().findViewById(R.id.contactDetailsRvList), 0), R.id.txtContactEmail);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address goes in as the first entry of the EXTRA_EMAIL array, not in the data URI.
        assertEquals("service@wholesale.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void withoutContactsTheDialerGetsTheProfilePhoneAndWithoutAPhoneTheUserIsTold() {
        // Customer 2003 has no contacts, so the enquiry tap dials the profile's first phone
        // directly with no dialog.
        MainActivity main = openProfile("cronulla@coastaldining.example", "Cronulla@2024");
        click(main.getWindow().getDecorView(), R.id.txtValueEnquiry);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + customer(2003).phone1, dial.getData().toString());

        // The phone is saved so the finally block can put it back.
        String phone = customer(2003).phone1;
        synchronized (server.state()) {
            server.state().customer(2003).phone1 = null;
        }
        try {
            // Reopening the profile fetches it again, so the cleared phone is what the screen now
            // holds.
            sideMenu(main, 0);
            click(main.getWindow().getDecorView(), R.id.txtValueEnquiry);
            assertEquals(main.getString(R.string.no_number_available), ShadowToast.getTextOfLatestToast());
            // A missing number gives only the toast; no activity is started.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            synchronized (server.state()) {
                server.state().customer(2003).phone1 = phone;
            }
        }
    }

    // ---------------------------------------------------------------- 4. account terms

    @Test
    public void statusShowsOnHoldAndOpensTheTermsAndDaysOverdue() {
        synchronized (server.state()) {
            // Rewrites every invoice of 2003 to 75 days and two hours before now, in the server's
            // text format; 75 days on 14-day terms gives the 61 days overdue checked below, and
            // the extra hours keep the age at 75 whole days or more when it is counted.
            for (State.Invoice i : server.state().invoices(2003)) {
                // Unpaid for 75 days (and two hours) on 14-day terms.
                long at = System.currentTimeMillis() - 75L * 86400000L - 2 * 3600000L;
                i.invoiceDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(at));
            }
        }
        MainActivity main = openProfile("cronulla@coastaldining.example", "Cronulla@2024");
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.on_hold), text(root, R.id.txtValueStatus));

        click(root, R.id.txtValueStatus);
        View terms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("14 Days", text(terms, R.id.txt_terms));
        assertEquals("61", text(terms, R.id.txt_days_overdue));
        // The terms dialog shows "N/A" for total owing rather than an amount.
        assertEquals("N/A", text(terms, R.id.txt_total_owing));
    }

    // ---------------------------------------------------------------- 5. special product request

    @Test
    public void specialProductRequestIsSentAndKeptAndAnEmptyOneIsRefused() {
        MainActivity main = (MainActivity) signIn("cafe@harbourview.example", "Harbour@2024");
        int before;
        synchronized (server.state()) {
            // Counting first makes the check hold however many requests earlier tests left behind.
            before = server.state().specialProductRequests.size();
        }
        sideMenu(main, 7);
        Dialog request = ShadowDialog.getLatestDialog();
        EditText details = request.findViewById(R.id.etProductReq);

        // An empty field sets an error on the EditText and keeps the dialog open; nothing is sent.
        click(request.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals("Please enter product request", details.getError().toString());
        assertTrue(request.isShowing());

        details.setText("Oat milk 1L, 12 a week");
        click(request.getWindow().getDecorView(), R.id.btnSubmit);
        assertFalse(request.isShowing());
        assertEquals(main.getString(R.string.msg_spl_prod_req), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            List<State.SpecialProductRequest> kept = server.state().specialProductRequests;
            assertEquals(before + 1, kept.size());
            // The newest entry is last, tagged with the signed-in user's customer 1001 and user
            // 501.
            State.SpecialProductRequest r = kept.get(kept.size() - 1);
            assertEquals("Oat milk 1L, 12 a week", r.details);
            assertEquals(Integer.valueOf(1001), r.customerId);
            assertEquals(Integer.valueOf(501), r.userId);
        }
    }

    // ---------------------------------------------------------------- 6. parent customer

    private static RecyclerView children(MainActivity main) {
        // Asserting the screen first makes a wrong screen fail here rather than as a null list.
        assertTrue(shownMain(main) instanceof ChildCustomerFragment);
        return main.findViewById(R.id.rvCustomerList);
    }

    private static String name(RecyclerView list, int position) {
        return text(laidOutRow(list, position), R.id.txtCustomerName);
    }

    /** The customer the user's latest session works for. */
    private static Integer currentCustomer(int userId) {
        Integer current = null;
        synchronized (server.state()) {
            // Keeps the last matching session in the map's iteration order; the result is null
            // when the user has no session.
            for (State.Session s : server.state().sessions.values()) {
                if (s.userId == userId) {
                    current = s.currentCustomerId;
                }
            }
        }
        return current;
    }

    @Test
    public void parentChoosesAChildAndGoesOnToItsWelcomeAndOrderScreens() {
        // A parent customer lands straight on its child list after sign-in, with three children in
        // the fixture.
        MainActivity main = (MainActivity) signIn("owner@coastaldining.example", "Coastal@2024");
        RecyclerView list = children(main);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Coastal Dining - Bondi", name(list, 0));

        click(laidOutRow(list, 0), R.id.llCustomerRow);
        assertTrue(shownMain(main) instanceof WelcomeMessageFragment);
        assertTrue(text(main.getWindow().getDecorView(), R.id.txtDsc).contains("Coastal Dining - Bondi"));
        // Choosing a child changes the server session for user 502 to that child, not just local
        // state.
        assertEquals(Integer.valueOf(2001), currentCustomer(502));

        click(main.getWindow().getDecorView(), R.id.btnContinue);
        // Continue starts a new MainActivity, which follow returns; the chosen child's id is
        // stored in preferences, with 0 as the fallback if it is absent.
        MainActivity child = (MainActivity) follow(main);
        assertTrue(shownMain(child) instanceof PantryListFragment);
        assertEquals(2001, PreferenceHandler.readInteger(child, PreferenceHandler.CUSTOMER_ID, 0));
        // Bondi's default order list, with its nine products.
        RecyclerView items = child.findViewById(R.id.rvProductList);
        assertEquals(9, items.getAdapter().getItemCount());
    }

    @Test
    public void childCustomersComePagedAndASearchFindsByNameOrNone() {
        List<State.Customer> added = new ArrayList<>();
        synchronized (server.state()) {
            // Adds 22 children, ids 2101 to 2122, with two-digit numbers so they sort by name;
            // with the three fixture children the parent has 25.
            for (int n = 1; n <= 22; n++) {
                State.Customer venue = new State.Customer();
                venue.customerId = 2100 + n;
                venue.customerName = String.format(Locale.US, "Coastal Dining - Pop-up %02d", n);
                venue.alphaCode = "COAP" + venue.customerId;
                venue.parentCustomerId = 2000;
                added.add(venue);
            }
            server.state().customers.addAll(added);
        }
        try {
            MainActivity main = (MainActivity) signIn("owner@coastaldining.example", "Coastal@2024");
            RecyclerView list = children(main);
            // The first page holds 20 rows.
            assertEquals(20, list.getAdapter().getItemCount());

            // Scrolling far past the end loads the next page; Pop-up 18 at row 20 and Pop-up 22 at
            // row 24 show the three fixture children first and then the pop-ups in order.
            list.scrollBy(0, 100000);
            settle();
            assertEquals(25, list.getAdapter().getItemCount());
            assertEquals("Coastal Dining - Pop-up 22", name(list, 24));
            assertEquals("Coastal Dining - Pop-up 18", name(list, 20));

            // A search is paged with its query.
            SearchView search = main.setSearchView();
            // The lowercase query still finds all 22 pop-ups, paged again as 20 and then 2.
            search.setQuery("pop-up", true);
            settle();
            // Fetched again after each search so the assertions read the list now on screen.
            list = children(main);
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollBy(0, 100000);
            settle();
            assertEquals(22, list.getAdapter().getItemCount());
            assertEquals("Coastal Dining - Pop-up 22", name(list, 21));

            search.setQuery("cronulla", true);
            settle();
            list = children(main);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Coastal Dining - Cronulla", name(list, 0));

            search.setQuery("Paddington", true);
            settle();
            // With no match, the empty-state text appears and the list is hidden.
            assertEquals(main.getString(R.string.no_customer_found), text(main.getWindow().getDecorView(), R.id.txtNoData));
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            synchronized (server.state()) {
                server.state().customers.removeAll(added);
            }
        }
    }

    // ---------------------------------------------------------------- 7. side menu after the parent's PDFs

    @Test
    public void afterTheChildsPdfsTheToolbarsRightIconOpensTheSideMenu() {
        State.Customer bondi = customer(2001);
        synchronized (server.state()) {
            // Turning on the feature with one PDF puts the PDF screen between the child's welcome
            // and its order list; both changes are undone in the finally block.
            bondi.features.put("TargetMarketing", true);
            bondi.targetMarketingPdfs.add("bondi-summer-menu.pdf");
        }
        try {
            MainActivity main = (MainActivity) signIn("owner@coastaldining.example", "Coastal@2024");
            click(laidOutRow(children(main), 0), R.id.llCustomerRow);
            click(main.getWindow().getDecorView(), R.id.btnContinue);
            Fragment pdf = shownMain(main);
            assertTrue(pdf instanceof TargetMarketingFragment);
            // The WebView loads the viewer prefix followed by the server's file URL for that PDF.
            assertEquals(Constants.PDF_VIEWER + server.url() + "/files/pdf/bondi-summer-menu.pdf",
                    shadowOf((WebView) pdf.getView().findViewById(R.id.wbPdf)).getLastLoadedUrl());

            MenuItem next = ((Toolbar) main.findViewById(R.id.frag_header_toolbar)).getMenu().findItem(R.id.right_icon);
            assertTrue(next.isVisible());
            // The toolbar's right icon is selected through the activity's handler, as a tap on the
            // menu item would be.
            main.onOptionsItemSelected(next);
            advance(600);
            // Afterwards the side menu is in its own frame and the main frame holds Bondi's order
            // list with its nine products.
            assertTrue(shown(main, R.id.activity_main_side_menu) instanceof SideMenuFragment);
            assertTrue(shownMain(main) instanceof PantryListFragment);
            assertEquals(9, ((RecyclerView) main.findViewById(R.id.rvProductList)).getAdapter().getItemCount());
        } finally {
            synchronized (server.state()) {
                bondi.features.put("TargetMarketing", false);
                bondi.targetMarketingPdfs.clear();
            }
        }
    }
}
