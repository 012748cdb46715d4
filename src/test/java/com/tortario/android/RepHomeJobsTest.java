/*
 * Robolectric tests of the rep's home screen under a tablet configuration, run through the base
 * class helpers such as signIn, click, settle, shown, text, row and dialogWith. Each test signs in
 * as the same rep and taps through the screens. It then compares what they show with the server's
 * customers, carts, pantry lists and features, and reads that shared state only inside blocks
 * synchronized on server.state(). Every test that turns a main feature on or off, or adds
 * customers, puts it back in a finally block, so later tests start from the seeded setup. The
 * helpers at the end find a customer row by name, read toolbar item visibility, look up the rep's
 * user record, gather a customer's pantry list names and parse dd/MM/yyyy dates.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.fragment.BarcodeScanAllowPermissionFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.SalesRepCartFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;
import com.tortario.android.fragment.SalesRepSearchScreen;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.State;

/**
 * The sales rep's home on a tablet (HomeActivity): the start screen the features choose, the
 * toolbar items, Back on the root; the rep's customer list; opening a customer; and the customer
 * info panel of the customer's workspace. (Logging out from home and its toolbar is in
 * LaunchAndLoginJobsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public class RepHomeJobsTest extends AppTestBase {

    /**
     * Every test signs in with this address, and rep() finds the server's user record by it, so
     * the seeded state needs a user with exactly this email.
     */
    private static final String REP = "sam.taylor@wholesale.example";
    /**
     * The frame whose current fragment shown() reads to tell which screen is up.
     */
    private static final int CONTAINER = R.id.activity_main_container_frame;

    @Test
    public void homeOpensOnTheSearchScreenAndBackThereAsksBeforeLeaving() {
        // The cast holds only if this rep's sign-in lands on HomeActivity; any other activity
        // would throw ClassCastException here.
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        // With the default features (advanced pantry on), the search screen is the root, and the
        // toolbar stays hidden there.
        assertTrue(shown(home, CONTAINER) instanceof SalesRepSearchScreen);
        assertEquals(home.getString(R.string.txt_welcome) + " Sam Taylor", text(root, R.id.txtUserName));
        assertEquals(View.GONE, home.findViewById(R.id.mToolbar).getVisibility());

        // Back on the root does not finish straight away; it shows a confirm dialog, and settle
        // lets the dialog appear before it is looked up.
        home.onBackPressed();
        settle();
        Dialog ask = dialogWith(R.id.alertMsg);
        assertEquals(home.getString(R.string.exit_app), text(ask.getWindow().getDecorView(), R.id.alertMsg));
        // Cancel closes the dialog and the activity stays open.
        ask.findViewById(R.id.btnCancel).performClick();
        assertFalse(home.isFinishing());

        // A second Back shows the question again, and this time OK finishes the activity.
        home.onBackPressed();
        settle();
        dialogWith(R.id.alertMsg).findViewById(R.id.btnOk).performClick();
        assertTrue(home.isFinishing());
    }

    /** Without advanced pantry the customer list is the root: Back there asks, Back from a customer pops. */
    @Test
    public void withoutAdvancedPantryTheCustomerListIsTheRootAndBackThereAsks() {
        // The feature has to be off before sign-in, because the root screen is chosen when home
        // opens; the finally block sets it back to true for the other tests.
        setMainFeature("IsAdvancedPantry", false);
        try {
            HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
            View root = home.getWindow().getDecorView();
            assertTrue(shown(home, CONTAINER) instanceof SalesRepCustomerFragment);
            assertEquals(home.getString(R.string.txt_select_customer), text(root, R.id.titleName));

            // With the customer list as root, opening a customer stacks the workspace on top, so
            // the first Back only pops back to the list.
            openCustomer(root, "Sunrise Bakery");
            home.onBackPressed();
            settle();
            assertTrue(shown(home, CONTAINER) instanceof SalesRepCustomerFragment);
            assertFalse(home.isFinishing());

            // Now on the root, Back asks before leaving, as it does on the search screen.
            home.onBackPressed();
            settle();
            assertEquals(home.getString(R.string.exit_app), text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertMsg));
            dialogWith(R.id.alertMsg).findViewById(R.id.btnOk).performClick();
            assertTrue(home.isFinishing());
        } finally {
            setMainFeature("IsAdvancedPantry", true);
        }
    }

    @Test
    public void toolbarItemsActInTheCustomerWorkspace() {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        // From the search screen, this entry leads to the rep's customer list, where openCustomer
        // looks for the row.
        click(root, R.id.txtSearchCustomer);
        openCustomer(root, "Northside Pub & Bistro");
        // In the customer workspace all four toolbar items are visible.
        assertTrue(menuShows(home, R.id.cart) && menuShows(home, R.id.copyPantry) && menuShows(home, R.id.scanBarcode)
                && menuShows(home, R.id.search));

        // Cart: the customer's open cart as the server holds it.
        click(root, R.id.cart);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        RecyclerView cart = root.findViewById(R.id.rvList);
        // The shared state is read under its own monitor, as every read in these tests is.
        synchronized (server.state()) {
            // The cart screen shows one row per line of customer 3003's server cart.
            assertEquals(server.state().cart(3003, true).lines.size(), cart.getAdapter().getItemCount());
        }
        // Back from the cart returns to the customer's pantry list.
        home.onBackPressed();
        settle();
        assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);

        // Scan: the barcode screen, opened for the rep.
        click(root, R.id.scanBarcode);
        assertTrue(shown(home, CONTAINER) instanceof BarcodeScanAllowPermissionFragment);
        // Back from the scanner, settled so the pantry list is showing again before the next
        // toolbar tap.
        home.onBackPressed();
        settle();

        // Copy: the selected pantry list is copied under a new name for this customer.
        click(root, R.id.copyPantry);
        // The copy dialog is found by its name field.
        Dialog copy = dialogWith(R.id.etFavlistName);
        ((EditText) copy.findViewById(R.id.etFavlistName)).setText("Weekend Orders");
        copy.findViewById(R.id.btnOk).performClick();
        settle();
        synchronized (server.state()) {
            // The copy is checked on the server by name, among all of customer 3003's pantry
            // lists.
            assertTrue(pantryNames(3003).contains("Weekend Orders"));
        }

        // Search: opening it hides the other items; a query lists this customer's matching products.
        click(root, R.id.search_button);
        assertFalse(menuShows(home, R.id.cart) || menuShows(home, R.id.copyPantry) || menuShows(home, R.id.scanBarcode));
        // Passing true submits the query, so the search runs rather than only filling the field.
        home.mSearchView.setQuery("cheese", true);
        settle();
        RecyclerView products = root.findViewById(R.id.rvProductList);
        // Three products match, and the first row is checked by name.
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("Parmesan Grated 1kg", text(row(products, 0), R.id.txtProductName));
    }

    @Test
    public void customerListPagesSearchesAndSaysWhenNoneIsFound() {
        // Keeps exactly the customers this test adds, so the finally block removes only these.
        List<State.Customer> added = new ArrayList<>();
        synchronized (server.state()) {
            State.User sam = rep();
            // Twenty customers with ids 4101 to 4120, named with letters A to T (i = 1 gives 'A',
            // i = 20 gives 'T'); each is tied to the rep both by repUserId and in the rep's
            // customerIds.
            for (int i = 1; i <= 20; i++) {
                State.Customer c = new State.Customer();
                c.customerId = 4100 + i;
                c.customerName = "Bayside Kiosk " + (char) ('A' + i - 1);
                c.alphaCode = "BAYK" + i;
                c.contactName = "Kiosk manager";
                c.repUserId = sam.userId;
                server.state().customers.add(c);
                sam.customerIds.add(c.customerId);
                added.add(c);
            }
        }
        try {
            HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
            View root = home.getWindow().getDecorView();
            click(root, R.id.txtSearchCustomer);
            RecyclerView list = root.findViewById(R.id.rvRepCustomerList);
            // Only 20 rows come at first, though the rep now has the seeded customers as well as
            // the 20 added; scrolling to row 19 and settling loads the rest.
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(19);
            settle();
            synchronized (server.state()) {
                assertEquals(server.state().repCustomers(rep()).size(), list.getAdapter().getItemCount());
            }
            // Once everything is loaded, the last row is the seeded customer rather than one of
            // the added ones.
            assertEquals("Sunrise Bakery", text(row(list, list.getAdapter().getItemCount() - 1), R.id.txtCustomerName));

            click(root, R.id.search_button);
            home.mSearchView.setQuery("bakery", true);
            settle();
            // A query matching one customer leaves a single row, checked by its account number.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("SUNR01", text(row(list, 0), R.id.txtAccountNo));

            // A query with no match hides the list and shows the no-customer message instead.
            home.mSearchView.setQuery("Hobart", true);
            settle();
            TextView none = root.findViewById(R.id.txtNoCustomer);
            assertEquals(View.VISIBLE, none.getVisibility());
            assertEquals(home.getString(R.string.no_customer_found), none.getText().toString());
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            // Undoes the setup under the state lock; Integer.valueOf makes List.remove take the id
            // as an object to remove, not as an index (remove(4101) on an int would mean index
            // 4101).
            synchronized (server.state()) {
                server.state().customers.removeAll(added);
                for (State.Customer c : added) {
                    rep().customerIds.remove(Integer.valueOf(c.customerId));
                }
            }
        }
    }

    @Test
    public void openingACustomerHandsItsProfileRunNumbersAndFeaturesToTheWorkspace() {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        click(root, R.id.txtSearchCustomer);
        // Opening one customer, going back and then opening another proves that the workspace
        // takes the second customer's data and nothing left over from the first.
        openCustomer(root, "Green Leaf Grocer");
        home.onBackPressed();
        settle();
        openCustomer(root, "Sunrise Bakery");

        assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);
        assertEquals("Sunrise Bakery", text(root, R.id.titleName));
        assertEquals("Sunrise Bakery", text(root, R.id.txtCustomerName));
        // After opening, the activity's profile, the stored customer id (0 if none is stored) and
        // the customer comment (none) all belong to customer 3002.
        assertEquals(3002, home.getCustomerProfile().getCustomerID().intValue());
        assertNull(home.getCustomerComment());
        assertEquals(3002, PreferenceHandler.readInteger(home, PreferenceHandler.CUSTOMER_ID, 0));
        // The customer's features are read back as the object stored in shared preferences under
        // KEY_CUSTOMER_FAETURE.
        GetCustomerFeatureResponse features = (GetCustomerFeatureResponse) Utilities.getInstance(home)
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        RecyclerView pantry = root.findViewById(R.id.rvProductList);
        List<String> shownItems = new ArrayList<>();
        // Collects the product name of every pantry row the adapter holds, so the whole list can
        // be compared with the server.
        for (int i = 0; i < pantry.getAdapter().getItemCount(); i++) {
            shownItems.add(text(row(pantry, i), R.id.txtProductName));
        }
        synchronized (server.state()) {
            // Expected run numbers are the distinct, non-null runNo values over all of the rep's
            // customers, sorted as strings; for example R02, R01, null, R02 gives [R01, R02].
            List<String> runs = new ArrayList<>();
            for (State.Customer c : server.state().repCustomers(rep())) {
                for (String r : c.runNo.values()) {
                    if (r != null && !runs.contains(r)) {
                        runs.add(r);
                    }
                }
            }
            runs.sort(String::compareTo);
            assertEquals(runs, home.getRepRunNumber());
            // Green Leaf may order in decimals, Sunrise Bakery may not: the features are the bakery's.
            assertFalse(server.state().customer(3002).feature("IsAllowDecimal"));
            assertFalse(features.getResult().getCustomerFeatures().isIsAllowDecimal());
            List<String> pantryItems = new ArrayList<>();
            // Expected items are the product names in customer 3002's default pantry lists; both
            // sides are sorted, so the order on screen does not matter.
            for (State.PantryList p : server.state().pantryLists) {
                if (p.customerId == 3002 && p.isDefault) {
                    for (State.PantryItem item : p.items) {
                        pantryItems.add(server.state().product(item.productId).productName);
                    }
                }
            }
            pantryItems.sort(String::compareTo);
            shownItems.sort(String::compareTo);
            assertEquals(pantryItems, shownItems);
        }
        Spinner runNumber = root.findViewById(R.id.spinRunNumber);
        // The run number spinner offers exactly the rep's run numbers.
        assertEquals(home.getRepRunNumber().size(), runNumber.getCount());
    }

    @Test
    public void customerInfoPanelShowsTheOrderHeaderAndChangesIt() {
        // The date picker is off unless a test turns it on, so it is turned on here and set back
        // to false in the finally block.
        setMainFeature("IsDatePickerEnabled", true);
        try {
            HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
            View root = home.getWindow().getDecorView();
            click(root, R.id.txtSearchCustomer);
            openCustomer(root, "Northside Pub & Bistro");

            // The weekday shown is the key into the customer's per-day packingSeq and runNo maps.
            String day = text(root, R.id.txtDeliveryDay);
            Spinner runNumber = root.findViewById(R.id.spinRunNumber);
            synchronized (server.state()) {
                State.Customer northside = server.state().customer(3003);
                assertEquals("NORT01", text(root, R.id.txtAccountNo));
                assertEquals(northside.packingSeq.get(day), text(root, R.id.txtPackingSeq));
                assertEquals(northside.runNo.get(day), runNumber.getSelectedItem());
                // The order value is the sum of quantity × price over the cart lines, formatted as
                // "$%.2f"; for example 2 × 3.50 + 1 × 4.25 gives "$11.25".
                double total = 0;
                for (State.CartLine l : server.state().cart(3003, true).lines) {
                    total += l.quantity * l.price;
                }
                assertEquals(String.format(Locale.US, "$%.2f", total), text(root, R.id.txtOrderValue));
            }
            // The delivery date, parsed as dd/MM/yyyy, falls on the weekday the panel shows.
            assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(parse(text(root, R.id.txtDeliveryDate))), day);
            // With no external document entered yet, the panel shows N/A.
            assertEquals("N/A", text(root, R.id.txtExternalDoc));
            assertEquals(home.getString(R.string.margin) + " 29.84%", text(root, R.id.txtMargin));

            // Packing sequence, typed in.
            click(root, R.id.txtPackingSeq);
            Dialog seq = dialogWith(R.id.etPackingSeq);
            ((EditText) seq.findViewById(R.id.etPackingSeq)).setText(" 14 ");
            seq.findViewById(R.id.btnOk).performClick();
            assertEquals("14", text(root, R.id.txtPackingSeq));
            assertEquals("14", PreferenceHandler.readString(home, PreferenceHandler.KEY_PACKING_SEQ, ""));

            // Delivery date: the picker, one day on from its first date, confirmed; the packing
            // sequence and run number go back to the customer's for the new day.
            click(root, R.id.txtDeliveryDate);
            assertTrue(shown(home, CONTAINER) instanceof DatePickerFragment);
            // Moves the picker one day on; txtDate then reads as "<weekday>, <day>", and the lines
            // below split it at the comma.
            click(root, R.id.txtAddDate);
            String picked = text(root, R.id.txtDate);
            click(root, R.id.btnContinue);
            // A second dialog, found by its date label, must be confirmed too before the workspace
            // comes back.
            dialogWith(R.id.txtDateLebel).findViewById(R.id.btnContinue).performClick();
            settle();
            assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);
            // For example, "Tuesday, 14" gives the day "Tuesday", and the delivery date must then
            // start with "14/".
            String newDay = picked.substring(0, picked.indexOf(','));
            assertEquals(newDay, text(root, R.id.txtDeliveryDay));
            assertTrue(text(root, R.id.txtDeliveryDate).startsWith(picked.substring(picked.indexOf(',') + 2) + "/"));
            // The new date is stored in preferences exactly as it is shown.
            assertEquals(text(root, R.id.txtDeliveryDate), PreferenceHandler.readString(home, PreferenceHandler.KEY_REP_DELIVERY_DATE, ""));
            synchronized (server.state()) {
                // For the new day, the packing sequence is read again from the customer's map,
                // replacing the 14 typed earlier, and the run number is read again too.
                assertEquals(server.state().customer(3003).packingSeq.get(newDay), text(root, R.id.txtPackingSeq));
                assertEquals(server.state().customer(3003).runNo.get(newDay), runNumber.getSelectedItem());
            }

            // Run number and external doc, as the order will carry them.
            runNumber.setSelection(home.getRepRunNumber().indexOf("R02"));
            settle();
            assertEquals("R02", PreferenceHandler.readString(home, PreferenceHandler.KEY_RUN_NUMBER, ""));
            click(root, R.id.txtExternalDoc);
            Dialog doc = dialogWith(R.id.etExternalDoc);
            ((EditText) doc.findViewById(R.id.etExternalDoc)).setText("PO-7781");
            doc.findViewById(R.id.btnOk).performClick();
            // Once a document is added, the panel shows the "added" label rather than the
            // document, which is kept in preferences.
            assertEquals(home.getString(R.string.txt_added), text(root, R.id.txtExternalDoc));
            assertEquals("PO-7781", PreferenceHandler.readString(home, PreferenceHandler.KEY_EXTERNAL_DOC, ""));
        } finally {
            setMainFeature("IsDatePickerEnabled", false);
        }
    }

    /** The features decide: no date picker, no margin; an empty cart shows no order value. */
    @Test
    public void customerInfoPanelFollowsTheFeatures() {
        // Margins are turned off here and turned back on in the finally block.
        setMainFeature("IsShowSalesRepMargins", false);
        try {
            HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
            View root = home.getWindow().getDecorView();
            click(root, R.id.txtSearchCustomer);
            openCustomer(root, "Sunrise Bakery");
            assertEquals(View.GONE, root.findViewById(R.id.txtMargin).getVisibility());
            // The customer's cart is empty, so the order value reads $0.00.
            assertEquals("$0.00", text(root, R.id.txtOrderValue));
            click(root, R.id.txtDeliveryDate);
            // With the date picker feature off (its default), tapping the date leaves the pantry
            // list showing.
            assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);
        } finally {
            setMainFeature("IsShowSalesRepMargins", true);
        }
    }

    /** Turning the tablet (the activity is made anew) keeps the rep on the screen they opened. */
    @Test
    public void turningTheTabletKeepsTheCustomerListShowing() {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        click(home.getWindow().getDecorView(), R.id.txtSearchCustomer);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCustomerFragment);

        // Robolectric keeps the activity's ActivityController in the shadow's private field
        // "controller"; it is fetched by reflection so recreate() can rebuild the activity the way
        // a rotation does.
        ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(home), "controller");
        controller.recreate();
        settle();
        HomeActivity turned = (HomeActivity) controller.get();
        // recreate() gives a new activity instance, whose restored fragment and customer list are
        // checked against the server.
        assertTrue(turned != home);
        assertTrue(shown(turned, CONTAINER) instanceof SalesRepCustomerFragment);
        View root = turned.getWindow().getDecorView();
        assertEquals(turned.getString(R.string.txt_select_customer), text(root, R.id.titleName));
        RecyclerView list = root.findViewById(R.id.rvRepCustomerList);
        synchronized (server.state()) {
            assertEquals(server.state().repCustomers(rep()).size(), list.getAdapter().getItemCount());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the customer of that name in the rep's customer list and lets the workspace open. */
    private static void openCustomer(View root, String name) {
        // Only the rows the adapter holds right now are searched; the first row whose name matches
        // is tapped, and settle lets the workspace load.
        RecyclerView list = root.findViewById(R.id.rvRepCustomerList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.txtCustomerName))) {
                row.performClick();
                settle();
                return;
            }
        }
        // If no row matches, the test fails, naming the customer.
        throw new AssertionError("no customer " + name);
    }

    /**
     * Menu.findItem returns null for an id that is not in the toolbar menu, so an unknown id makes
     * this throw rather than return false.
     */
    private static boolean menuShows(HomeActivity home, int id) {
        return ((Toolbar) home.findViewById(R.id.mToolbar)).getMenu().findItem(id).isVisible();
    }

    /**
     * Linear search of the server's users by email; every caller already holds the server.state()
     * lock, and a missing rep fails the test.
     */
    private static State.User rep() {
        for (State.User u : server.state().users) {
            if (REP.equals(u.email)) {
                return u;
            }
        }
        throw new AssertionError("no rep");
    }

    /**
     * Gathers the names of all of a customer's pantry lists, default or not; the caller holds the
     * state lock.
     */
    private static List<String> pantryNames(int customerId) {
        List<String> names = new ArrayList<>();
        for (State.PantryList p : server.state().pantryLists) {
            if (p.customerId == customerId) {
                names.add(p.pantryListName);
            }
        }
        return names;
    }

    /**
     * A ParseException is rethrown as an AssertionError, so a malformed date on screen fails the
     * test and keeps the cause.
     */
    private static java.util.Date parse(String ddMMyyyy) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(ddMMyyyy);
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }
}
