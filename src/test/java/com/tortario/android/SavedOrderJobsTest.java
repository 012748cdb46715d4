/*
 * A test first makes sure the signed-in customer has a saved order on the server, then opens the
 * saved-order dialog through savedOrderDialog and picks amend or delete. Results are checked in
 * both places: the server's State, read under its lock, and the fragment, dialog, toast or toolbar
 * on screen.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.fragment.MyCartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/** The saved order behind the order list's save icon: amend it into the cart, or delete it. */
@RunWith(RobolectricTestRunner.class)
public class SavedOrderJobsTest extends AppTestBase {

    /** Signs in, checks the order list shows the save icon, taps it and returns the saved-order dialog. */
    private static Dialog savedOrderDialog(FragmentActivity activity) {
        // The test stops here if the save item is hidden. performIdentifierAction runs the item as
        // a tap would, and the dialog it opens is taken as the latest dialog once settle()
        // returns.
        Menu toolbar = ((Toolbar) activity.findViewById(R.id.frag_header_toolbar)).getMenu();
        assertTrue(toolbar.findItem(R.id.save).isVisible());
        toolbar.performIdentifierAction(R.id.save, 0);
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void amendAppendsTheSavedOrderToTheCartAndOpensIt() {
        FragmentActivity activity = (FragmentActivity) signIn("cafe@harbourview.example", "Harbour@2024");
        savedOrderDialog(activity).findViewById(R.id.txtAmendOrder).performClick();
        settle();

        List<String> saved = new ArrayList<>();
        List<String> inCart = new ArrayList<>();
        synchronized (server.state()) {
            for (State.OrderLine l : server.state().savedOrder(1001).lines) {
                saved.add(l.productName);
            }
            State.Cart cart = server.state().cart(1001, false);
            // The cart records the saved order's id as the order being amended.
            assertEquals(Integer.valueOf(server.state().savedOrder(1001).orderId), cart.amendingOrderId);
            for (State.CartLine l : cart.lines) {
                inCart.add(server.state().product(l.productId).productName);
            }
        }
        // The saved order's three lines land in the cart in the same order, and the cart fragment
        // lists them in that order too.
        assertEquals(3, saved.size());
        assertEquals(saved, inCart);
        assertEquals(MyCartFragment.class, shown(activity, R.id.activity_main_container_frame).getClass());
        List<String> shown = new ArrayList<>();
        // OrderJobsTest.rows supplies the list's rows for reading their descriptions.
        for (View row : OrderJobsTest.rows((RecyclerView) shown(activity, R.id.activity_main_container_frame).getView().findViewById(R.id.rvList))) {
            shown.add(text(row, R.id.txtDescription));
        }
        assertEquals(saved, shown);
    }

    @Test
    public void deleteAfterConfirmingDropsTheSavedOrderAndHidesTheIcon() {
        // The saved order copies order 4006's customer, date and lines under a fresh id with
        // status Saved. It is added before sign-in, so the order list shows the save icon.
        synchronized (server.state()) {
            // Bondi's last order, kept as its saved order.
            State.Order placed = server.state().order(4006);
            State.Order saved = new State.Order();
            saved.orderId = server.state().newId();
            saved.orderNumber = "SO" + saved.orderId;
            saved.customerId = placed.customerId;
            saved.statusDesc = "Saved";
            saved.orderDate = placed.orderDate;
            saved.lines.addAll(placed.lines);
            server.state().orders.add(saved);
        }
        FragmentActivity activity = (FragmentActivity) signIn("bondi@coastaldining.example", "Bondi@2024");
        savedOrderDialog(activity).findViewById(R.id.txtDeleteOrder).performClick();
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete asks for confirmation first; nothing is removed until OK is pressed.
        assertEquals(activity.getString(R.string.delete_confirmation), ((TextView) confirm.findViewById(R.id.alertMsg)).getText().toString());
        confirm.findViewById(R.id.btnOk).performClick();
        settle();

        synchronized (server.state()) {
            // After OK, the server has no saved order for 2001, a toast confirms the deletion, and
            // the toolbar's save item is hidden.
            assertNull(server.state().savedOrder(2001));
        }
        assertEquals("Your saved order has been deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(((Toolbar) activity.findViewById(R.id.frag_header_toolbar)).getMenu().findItem(R.id.save).isVisible());
    }
}
