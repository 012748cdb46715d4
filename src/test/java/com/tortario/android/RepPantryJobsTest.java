package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * A customer's pantry workspace as a rep works in it on a tablet (SalesRepPantryListFragment with
 * its product list and side column): the customer's lists, groups and search, adding to the
 * customer's cart and lists, searching all products, and the side column's actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public class RepPantryJobsTest extends AppTestBase {

    private static final String REP = "sam.taylor@wholesale.example";

    @Test
    public void pantryListsSwitchPageNarrowByGroupSearchAndResize() {
        State.PantryList range = new State.PantryList();
        synchronized (server.state()) {
            range.pantryListId = server.state().newId();
            range.customerId = 3002;
            range.pantryListName = "full range";
            for (State.Product p : server.state().products) {
                State.PantryItem item = new State.PantryItem();
                item.pantryItemId = server.state().newId();
                item.productId = p.productId;
                item.sortOrder = range.items.size();
                range.items.add(item);
            }
            server.state().pantryLists.add(range);
        }
        try {
            HomeActivity home = openWorkspace("Sunrise Bakery");
            View root = home.getWindow().getDecorView();
            Spinner lists = root.findViewById(R.id.spinPantryList);
            assertEquals(3, lists.getCount());
            assertEquals("Default Order List", text(lists.getAdapter().getView(0, null, lists), R.id.txtUnit));
            assertEquals("Full Range", text(lists.getAdapter().getView(2, null, lists), R.id.txtUnit));
            RecyclerView products = root.findViewById(R.id.rvProductList);
            assertEquals(5, products.getAdapter().getItemCount());

            // The rep picks the full range: its first page, then the next as the list scrolls.
            pick(lists, 2);
            assertEquals("Full Range", text(root, R.id.txtPantryName));
            assertEquals(20, products.getAdapter().getItemCount());
            products.scrollToPosition(19);
            settle();
            assertEquals(range.items.size(), products.getAdapter().getItemCount());

            // A group chip narrows the list to that group; its count shows on the chip.
            RecyclerView groups = root.findViewById(R.id.rvFiltert);
            row(groups, 2).findViewById(R.id.txtFilterName).performClick();
            settle();
            int chilled = 0;
            synchronized (server.state()) {
                for (State.Product p : server.state().products) {
                    chilled += p.filterIds.contains(2) ? 1 : 0;
                }
            }
            assertEquals(chilled, products.getAdapter().getItemCount());
            assertEquals("Chilled (" + chilled + ")", text(row(groups, 2), R.id.txtFilterName));

            // The search field searches within the list (and the group).
            row(groups, 0).findViewById(R.id.txtFilterName).performClick();
            settle();
            EditText search = root.findViewById(R.id.edSearchItem);
            search.requestFocus();
            search.setText("juice");
            search.onEditorAction(EditorInfo.IME_ACTION_DONE);
            settle();
            assertEquals(3, products.getAdapter().getItemCount());
            assertEquals("Orange Juice 2L", text(row(products, 0), R.id.txtProductName));
            assertEquals("Tomato Juice 1L", text(row(products, 2), R.id.txtProductName));
            search.setText("");
            settle();
            assertEquals(20, products.getAdapter().getItemCount());

            // A swipe to the left on the side column's handle widens the list pane; right narrows it.
            View side = root.findViewById(R.id.frag_side_list);
            swipe(root.findViewById(R.id.txtSwipe), -300);
            assertEquals(9.4f, ((LinearLayout.LayoutParams) side.getLayoutParams()).weight, 0);
            swipe(root.findViewById(R.id.txtSwipe), 300);
            assertEquals(8.7f, ((LinearLayout.LayoutParams) side.getLayoutParams()).weight, 0);
        } finally {
            synchronized (server.state()) {
                server.state().pantryLists.remove(range);
            }
        }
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

    /** The rep touches the spinner and picks that entry. */
    private static void pick(Spinner spinner, int position) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        spinner.dispatchTouchEvent(down);
        spinner.setSelection(position, false);
        settle();
    }

    /** A horizontal fling of dx pixels across the view. */
    private static void swipe(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        float x = dx < 0 ? view.getWidth() - 1 : 1;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        advance(500);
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
