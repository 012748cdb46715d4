/*
 * Drives the app under Robolectric as a signed-in customer and checks the order history, an
 * order's detail lines and reordering against the shared server state. Each test signs in and
 * opens the history through the side menu with history(). It then lays a RecyclerView out with
 * rows() so that its children exist, and compares their texts with values read from server.state()
 * while holding its lock. The flag test puts back the features it turns off, because later tests
 * share the same server.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.fragment.OrderDetailFragment;
import com.tortario.android.fragment.OrderHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.State;

/** Order history, an order's lines and reordering ticked lines, as a signed-in customer reaches them. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTestBase {

    /**
     * Clicks a side-menu entry using a row view built from the adapter, so the item click works
     * even if the menu was never laid out. advance(1000) then gives the screen change time to
     * finish.
     */
    static void menu(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.frag_side_menu_listView);
        // The error names the activity and its fragments, so a failure shows which screen was up
        // instead of one with the side menu.
        if (list == null) {
            throw new AssertionError("no side menu in " + activity.getClass().getSimpleName() + " "
                    + ((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        advance(1000);
    }

    /**
     * Measures and lays the list out at exactly 1080x4000 px so the RecyclerView creates and binds
     * its rows. Only rows that fit in that height become children, so a longer list would be cut
     * short here.
     */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Signs in and taps side-menu position 5, which the tests then expect to show
     * OrderHistoryFragment.
     */
    private static FragmentActivity history() {
        FragmentActivity activity = (FragmentActivity) signIn("cafe@harbourview.example", "Harbour@2024");
        menu(activity, 5);
        return activity;
    }

    /**
     * Asserts that the fragment in the main container is of the expected class before returning
     * its list, so a wrong screen fails here rather than on a missing view.
     */
    private static RecyclerView shownList(FragmentActivity activity, Class<?> screen, int listId) {
        View view = shown(activity, R.id.activity_main_container_frame).getView();
        assertEquals(screen, shown(activity, R.id.activity_main_container_frame).getClass());
        return view.findViewById(listId);
    }

    @Test
    public void historyListsTheCustomersOrdersWithDateNumberAndStatus() throws Exception {
        FragmentActivity activity = history();
        List<String> expected = new ArrayList<>();
        // Server dates are parsed from the ISO-style pattern and formatted as day, short month and
        // year in the default locale, the way the row is expected to show them.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy");
        // Server state is read while holding its own lock, as every server read in these tests
        // does.
        synchronized (server.state()) {
            List<State.Order> placed = new ArrayList<>(server.state().orders(1001));
            // Orders with status 0 are left out and the rest are sorted newest first. Because of
            // the fixed-width pattern, comparing the date strings orders them by time.
            placed.removeIf(o -> o.status == 0);
            placed.sort((a, b) -> b.orderDate.compareTo(a.orderDate));
            for (State.Order o : placed) {
                expected.add(o.orderNumber + "|" + out.format(in.parse(o.orderDate)) + "|" + o.statusDesc);
            }
        }
        List<String> shown = new ArrayList<>();
        for (View row : rows(shownList(activity, OrderHistoryFragment.class, R.id.rvListOrderHistory))) {
            shown.add(text(row, R.id.txtNumber) + "|" + text(row, R.id.txtOrderDate) + "|" + text(row, R.id.txtStatus));
        }
        // The fixture is pinned at three listed orders, so an empty history cannot make the
        // equality pass trivially.
        assertEquals(3, expected.size());
        assertEquals(expected, shown);
    }

    @Test
    public void historyShowsADashForTheDateAndStatusTheFeaturesHide() {
        synchronized (server.state()) {
            // Hides the order date for this customer and the order status for the whole app. The
            // finally block turns both back on because other tests use the same server.
            server.state().customer(1001).features.put("OrderDate", false);
            server.state().mainFeatures.put("IsShowOrderStatus", false);
        }
        try {
            List<View> rows = rows(shownList(history(), OrderHistoryFragment.class, R.id.rvListOrderHistory));
            assertEquals(3, rows.size());
            for (View row : rows) {
                // Order numbers still show with their SO prefix, while both hidden fields show a
                // dash.
                assertTrue(text(row, R.id.txtNumber).startsWith("SO"));
                assertEquals("-", text(row, R.id.txtOrderDate));
                assertEquals("-", text(row, R.id.txtStatus));
            }
        } finally {
            synchronized (server.state()) {
                server.state().customer(1001).features.put("OrderDate", true);
                server.state().mainFeatures.put("IsShowOrderStatus", true);
            }
        }
    }

    @Test
    public void aHistoryRowOpensThatOrdersLines() {
        FragmentActivity activity = history();
        // Uses the second row. Its number minus the two-letter prefix is the order id looked up on
        // the server.
        View row = rows(shownList(activity, OrderHistoryFragment.class, R.id.rvListOrderHistory)).get(1);
        String number = text(row, R.id.txtNumber);
        row.performClick();
        settle();
        List<String> expected = new ArrayList<>();
        synchronized (server.state()) {
            for (State.OrderLine l : server.state().order(Integer.valueOf(number.substring(2))).lines) {
                // Quantity is rounded to a whole number and price is prefixed with $, matching how
                // a detail row renders them.
                expected.add(l.productName + "|" + Math.round(l.quantity) + "|" + l.unitName + "|$" + l.price);
            }
        }
        List<String> shown = new ArrayList<>();
        for (View line : rows(shownList(activity, OrderDetailFragment.class, R.id.rvList))) {
            shown.add(text(line, R.id.txtDescription) + "|" + text(line, R.id.txtQuantity) + "|" + text(line, R.id.txtUnit) + "|" + text(line, R.id.txtPrice));
        }
        // That order holds four lines, so the comparison is never between two empty lists.
        assertEquals(4, expected.size());
        assertEquals(expected, shown);
    }

    @Test
    public void reorderAppendsTheTickedLinesToTheCartAndOpensIt() {
        FragmentActivity activity = history();
        rows(shownList(activity, OrderHistoryFragment.class, R.id.rvListOrderHistory)).get(1).performClick();
        settle();
        RecyclerView lines = shownList(activity, OrderDetailFragment.class, R.id.rvList);
        View screen = shown(activity, R.id.activity_main_container_frame).getView();
        // The request count is taken before the first Reorder, so the assert below proves that
        // nothing is sent while no line is ticked.
        int calls = requests().size();
        click(screen, R.id.btnReorder);
        assertEquals(activity.getString(R.string.validate_reorder),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertMsg)).getText().toString());
        assertEquals(calls, requests().size());
        ShadowDialog.getLatestDialog().dismiss();

        List<View> rows = rows(lines);
        // Ticks the first and third lines. Their names, in that order, are what the cart is
        // expected to hold.
        rows.get(0).findViewById(R.id.chkBoxProduct).performClick();
        rows.get(2).findViewById(R.id.chkBoxProduct).performClick();
        List<String> ticked = java.util.Arrays.asList(text(rows.get(0), R.id.txtDescription), text(rows.get(2), R.id.txtDescription));
        click(screen, R.id.btnReorder);

        List<String> inCart = new ArrayList<>();
        synchronized (server.state()) {
            for (State.CartLine l : server.state().cart(1001, false).lines) {
                inCart.add(server.state().product(l.productId).productName);
            }
        }
        // Equality requires the server cart to hold exactly the ticked products in tick order and
        // nothing else.
        assertEquals(ticked, inCart);
        List<String> shown = new ArrayList<>();
        // After the reorder the app has moved to the cart screen, whose rows list the same names.
        for (View line : rows(shownList(activity, MyCartFragment.class, R.id.rvList))) {
            shown.add(text(line, R.id.txtDescription));
        }
        assertEquals(ticked, shown);
    }

    @Test
    public void aCustomerWithoutOrdersSeesTheServersMessage() {
        // This customer has no orders, so the history shows the no-orders text in place of rows.
        FragmentActivity activity = (FragmentActivity) signIn("cronulla@coastaldining.example", "Cronulla@2024");
        menu(activity, 5);
        View screen = shown(activity, R.id.activity_main_container_frame).getView();
        assertEquals(OrderHistoryFragment.class, shown(activity, R.id.activity_main_container_frame).getClass());
        assertEquals("No orders found.", text(screen, R.id.txtNoData));
        assertTrue(screen.findViewById(R.id.txtNoData).isShown());
    }
}
