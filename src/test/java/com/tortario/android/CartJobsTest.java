/*
 * Exercises the customer cart end to end. Lines are added from the landing order list or from
 * search, then the cart screen is opened from the toolbar, and its lines, comments, saving and
 * placing are checked against the server state. Each test signs in and works through the app's
 * screens and dialogs in the order they appear. It then reads the matching carts, lines, comments
 * and orders under the server state's lock. Tests that switch on the date-picker feature do so
 * before sign-in and switch it off in a finally block, so the setting cannot reach later tests
 * even when an assertion fails.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.GetCustomerCommentFragment;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.State;

/** Cart and ordering, jobs 5-11: the cart screen, its lines and comments, saving and placing the order. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends AppTestBase {

    @Before
    public void emptyCustomerCarts() {
        // Runs before every test and drops each cart not placed by a rep, so customer carts from
        // earlier tests add no lines or totals. Rep carts stay.
        synchronized (server.state()) {
            server.state().carts.removeIf(c -> !c.placedByRep);
        }
    }

    @Test
    public void theCartListsTheServersLinesWithPricesAndTheOrderValue() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Barista Milk", "2");
        addFromOrderList(a, "Thickened Cream", "3");

        View cart = openCart(a);

        View barista = row(cart.findViewById(R.id.rvList), "Barista Milk 1L");
        // Unit prices are printed without padding, as $22.8, while the order value below uses two
        // decimals.
        assertEquals("$22.8", text(barista, R.id.txtPrice));
        assertEquals("CTN", text(barista, R.id.txtUom));
        assertEquals("2", text(barista, R.id.etQuantity));
        View cream = row(cart.findViewById(R.id.rvList), "Thickened Cream 600ml");
        assertEquals("3", text(cream, R.id.etQuantity));
        synchronized (server.state()) {
            // Two lines, one per product added, each with its typed quantity.
            assertEquals(2, cart(1001).lines.size());
        }
        // The expected value is rebuilt from the server's lines as quantity times price, so it
        // follows whatever prices the server holds.
        assertEquals("Order value: $" + String.format("%.2f", total(1001)), text(cart, R.id.txtOrderValue));
    }

    @Test
    public void changingALinesQuantityOrUnitChangesTheServersLineAndTotal() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Barista Milk", "2");
        View cart = openCart(a);

        type(row(cart.findViewById(R.id.rvList), "Barista Milk 1L"), "5");
        // Typing on the cart row updates the server line straight away. Five at $22.80 gives the
        // $114.00 checked next.
        assertEquals(5.0, line(1001, 113).quantity, 0);
        assertEquals("Order value: $114.00", text(cart, R.id.txtOrderValue));

        click(row(cart.findViewById(R.id.rvList), "Barista Milk 1L"), R.id.txtUom);
        // Tapping the unit label moves the line to the next unit, id 7, shown as BTL. The total is
        // then read back from the server, because the price changes with the unit.
        assertEquals(7, line(1001, 113).uomId);
        assertEquals("BTL", text(row(cart.findViewById(R.id.rvList), "Barista Milk 1L"), R.id.txtUom));
        assertEquals("Order value: $" + String.format("%.2f", total(1001)), text(cart, R.id.txtOrderValue));
    }

    @Test
    public void deletingLinesAfterConfirmingReloadsTheCartAndAnEmptiedCartCloses() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Barista Milk", "2");
        addFromOrderList(a, "Thickened Cream", "3");
        View cart = openCart(a);

        click(row(cart.findViewById(R.id.rvList), "Barista Milk 1L"), R.id.imgDelete);
        // The confirmation names the product being deleted, and Continue confirms it.
        assertTrue(dialogText(R.id.txtLabel).contains("Barista Milk 1L"));
        clickInDialog(R.id.btnContinue);

        // The line is gone from the server and from the reloaded list, while the other product
        // stays.
        assertNull(cart(1001).line(113));
        assertFalse(shows(cart.findViewById(R.id.rvList), "Barista Milk"));
        assertTrue(shows(cart.findViewById(R.id.rvList), "Thickened Cream"));

        click(row(cart.findViewById(R.id.rvList), "Thickened Cream"), R.id.imgDelete);
        clickInDialog(R.id.btnContinue);
        // Deleting the last line removes the whole cart on the server, and the app leaves the cart
        // screen.
        assertNull(cart(1001));
        assertFalse(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof MyCartFragment);
    }

    @Test
    public void orderCommentsAreListedAddedAndDeletedAndTheChosenOneGoesWithTheOrder() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Barista Milk", "2");
        View cart = openCart(a);

        // Focus alone, without any typing, opens the comment picker.
        cart.findViewById(R.id.etAddComment).requestFocus();
        settle();
        assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof GetCustomerCommentFragment);
        View screen = a.findViewById(R.id.activity_main_container_frame);
        RecyclerView comments = screen.findViewById(R.id.rvCommentList);
        // row() is used here just to find each order comment. A product comment such as the 500g
        // one must not be listed.
        row(comments, "Please deliver to the back door");
        row(comments, "Leave with the duty manager if closed");
        assertFalse(shows(comments, "Cut into 500g portions"));

        click(screen, R.id.btnAddComment);
        Dialog add = ShadowDialog.getLatestDialog();
        EditText text = add.findViewById(R.id.etCustomerComment);
        // OK on an empty field sets the field's error and adds nothing. The OK after typing adds
        // an order comment, with productComment false.
        click(add.getWindow().getDecorView(), R.id.btnOk);
        assertEquals(a.getString(R.string.error_comment_empty), text.getError().toString());
        text.setText("Ring the bell at the side gate");
        click(add.getWindow().getDecorView(), R.id.btnOk);
        State.Comment added = comment(1001, "Ring the bell at the side gate");
        assertFalse(added.productComment);

        // A 300-pixel swipe on the row starts the delete. One second of looper time passes before
        // the confirmation text is read.
        swipe(row(comments, "Ring the bell at the side gate"), 300);
        advance(1000);
        assertEquals(a.getString(R.string.delete_confirmation), dialogText(R.id.alertMsg));
        clickInDialog(R.id.btnOk);
        assertNull(comment(1001, "Ring the bell at the side gate"));
        assertFalse(shows(comments, "Ring the bell at the side gate"));

        // Ticking a comment's checkbox returns to the cart with that text in the comment field.
        row(comments, "Please deliver to the back door").findViewById(R.id.cbAddCommentList).performClick();
        settle();
        assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof MyCartFragment);
        cart = a.findViewById(R.id.activity_main_container_frame);
        assertEquals("Please deliver to the back door", text(cart, R.id.etAddComment));
        click(cart, R.id.btnSaveOrder);
        synchronized (server.state()) {
            // After that comment is chosen and the cart saved, the saved order carries comment id
            // 8001.
            assertEquals(Integer.valueOf(8001), server.state().savedOrder(1001).commentId);
        }
    }

    @Test
    public void aLinesProductCommentIsChosenOnTheCommentScreen() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Espresso", "2");
        View cart = openCart(a);

        // The comment icon on a line opens the same picker, titled with the product and listing
        // product comments only.
        click(row(cart.findViewById(R.id.rvList), "Espresso Coffee Beans 1kg"), R.id.imgProductComment);

        View screen = a.findViewById(R.id.activity_main_container_frame);
        assertEquals("Espresso Coffee Beans 1kg", text(screen, R.id.txtCommentTitle));
        RecyclerView comments = screen.findViewById(R.id.rvCommentList);
        row(comments, "Cut into 500g portions");
        assertFalse(shows(comments, "Please deliver to the back door"));
        row(comments, "Grind for espresso").findViewById(R.id.cbAddCommentList).performClick();
        settle();

        assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof MyCartFragment);
        // Choosing a product comment sets it on that line as id 8007 and leaves the quantity at 2.
        assertEquals(Integer.valueOf(8007), line(1001, 108).commentId);
        assertEquals(2.0, line(1001, 108).quantity, 0);
    }

    @Test
    public void aLinesProductCommentStaysWhenItsQuantityIsChangedLater() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Espresso", "2");
        View cart = openCart(a);
        click(row(cart.findViewById(R.id.rvList), "Espresso Coffee Beans 1kg"), R.id.imgProductComment);
        RecyclerView comments = a.findViewById(R.id.activity_main_container_frame).findViewById(R.id.rvCommentList);
        row(comments, "Grind for espresso").findViewById(R.id.cbAddCommentList).performClick();
        settle();
        assertEquals(Integer.valueOf(8007), line(1001, 108).commentId);

        // Later the customer comes back to the cart and changes that line's quantity.
        a.onBackPressed();
        settle();
        cart = openCart(a);
        // A later quantity change on the line must keep its comment id.
        type(row(cart.findViewById(R.id.rvList), "Espresso Coffee Beans 1kg"), "4");

        assertEquals(4.0, line(1001, 108).quantity, 0);
        assertEquals(Integer.valueOf(8007), line(1001, 108).commentId);
    }

    @Test
    public void savingTheCartMakesItTheSavedOrder() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        // The saved quantity is read before adding, so the check still holds if a saved order
        // already has this product.
        double before = savedQuantity(1001, 113);
        addFromOrderList(a, "Barista Milk", "2");
        View cart = openCart(a);

        click(cart, R.id.btnSaveOrder);

        assertEquals("Your order has been saved.", ShadowToast.getTextOfLatestToast());
        // Saving adds the cart's 2 to what was saved before and clears the cart.
        assertEquals(before + 2, savedQuantity(1001, 113), 0);
        assertNull(cart(1001));
        assertFalse(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof MyCartFragment);
    }

    @Test
    public void placingTheOrderConfirmsFreightPoNumberAddressAndBuyInThenShowsTheOrderNumber() {
        Activity a = signIn("bondi@coastaldining.example", "Bondi@2024");
        addFromOrderList(a, "Tomato Passata", "2");
        ((MainActivity) a).setSearchBar().setQuery("Parmesan", true);
        advance(600);
        type(row(a.findViewById(R.id.rvProductList), "Parmesan Grated"), "1");
        clickInDialog(R.id.btnOk); // the buy-in product is accepted
        View cart = openCart(a);
        // The toolbar icon carries the badge while the cart has lines.
        assertTrue(badged(a));

        click(cart, R.id.btnPlaceOrder);
        // Placing steps through dialogs in this order: freight notice, PO number, delivery
        // address, buy-in products, then the final confirmation. Each clickInDialog acts on the
        // newest one.
        assertEquals("A freight charge of $12.50 applies to orders of $150.00 or less.", dialogText(R.id.alertMsg));
        clickInDialog(R.id.btnOk);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFavlistName)).setText("PO-7788");
        clickInDialog(R.id.btnOk);
        Dialog addresses = ShadowDialog.getLatestDialog();
        RecyclerView list = addresses.findViewById(R.id.addressRvList);
        assertEquals(2, list.getAdapter().getItemCount());
        clickInDialog(R.id.btnOk);
        // OK with no address ticked shows a toast and keeps the list open. The second address is
        // then ticked and sent as id 7012.
        assertEquals(a.getString(R.string.select_address), ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.cbSelectAddress).performClick();
        clickInDialog(R.id.btnOk);
        Dialog buyIn = ShadowDialog.getLatestDialog();
        assertTrue(shows(buyIn.findViewById(R.id.rvBuyInProduct), "Parmesan Grated 1kg"));
        clickInDialog(R.id.btnYes);
        assertTrue(dialogText(R.id.alertMsg).startsWith(a.getString(R.string.confirmation_msg)));
        clickInDialog(R.id.btnOk);

        State.Order order;
        synchronized (server.state()) {
            // The newest order is the last one in the server's list.
            order = server.state().orders.get(server.state().orders.size() - 1);
        }
        assertEquals(2001, order.customerId);
        assertEquals(1, order.status);
        assertEquals("PO-7788", order.poNumber);
        assertEquals(7012, order.addressId);
        assertTrue(order.hasFreightCharges);
        assertEquals(2, order.lines.size());
        assertNull(cart(2001));
        // The last dialog names the order id the server assigned.
        assertEquals(a.getString(R.string.msg_order_place) + " " + order.orderId, dialogText(R.id.alertMsg));
        clickInDialog(R.id.btnOk);
        assertFalse(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof MyCartFragment);
        // Once the order is placed, the icon returns to the plain cart drawable.
        assertFalse(badged(a));
    }

    /** After a date is picked from the cart icon, the icon opens the cart even once the cut-off has passed. */
    @Test
    public void afterADateIsPickedFromTheCartIconItOpensTheCartPastTheCutOff() {
        // Switched on before sign-in, because the app reads it then.
        setMainFeature("IsDatePickerEnabled", true);
        try {
            Activity a = signIn("bondi@coastaldining.example", "Bondi@2024");
            addFromOrderList(a, "Tomato Passata", "2");
            click(a.findViewById(R.id.activity_main_container_frame), R.id.btnContinue); // the first add asks for the date
            clickInDialog(R.id.btnContinue);
            PreferenceHandler.writeLong(a, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0); // past the cut-off
            click(a.getWindow().getDecorView(), R.id.cart);
            // Past the cut-off, the cart icon asks for a date first instead of opening the cart.
            assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof DatePickerFragment);
            click(a.findViewById(R.id.activity_main_container_frame), R.id.btnContinue);
            clickInDialog(R.id.btnContinue);

            // The saved time is pushed past the cut-off again, yet the icon now opens the cart, as
            // openCart asserts.
            PreferenceHandler.writeLong(a, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
            openCart(a);
        } finally {
            setMainFeature("IsDatePickerEnabled", false);
        }
    }

    @Test
    public void theDeliveryDateIsAskedAgainBeforePlacingAfterTheCutOffAndANonDeliveryDayIsCharged() throws Exception {
        setMainFeature("IsDatePickerEnabled", true);
        try {
            Activity a = signIn("bondi@coastaldining.example", "Bondi@2024");
            addFromOrderList(a, "Tomato Passata", "2");
            click(a.findViewById(R.id.activity_main_container_frame), R.id.btnContinue); // the first add asks for the date
            clickInDialog(R.id.btnContinue);
            // The date step completes the add, so the server line holds 2.
            assertEquals(2.0, line(2001, 123).quantity, 0);
            View cart = openCart(a);
            // The cut-off passes while the cart is open: the date was chosen more than KEY_CUT_OFF_TIME ago.
            long chosenAt = PreferenceHandler.readLong(a, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
            // Backdated by the cut-off plus one more minute (60000 ms), so the chosen date is
            // older than the cut-off allows.
            PreferenceHandler.writeLong(a, PreferenceHandler.KEY_SAVE_CURRENT_TIME, chosenAt - Constants.KEY_CUT_OFF_TIME - 60000);

            click(cart, R.id.btnPlaceOrder);
            assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof DatePickerFragment);
            View picker = a.findViewById(R.id.activity_main_container_frame);
            // Steps forward 14 days, two full weeks, so every weekday label appears at least once
            // and a Sunday must be among them.
            boolean sunday = false;
            for (int i = 0; i < 14; i++) { // Bondi takes Sunday orders: Sundays are offered too
                sunday |= text(picker, R.id.txtDate).startsWith("Sunday");
                click(picker, R.id.txtAddDate);
            }
            assertTrue(sunday);
            // Then steps back until a Tuesday or Thursday, which the charge message below expects
            // to fall outside the delivery days.
            while (!text(picker, R.id.txtDate).startsWith("Tuesday") && !text(picker, R.id.txtDate).startsWith("Thursday")) {
                click(picker, R.id.txtLessDate);
            }
            click(picker, R.id.btnContinue);
            // The date dialog's label is read before Continue so the expected dates can be built
            // from it.
            String day = dialogText(R.id.txtDateLebel);
            clickInDialog(R.id.btnContinue);
            assertEquals("This day is outside your delivery days. A $25.00 non-delivery-day charge applies. Continue?", dialogText(R.id.alertMsg));
            clickInDialog(R.id.btnOk);
            clickInDialog(R.id.btnOk); // freight
            clickInDialog(R.id.btnCancel); // skip the PO number
            RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.addressRvList);
            addresses.getChildAt(0).findViewById(R.id.cbSelectAddress).performClick();
            clickInDialog(R.id.btnOk);
            // The label has weekday, day and month but no year, so the current year is appended
            // before parsing.
            Date chosen = new SimpleDateFormat("EEEE, dd MMMM yyyy").parse(day + " " + Calendar.getInstance().get(Calendar.YEAR));
            // The final confirmation shows the chosen date as dd/MM/yyyy.
            assertEquals(a.getString(R.string.confirmation_msg) + " " + new SimpleDateFormat("dd/MM/yyyy").format(chosen) + "?", dialogText(R.id.alertMsg));
            clickInDialog(R.id.btnOk);

            State.Order order;
            synchronized (server.state()) {
                order = server.state().orders.get(server.state().orders.size() - 1);
            }
            assertEquals(2001, order.customerId);
            // The order's delivery date must match the chosen day in the server's date-time
            // layout, and the non-delivery-day flag must be set.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").format(chosen), order.deliveryDate);
            assertTrue(order.hasNonDeliveryDayCharges);
        } finally {
            setMainFeature("IsDatePickerEnabled", false);
        }
    }

    @Test
    public void addItemFromTheCartOpensProductSearchWhenTheCustomerHasIt() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        addFromOrderList(a, "Barista Milk", "2");
        View cart = openCart(a);

        // Add item leaves the cart for product search, which opens on the categories screen.
        click(cart, R.id.btnAddItem);

        assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof CategoriesFragment);
    }

    /**
     * Returns the first comment under the lock whose customer and exact description match, or null
     * when none does, which the deletion check relies on.
     */
    private static State.Comment comment(int customerId, String text) {
        synchronized (server.state()) {
            for (State.Comment c : server.state().comments) {
                if (c.customerId == customerId && text.equals(c.description)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Sums the quantity of every saved line for the product, so duplicate lines add up. Gives 0
     * when the customer has no saved order.
     */
    private static double savedQuantity(int customerId, int productId) {
        synchronized (server.state()) {
            State.Order saved = server.state().savedOrder(customerId);
            double q = 0;
            if (saved != null) {
                for (State.OrderLine l : saved.lines) {
                    if (l.productId == productId) {
                        q += l.quantity;
                    }
                }
            }
            return q;
        }
    }

    /** Types a quantity on the order list (the screen a customer lands on) and presses Done. */
    private static void addFromOrderList(Activity a, String product, String quantity) {
        // The list is the landing screen's rvProductList, so callers must still be on that screen.
        type(row(a.findViewById(R.id.rvProductList), product), quantity);
    }

    private static View openCart(Activity a) {
        // The cart icon is looked up across the whole window. The assertion fails unless the cart
        // screen opens.
        click(a.getWindow().getDecorView(), R.id.cart);
        assertTrue(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof MyCartFragment);
        return a.findViewById(R.id.activity_main_container_frame);
    }

    /** Whether the toolbar's cart icon carries the counter the app draws for a non-empty cart. */
    private static boolean badged(Activity a) {
        android.support.v7.widget.Toolbar toolbar = a.findViewById(R.id.frag_header_toolbar);
        // A badged icon is a different drawable from the plain cart resource, so comparing their
        // constant states tells the two apart.
        return toolbar.getMenu().findItem(R.id.cart).getIcon().getConstantState() != a.getDrawable(R.drawable.ic_if_cart).getConstantState();
    }

    private static void clickInDialog(int id) {
        // Always acts on the newest dialog, so calls must follow the order in which dialogs open.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Sums quantity times price over the customer's cart lines. The cart must exist for this to
     * work.
     */
    private static double total(int customerId) {
        synchronized (server.state()) {
            double t = 0;
            for (State.CartLine l : cart(customerId).lines) {
                t += l.quantity * l.price;
            }
            return t;
        }
    }
}
