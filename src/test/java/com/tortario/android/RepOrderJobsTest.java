package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.fragment.GetCustomerCommentFragment;
import com.tortario.android.fragment.SalesRepCartFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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

    private static final String REP = "sam.taylor@wholesale.example";
    private static final int CONTAINER = R.id.activity_main_container_frame;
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
        quantity.requestFocus();
        quantity.setText("5");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // Unit, tapped to the next one (cartons, as Bondi last ordered it, to bottles).
        View barista = rowNamed(lines, R.id.txtDescription, "Barista Milk 1L");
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
        tickComment(root, "Keep chilled items together");
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        synchronized (server.state()) {
            assertEquals(Integer.valueOf(8005), server.state().cart(2001, true).line(110).commentId);
        }

        // The order comment: the customer's order comments; the ticked one is the order's.
        EditText orderComment = root.findViewById(R.id.etAddComment);
        orderComment.requestFocus();
        settle();
        assertTrue(shown(home, CONTAINER) instanceof GetCustomerCommentFragment);
        tickComment(root, "Deliver before 7 AM");
        assertTrue(shown(home, CONTAINER) instanceof SalesRepCartFragment);
        assertEquals("Deliver before 7 AM", text(root, R.id.etAddComment));
        assertEquals(8004, home.getCustomerComment().getCommentID().intValue());

        // Add more items: back to the customer's workspace.
        click(root, R.id.btnAddItem);
        assertTrue(shown(home, CONTAINER) instanceof SalesRepPantryListFragment);
        assertEquals("Default Order List", text(root, R.id.txtPantryName));
        assertEquals(9, ((RecyclerView) root.findViewById(R.id.rvProductList)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the rep and opens that customer's workspace from the customer list. */
    private static HomeActivity openWorkspace(String customer) {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        click(root, R.id.txtSearchCustomer);
        rowNamed(root.findViewById(R.id.rvRepCustomerList), R.id.txtCustomerName, customer).performClick();
        settle();
        return home;
    }

    /** Types a quantity into a pantry row's quantity field and presses Done. */
    private static void type(View row, String quantity) {
        EditText field = row.findViewById(R.id.etQuantity);
        field.requestFocus();
        field.setText(quantity);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Ticks the comment with that text on the comment screen. */
    private static void tickComment(View root, String comment) {
        RecyclerView list = root.findViewById(R.id.rvCommentList);
        rowNamed(list, R.id.txtCustomerComment, comment).findViewById(R.id.cbAddCommentList).performClick();
        settle();
    }

    /** The rep cart's total as the screens show it. */
    private static String cartTotal(int customerId) {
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
        double price = 0;
        double cost = 0;
        synchronized (server.state()) {
            for (State.CartLine l : server.state().cart(customerId, true).lines) {
                price += l.price;
                cost += (float) server.state().product(l.productId).uom(l.uomId).costPrice;
            }
        }
        return String.valueOf(BigDecimal.valueOf((price - cost) / price * 100).setScale(2, RoundingMode.HALF_UP).doubleValue());
    }

    private static View rowNamed(RecyclerView list, int textId, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(text(row, textId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
