/*
 * Robolectric tests of the rep's cart, order placement and order history under HomeActivity.
 * Before each test the server's carts and orders lists are copied, and afterwards the lists are
 * refilled from those copies, so carts or orders a test adds or removes are gone for the next
 * test. Each test opens a customer's workspace with openWorkspace, enters quantities with type,
 * and drives the cart, comment, address and confirmation screens. Expected values come from server
 * state read under its lock, and the cartTotal and margin helpers build the strings the screens
 * should show.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.fragment.GetCustomerCommentFragment;
import com.tortario.android.fragment.SalesRepCartFragment;
import com.tortario.android.fragment.SalesRepOrderHistoryDetailFragment;
import com.tortario.android.fragment.SalesRepOrderHistoryFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;
import com.tortario.android.utils.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.State;

/**
 * A rep's cart for the customer being served, placing the order for the customer, and the
 * customer's order history with reorder (SalesRepCartFragment, SalesRepOrderHistoryFragment,
 * SalesRepOrderHistoryDetailFragment under HomeActivity on a tablet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public class RepOrderJobsTest extends AppTestBase {

    private static final int CONTAINER = R.id.activity_main_container_frame;
    /**
     * Instance fields, so each test method gets empty lists; JUnit makes a new instance for every
     * test.
     */
    private final List<State.Cart> carts = new ArrayList<>();
    private final List<State.Order> orders = new ArrayList<>();

    /** Each test starts from the seeded carts and orders. */
    @Before
    public void keepCartsAndOrders() {
        synchronized (server.state()) {
            carts.addAll(server.state().carts);
            orders.addAll(server.state().orders);
        }
    }

    @After
    public void restoreCartsAndOrders() {
        synchronized (server.state()) {
            // Clearing and refilling drops the carts and orders a test created, and brings back
            // any that it removed.
            server.state().carts.clear();
            server.state().carts.addAll(carts);
            server.state().orders.clear();
            server.state().orders.addAll(orders);
        }
    }

    @Test
    public void repCartListsChangesAndDeletesLinesTakesCommentsAndAddsMore() {
        HomeActivity home = openWorkspace("Coastal Dining - Bondi");
        View root = home.getWindow().getDecorView();
        RecyclerView pantry = root.findViewById(R.id.rvProductList);
        // Three quantities typed on the pantry list make three cart lines, the first of them the
        // milk line.
        type(rowNamed(pantry, R.id.txtProductName, "Full Cream Milk 2L"), "2");
        type(rowNamed(pantry, R.id.txtProductName, "Spaghetti No.5 5kg"), "3");
        type(rowNamed(pantry, R.id.txtProductName, "Barista Milk 1L"), "4");

        click(root, R.id.cart);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        RecyclerView lines = root.findViewById(R.id.rvList);
        assertEquals(3, lines.getAdapter().getItemCount());
        assertEquals("Full Cream Milk 2L", text(row(lines, 0), R.id.txtDescription));
        assertEquals(cartTotal(2001), text(root, R.id.txtOrderValue));
        assertEquals(home.getString(R.string.margin) + " " + margin(2001) + "%", text(root, R.id.txtMargin));

        // Quantity, typed in.
        EditText quantity = rowNamed(lines, R.id.txtDescription, "Spaghetti No.5 5kg").findViewById(R.id.etQuantity);
        // The quantity is committed on the editor's Done action; settle lets the server update
        // finish.
        quantity.requestFocus();
        quantity.setText("5");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // Unit, tapped to the next one (cartons, as Bondi last ordered it, to bottles).
        View barista = rowNamed(lines, R.id.txtDescription, "Barista Milk 1L");
        // Server lines are keyed by product id: 119 is the spaghetti line and 113 the barista milk
        // line. Tapping the unit changes the uomId to 7 and keeps the quantity of 4.
        assertEquals("CTN", text(barista, R.id.txtUom));
        barista.findViewById(R.id.txtUom).performClick();
        settle();
        synchronized (server.state()) {
            State.Cart cart = server.state().cart(2001, true);
            assertEquals(5.0, cart.line(119).quantity, 0);
            assertEquals(7, cart.line(113).uomId);
            assertEquals(4.0, cart.line(113).quantity, 0);
        }
        assertEquals("BTL", text(rowNamed(lines, R.id.txtDescription, "Barista Milk 1L"), R.id.txtUom));
        assertEquals(cartTotal(2001), text(root, R.id.txtOrderValue));

        // Delete a line, after confirming.
        rowNamed(lines, R.id.txtDescription, "Spaghetti No.5 5kg").findViewById(R.id.imgDelete).performClick();
        dialogWith(R.id.txtLabel).findViewById(R.id.btnContinue).performClick();
        settle();
        assertEquals(2, lines.getAdapter().getItemCount());
        synchronized (server.state()) {
            assertNull(server.state().cart(2001, true).line(119));
        }

        // A line comment: the customer's comments for the product; the ticked one goes on the line.
        rowNamed(lines, R.id.txtDescription, "Full Cream Milk 2L").findViewById(R.id.imgProductComment).performClick();
        settle();
        assertTrue(shown(home, CONTAINER) instanceof GetCustomerCommentFragment);
        assertEquals("Full Cream Milk 2L", text(root, R.id.txtCommentTitle));
        // Ticking a comment returns to the cart and sets commentId 8005 on the line for product
        // 110, the milk line.
        tickComment(root, "Keep chilled items together");
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        synchronized (server.state()) {
            assertEquals(Integer.valueOf(8005), server.state().cart(2001, true).line(110).commentId);
        }

        // The order comment: the customer's order comments; the ticked one is the order's.
        EditText orderComment = root.findViewById(R.id.etAddComment);
        // Giving the order comment field focus is enough to open the comment screen; settle lets
        // the switch happen.
        orderComment.requestFocus();
        settle();
        assertTrue(shown(home, CONTAINER) instanceof GetCustomerCommentFragment);
        tickComment(root, "Deliver before 7 AM");
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        assertEquals("Deliver before 7 AM", text(root, R.id.etAddComment));
        // The ticked order comment is kept on the activity as the customer comment, with id 8004.
        assertEquals(8004, home.getCustomerComment().getCommentID().intValue());

        // Add more items: back to the customer's workspace.
        click(root, R.id.btnAddItem);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);
        assertEquals("Default Order List", text(root, R.id.txtPantryName));
        // Adding more items goes back to the default list, which holds 9 products.
        assertEquals(9, ((RecyclerView) root.findViewById(R.id.rvProductList)).getAdapter().getItemCount());
    }

    /** A line removed meanwhile (as from another device): a new quantity for it shows the server's reason. */
    @Test
    public void changingALineRemovedMeanwhileShowsTheServersMessage() {
        HomeActivity home = openWorkspace("Coastal Dining - Bondi");
        View root = home.getWindow().getDecorView();
        RecyclerView pantry = root.findViewById(R.id.rvProductList);
        type(rowNamed(pantry, R.id.txtProductName, "Full Cream Milk 2L"), "2");
        type(rowNamed(pantry, R.id.txtProductName, "Spaghetti No.5 5kg"), "3");
        click(root, R.id.cart);
        synchronized (server.state()) {
            State.Cart cart = server.state().cart(2001, true);
            cart.lines.remove(cart.line(119));
        }

        type(rowNamed(root.findViewById(R.id.rvList), R.id.txtDescription, "Spaghetti No.5 5kg"), "5");
        // Changing that line shows the server's message in a toast, keeps the cart screen up, and
        // leaves one line on the server.
        assertEquals("Cart item not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        synchronized (server.state()) {
            assertNull(server.state().cart(2001, true).line(119));
            assertEquals(1, server.state().cart(2001, true).lines.size());
        }
    }

    /**
     * The order for the customer: a delivery day in the next month, an external document, a
     * picking-slip comment, a buy-in line; then PO number, address, the buy-in list and the
     * confirmation. The stand-in records it all, with the rep's location.
     */
    @Test
    public void placeTheOrderForTheCustomer() throws Exception {
        // The permission and a GPS fix come before sign-in; the order's latitude and longitude are
        // later checked against this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8731);
        here.setLongitude(151.2065);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        setMainFeature("IsDatePickerEnabled", true);
        try {
            HomeActivity home = openWorkspace("Sunrise Bakery");
            View root = home.getWindow().getDecorView();

            // Delivery: the first day the picker offers in the next month.
            click(root, R.id.txtDeliveryDate);
            // Moves the picker to the next month. txtDate reads as "<weekday>, <day>", and the
            // month and year are in their own views, so they are joined as "dd MMMM yyyy" to get
            // the expected date.
            click(root, R.id.txtAddMonth);
            String day = text(root, R.id.txtDate);
            Date delivery = new SimpleDateFormat("dd MMMM yyyy", Locale.US).parse(
                    day.substring(day.indexOf(',') + 2) + " " + text(root, R.id.txtMonth) + " " + text(root, R.id.txtYear));
            click(root, R.id.btnContinue);
            // The date is confirmed twice: once on the picker and once in the follow-up dialog.
            dialogWith(R.id.txtDateLebel).findViewById(R.id.btnContinue).performClick();
            settle();
            assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(delivery), text(root, R.id.txtDeliveryDate));

            click(root, R.id.txtExternalDoc);
            Dialog doc = dialogWith(R.id.etExternalDoc);
            ((EditText) doc.findViewById(R.id.etExternalDoc)).setText("EXT-4471");
            doc.findViewById(R.id.btnOk).performClick();

            // Lines: flour from the list, and parmesan (bought in) from a search of all products.
            RecyclerView products = root.findViewById(R.id.rvProductList);
            type(rowNamed(products, R.id.txtProductName, "Plain Flour 12.5kg"), "4");
            click(root, R.id.search_button);
            home.mSearchView.setQuery("parmesan", true);
            settle();
            // A quantity for the product found in the all-products search brings up a dialog,
            // which is accepted with OK.
            type(rowNamed(products, R.id.txtProductName, "Parmesan Grated 1kg"), "1");
            dialogWith(R.id.btnCancel).findViewById(R.id.btnOk).performClick();
            settle();
            // SearchView's close button first clears a non-empty query and then closes the search,
            // so it is tapped twice to get back to the list.
            click(root, R.id.search_close_btn);
            click(root, R.id.search_close_btn);

            click(root, R.id.txtCommentLine);
            Dialog comments = dialogWith(R.id.etAddToPickingSlip);
            ((EditText) comments.findViewById(R.id.etAddToPickingSlip)).setText("Use the loading dock");
            // The picking-slip comment is sent, and the placed order's unloadCommentId must point
            // to it.
            comments.findViewById(R.id.btnSend).performClick();
            settle();

            click(root, R.id.cart);
            click(root, R.id.btnPlaceOrder);
            // The PO dialog is found by its input layout, and its text field uses the id
            // etFavlistName.
            Dialog po = dialogWith(R.id.textInputOrderNUmber);
            ((EditText) po.findViewById(R.id.etFavlistName)).setText("PO-5521");
            po.findViewById(R.id.btnOk).performClick();
            settle();
            Dialog addresses = dialogWith(R.id.addressRvList);
            // The address is chosen by its text; the placed order must carry addressId 7052.
            rowNamed(addresses.findViewById(R.id.addressRvList), R.id.txtAddress, "Unit 2, 17 Lemko Place")
                    .findViewById(R.id.cbSelectAddress).performClick();
            addresses.findViewById(R.id.btnOk).performClick();
            // The buy-in dialog lists only the product added from the search.
            Dialog buyIn = dialogWith(R.id.rvBuyInProduct);
            RecyclerView buyInLines = buyIn.findViewById(R.id.rvBuyInProduct);
            assertEquals(1, buyInLines.getAdapter().getItemCount());
            assertEquals("Parmesan Grated 1kg", text(row(buyInLines, 0), R.id.txtAddress));
            buyIn.findViewById(R.id.btnYes).performClick();
            Dialog confirm = dialogWith(R.id.btnCancel);
            // Expected text: confirmation_msg, a space, the delivery date as parseDate formats it,
            // then " ?".
            assertEquals(home.getString(R.string.confirmation_msg) + " " + Utilities.getInstance(home).parseDate(text(root, R.id.txtDeliveryDate)) + " ?",
                    text(confirm.getWindow().getDecorView(), R.id.alertMsg));
            confirm.findViewById(R.id.btnOk).performClick();
            settle();

            State.Order order = null;
            synchronized (server.state()) {
                // Keeps the last of customer 3002's orders whose PO number is PO-5521; if none has
                // it, order stays null.
                for (State.Order o : server.state().orders(3002)) {
                    order = o.poNumber != null && o.poNumber.equals("PO-5521") ? o : order;
                }
                State.Customer bakery = server.state().customer(3002);
                String weekday = new SimpleDateFormat("EEEE", Locale.US).format(delivery);
                assertTrue(order.placedByRep);
                assertEquals(7052, order.addressId);
                // deliveryDate is stored as yyyy-MM-dd followed by 'T', and run number and packing
                // sequence come from the customer's maps for the delivery weekday.
                assertTrue(order.deliveryDate.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(delivery) + "T"));
                assertEquals(bakery.runNo.get(weekday), order.runNo);
                assertEquals(bakery.packingSeq.get(weekday), order.packagingSequence);
                assertEquals("EXT-4471", order.extDoc);
                assertEquals("Use the loading dock", server.state().comment(order.unloadCommentId).description);
                assertEquals("-33.8731", order.latitude);
                assertEquals("151.2065", order.longitude);
                assertEquals(2, order.lines.size());
                // Once the order is placed, the customer has no cart left.
                assertNull(server.state().cart(3002, true));
            }
            Dialog placed = dialogWith(R.id.alertMsg);
            // The success message ends with the new order's id; OK returns to the same customer's
            // pantry list.
            assertEquals(home.getString(R.string.msg_order_place) + " " + order.orderId, text(placed.getWindow().getDecorView(), R.id.alertMsg));
            placed.findViewById(R.id.btnOk).performClick();
            settle();
            assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);
            assertEquals("Sunrise Bakery", text(root, R.id.txtCustomerName));
        } finally {
            setMainFeature("IsDatePickerEnabled", false);
        }
    }

    /** An address chosen beforehand in the side column is the order's, and the PO number still goes with it. */
    @Test
    public void anAddressChosenInTheSideColumnGoesWithThePoNumber() {
        HomeActivity home = openWorkspace("Coastal Dining - Bondi");
        View root = home.getWindow().getDecorView();
        type(rowNamed(root.findViewById(R.id.rvProductList), R.id.txtProductName, "Penne Rigate 5kg"), "2");
        // The address is picked in the side column before the order is placed.
        click(root, R.id.txtShipping);
        Dialog addresses = dialogWith(R.id.addressRvList);
        rowNamed(addresses.findViewById(R.id.addressRvList), R.id.txtAddress, "Rear lane, 82 Campbell Parade")
                .findViewById(R.id.cbSelectAddress).performClick();
        addresses.findViewById(R.id.btnOk).performClick();

        click(root, R.id.cart);
        click(root, R.id.btnPlaceOrder);
        Dialog po = dialogWith(R.id.textInputOrderNUmber);
        ((EditText) po.findViewById(R.id.etFavlistName)).setText("BONDI-PO-19");
        po.findViewById(R.id.btnOk).performClick();
        settle();
        // The next dialog, found by its cancel button, is accepted, and the order is then placed
        // with the address chosen earlier.
        dialogWith(R.id.btnCancel).findViewById(R.id.btnOk).performClick();
        settle();
        synchronized (server.state()) {
            // The newest order is the last one in the server's list.
            State.Order order = server.state().orders.get(server.state().orders.size() - 1);
            assertEquals(2001, order.customerId);
            assertEquals(7012, order.addressId);
            assertEquals("BONDI-PO-19", order.poNumber);
        }
    }

    @Test
    public void orderHistoryOpensAnOrderAndReordersTheTickedLines() throws Exception {
        HomeActivity home = openWorkspace("Northside Pub & Bistro");
        View root = home.getWindow().getDecorView();
        click(root, R.id.txtOderHistory);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepOrderHistoryFragment);
        RecyclerView history = root.findViewById(R.id.rvListOrderHistory);
        State.Order recent;
        synchronized (server.state()) {
            // The history has one row per order of customer 3003, and order 4010 must be the first
            // row.
            assertEquals(server.state().orders(3003).size(), history.getAdapter().getItemCount());
            recent = server.state().order(4010);
        }
        // The latest order first, with its date and amount.
        View first = row(history, 0);
        assertEquals(recent.orderNumber, text(first, R.id.txtNumber));
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(recent.orderDate)), text(first, R.id.txtOrderDate));
        // The amount is "$" plus the total rounded half-up to 2 places and printed as a double, so
        // trailing zeros drop: 12.5 shows "$12.5", and 12.345 shows "$12.35".
        assertEquals("$" + BigDecimal.valueOf(recent.total()).setScale(2, RoundingMode.HALF_UP).doubleValue(), text(first, R.id.txtAmount));

        first.performClick();
        settle();
        assertTrue(shown(home, CONTAINER) instanceof SalesRepOrderHistoryDetailFragment);
        RecyclerView lines = root.findViewById(R.id.rvList);
        assertEquals(3, lines.getAdapter().getItemCount());

        // None ticked: refused.
        click(root, R.id.btnReorder);
        assertEquals(home.getString(R.string.validate_reorder), text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertMsg));
        dialogWith(R.id.alertMsg).findViewById(R.id.btnOk).performClick();

        // Two lines ticked: they go into the customer's cart, which opens.
        rowNamed(lines, R.id.txtDescription, "Lemonade 1.25L Bottle").findViewById(R.id.chkBoxProduct).performClick();
        rowNamed(lines, R.id.txtDescription, "Paper Napkins 2-ply").findViewById(R.id.chkBoxProduct).performClick();
        click(root, R.id.btnReorder);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        synchronized (server.state()) {
            State.Cart cart = server.state().cart(3003, true);
            // After the reorder, the server cart holds these quantities for product ids 102, 132
            // and 101, and the cart screen shows one row per server line.
            assertEquals(4.0, cart.line(102).quantity, 0);
            assertEquals(1.0, cart.line(132).quantity, 0);
            assertEquals(6.0, cart.line(101).quantity, 0);
            assertEquals(cart.lines.size(), ((RecyclerView) root.findViewById(R.id.rvList)).getAdapter().getItemCount());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Ticks the comment with that text on the comment screen. */
    private static void tickComment(View root, String comment) {
        // Finds the comment row by its text, ticks its checkbox, and settles so the screen can
        // switch back.
        RecyclerView list = root.findViewById(R.id.rvCommentList);
        rowNamed(list, R.id.txtCustomerComment, comment).findViewById(R.id.cbAddCommentList).performClick();
        settle();
    }

    /** The rep cart's total as the screens show it. */
    private static String cartTotal(int customerId) {
        // Sum of quantity × price over the server cart's lines; an empty cart gives "$0.00", for
        // example, and 2 × 1.25 + 3 × 2.00 gives "$8.50".
        double total = 0;
        synchronized (server.state()) {
            for (State.CartLine l : server.state().cart(customerId, true).lines) {
                total += l.quantity * l.price;
            }
        }
        return String.format(Locale.US, "$%.2f", total);
    }

    /** The margin of one unit of each line: (price - cost) / price, in percent, as the screens round it. */
    private static String margin(int customerId) {
        // Quantities are ignored: unit prices and unit costs are summed. With prices 10 + 5 and
        // costs 7 + 3.5, this gives (15 − 10.5) / 15 × 100 = 30.0, printed as "30.0". A cart with
        // no lines gives 0 / 0 = NaN, which BigDecimal.valueOf rejects with NumberFormatException.
        double price = 0;
        double cost = 0;
        synchronized (server.state()) {
            for (State.CartLine l : server.state().cart(customerId, true).lines) {
                price += l.price;
                // The cost price is narrowed to float before it is added to the double sum, so the
                // expected value has the same float precision.
                cost += (float) server.state().product(l.productId).uom(l.uomId).costPrice;
            }
        }
        return String.valueOf(BigDecimal.valueOf((price - cost) / price * 100).setScale(2, RoundingMode.HALF_UP).doubleValue());
    }
}
