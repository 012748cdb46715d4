/*
 * Robolectric tests that drive the rep's pantry workspace on a tablet through HomeActivity,
 * tapping, typing and swiping on real views and then checking both the screen and the fake
 * server's state. Each test opens a customer's workspace, acts, settles the main looper, and
 * compares labels, adapter counts and dialogs with the records held in server.state(). Every read
 * or write of that state holds its monitor. Carts and special prices are snapshotted before each
 * test and put back after it. Tests that change other state (lists, features, suppliers) undo it
 * in their own finally blocks.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * A customer's pantry workspace as a rep works in it on a tablet (SalesRepPantryListFragment with
 * its product list and side column): the customer's lists, groups and search, adding to the
 * customer's cart and lists, searching all products, and the side column's actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public class RepPantryJobsTest extends AppTestBase {

    private final List<State.Cart> carts = new ArrayList<>();
    /**
     * Snapshot of the special prices in the same way, since one test adds a special price for
     * customer 3001.
     */
    private final List<State.SpecialPrice> specialPrices = new ArrayList<>();

    /** Each test starts from the seeded carts and special prices. */
    @Before
    public void keepCartsAndSpecialPrices() {
        // Every touch of the shared server state in this class holds its monitor, so these copies
        // never interleave with other code that locks the same object.
        synchronized (server.state()) {
            carts.addAll(server.state().carts);
            specialPrices.addAll(server.state().specialPrices);
        }
    }

    /**
     * Clears and refills the server's own lists rather than replacing them, so anything else
     * holding those list objects sees the restored contents.
     */
    @After
    public void restoreCartsAndSpecialPrices() {
        synchronized (server.state()) {
            server.state().carts.clear();
            server.state().carts.addAll(carts);
            server.state().specialPrices.clear();
            server.state().specialPrices.addAll(specialPrices);
        }
    }

    /**
     * Adds a list holding every catalog product, so the paging, group chips and search all run
     * against a list longer than one page.
     */
    @Test
    public void pantryListsSwitchPageNarrowByGroupSearchAndResize() {
        // The new list belongs to customer 3002, which is the customer opened below as Sunrise
        // Bakery.
        State.PantryList range = new State.PantryList();
        synchronized (server.state()) {
            range.pantryListId = server.state().newId();
            range.customerId = 3002;
            range.pantryListName = "full range";
            for (State.Product p : server.state().products) {
                State.PantryItem item = new State.PantryItem();
                item.pantryItemId = server.state().newId();
                item.productId = p.productId;
                // sortOrder is read before the add, so the items are numbered 0, 1, 2, … in
                // catalog order.
                item.sortOrder = range.items.size();
                range.items.add(item);
            }
            server.state().pantryLists.add(range);
        }
        // The finally block removes the added list even when an assertion fails, so later tests
        // see the seeded lists only.
        try {
            HomeActivity home = openWorkspace("Sunrise Bakery");
            View root = home.getWindow().getDecorView();
            Spinner lists = root.findViewById(R.id.spinPantryList);
            // Three entries: the customer's two seeded lists plus the one just added, which lands
            // at index 2.
            assertEquals(3, lists.getCount());
            assertEquals("Default Order List", text(lists.getAdapter().getView(0, null, lists), R.id.txtUnit));
            // The spinner shows "Full Range" for the stored name "full range", so the label goes
            // through a case change before it is displayed.
            assertEquals("Full Range", text(lists.getAdapter().getView(2, null, lists), R.id.txtUnit));
            RecyclerView products = root.findViewById(R.id.rvProductList);
            // The default list opens first, with its 5 products.
            assertEquals(5, products.getAdapter().getItemCount());

            // The rep picks the full range: its first page, then the next as the list scrolls.
            pick(lists, 2);
            assertEquals("Full Range", text(root, R.id.txtPantryName));
            // Only the first 20 rows load at first. Scrolling to the last loaded row (index 19)
            // fetches the rest.
            assertEquals(20, products.getAdapter().getItemCount());
            products.scrollToPosition(19);
            settle();
            // After a single extra load the count equals the whole list, which holds only while
            // the catalog fits in that second page.
            assertEquals(range.items.size(), products.getAdapter().getItemCount());

            // A group chip narrows the list to that group; its count shows on the chip.
            RecyclerView groups = root.findViewById(R.id.rvFiltert);
            // Taps the chip at adapter position 2, which the count below treats as the group with
            // filter id 2.
            row(groups, 2).findViewById(R.id.txtFilterName).performClick();
            settle();
            // The expected count comes straight from the catalog: each product whose filterIds
            // contains 2 adds one.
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
            // Three products match "juice". Rows 0 and 2 pin down the first and last of them.
            assertEquals(3, products.getAdapter().getItemCount());
            assertEquals("Orange Juice 2L", text(row(products, 0), R.id.txtProductName));
            assertEquals("Tomato Juice 1L", text(row(products, 2), R.id.txtProductName));
            // Clearing the text with no Done action is enough to bring back the first page of 20.
            search.setText("");
            settle();
            assertEquals(20, products.getAdapter().getItemCount());

            // A swipe to the left on the side column's handle folds the column to its icons and
            // gives the list the room; the workspace opens folded again next time.
            swipe(root.findViewById(R.id.txtSwipe), -300f);
            advance(500);
            // Folded state: the side fragment gets weight 9.4 and the product frame 0.6, and the
            // comment row is shifted 100 px left so only its icon part shows.
            assertEquals(9.4f, ((LinearLayout.LayoutParams) root.findViewById(R.id.frag_side_list).getLayoutParams()).weight, 0);
            assertEquals(0.6f, ((LinearLayout.LayoutParams) root.findViewById(R.id.frameProductList).getLayoutParams()).weight, 0);
            assertEquals(-100f, root.findViewById(R.id.txtCommentLine).getTranslationX(), 0);
            // Going back to the customer list and reopening the same customer checks that the
            // folded state is kept between visits.
            home.onBackPressed();
            settle();
            rowNamed(root.findViewById(R.id.rvRepCustomerList), R.id.txtCustomerName, "Sunrise Bakery").performClick();
            advance(500);
            assertEquals(9.4f, ((LinearLayout.LayoutParams) root.findViewById(R.id.frag_side_list).getLayoutParams()).weight, 0);
            assertEquals(-100f, root.findViewById(R.id.txtCommentLine).getTranslationX(), 0);

            // The handle shows in the folded strip; a swipe to the right on it unfolds the column.
            swipe(root.findViewById(R.id.txtSwipe), 300f);
            advance(500);
            // Unfolded, the side fragment's weight is 8.7.
            assertEquals(8.7f, ((LinearLayout.LayoutParams) root.findViewById(R.id.frag_side_list).getLayoutParams()).weight, 0);
            View comment = root.findViewById(R.id.txtCommentLine);
            android.graphics.Rect shownPart = new android.graphics.Rect();
            // The comment row must be fully on screen again: its visible rect is as wide as the
            // view itself.
            assertTrue(comment.getGlobalVisibleRect(shownPart));
            assertEquals(comment.getWidth(), shownPart.width());
        } finally {
            synchronized (server.state()) {
                server.state().pantryLists.remove(range);
            }
        }
    }

    /**
     * The cart being filled is customer 3001's (Green Leaf Grocer), and the product ids used are
     * 105 orange juice, 122 arborio rice and the tomato juice row.
     */
    @Test
    public void addToTheCustomersCartFromARowWithTheStockDialogs() {
        HomeActivity home = openWorkspace("Green Leaf Grocer");
        View root = home.getWindow().getDecorView();
        RecyclerView products = root.findViewById(R.id.rvProductList);
        // Keeps the toolbar's cart icon object so the check below can see that the icon was
        // swapped once the cart has a line.
        Drawable plainCart = cartIcon(home);

        // Quantity field, Done: two cartons of orange juice.
        type(rowNamed(products, R.id.txtProductName, "Orange Juice 2L"), "2");
        assertEquals("Orange Juice 2L", text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertTittle));
        assertEquals("2.0 " + home.getString(R.string.cartons_add_success), text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertMsg));
        synchronized (server.state()) {
            State.CartLine line = server.state().cart(3001, true).line(105);
            assertEquals(2.0, line.quantity, 0);
            // uomId 2 is the unit the row showed by default, the carton.
            assertEquals(2, line.uomId);
        }
        assertTrue(cartIcon(home) != plainCart);
        // 2 cartons at $27.00 (the customer price shown in the price test) give $54.00. With cost
        // $18.00 the margin is (27 − 18) / 27 = 33.33%.
        assertEquals("$54.00", text(root, R.id.txtOrderValue));
        assertEquals(home.getString(R.string.margin) + " 33.33%", text(root, R.id.txtMargin));

        // More than in stock: the back-order dialog offers the 35 packs there are.
        type(rowNamed(products, R.id.txtProductName, "Arborio Rice 5kg"), "50");
        Dialog backorder = dialogWith(R.id.txt_backorder_message);
        assertTrue(text(backorder.getWindow().getDecorView(), R.id.txt_backorder_message).contains(" 35.0. "));
        backorder.findViewById(R.id.btnOk).performClick();
        settle();
        synchronized (server.state()) {
            assertEquals(35.0, server.state().cart(3001, true).line(122).quantity, 0);
        }
        // Adding 35 packs raises the order from $54.00 to $677.00, so each pack is (677 − 54) / 35
        // = $17.80.
        assertEquals("$677.00", text(root, R.id.txtOrderValue));
        assertEquals(home.getString(R.string.margin) + " 34.15%", text(root, R.id.txtMargin));

        // None in stock: said so, nothing is added.
        int calls = requests().size();
        type(rowNamed(products, R.id.txtProductName, "Tomato Juice 1L"), "1");
        assertEquals(home.getString(R.string.stock_not_available),
                text(dialogWith(R.id.txt_backorder_message).getWindow().getDecorView(), R.id.txt_backorder_message));
        assertEquals(calls, requests().size());

        // Swipe from the left edge: the row's quantity in the unit it now shows (bottles).
        View orange = rowNamed(products, R.id.txtProductName, "Orange Juice 2L");
        orange.findViewById(R.id.txtUom).performClick();
        assertEquals("BTL", text(orange, R.id.txtUom));
        // A 600 px swipe to the right adds the row's quantity in the unit now shown.
        swipe(orange, 600f);
        synchronized (server.state()) {
            State.CartLine line = server.state().cart(3001, true).line(105);
            // The orange juice line is replaced rather than duplicated. It now holds 2 bottles
            // (uomId 7) at $4.80, and the cart still has 2 lines.
            assertEquals(2.0, line.quantity, 0);
            assertEquals(7, line.uomId);
            assertEquals(4.8, line.price, 0);
            assertEquals(2, server.state().cart(3001, true).lines.size());
        }
        // $677.00 − $54.00 + 2 × $4.80 = $632.60.
        assertEquals("$632.60", text(root, R.id.txtOrderValue));
    }

    /** With the quantity popup on: a buy-in product asks first; No adds nothing, Yes adds it. */
    @Test
    public void quantityPopupAndTheBuyInQuestion() {
        // Parmesan (product 116) is appended to list 6051 with sortOrder 99, so it sorts after the
        // seeded items. It is removed in the finally block.
        State.PantryItem parmesan = new State.PantryItem();
        synchronized (server.state()) {
            // With IsShowQuantityPopup on, rows hide their quantity field and quantities go
            // through the popup instead.
            server.state().mainFeatures.put("IsShowQuantityPopup", true);
            parmesan.pantryItemId = server.state().newId();
            parmesan.productId = 116;
            parmesan.sortOrder = 99;
            server.state().pantryList(6051).items.add(parmesan);
        }
        try {
            HomeActivity home = openWorkspace("Sunrise Bakery");
            View root = home.getWindow().getDecorView();
            RecyclerView products = root.findViewById(R.id.rvProductList);
            // Checks that the row's inline quantity field is hidden while the popup feature is on.
            assertEquals(View.GONE, rowNamed(products, R.id.txtProductName, "Plain Flour 12.5kg").findViewById(R.id.etQuantity).getVisibility());

            popup(rowNamed(products, R.id.txtProductName, "Plain Flour 12.5kg"), "4");
            synchronized (server.state()) {
                assertEquals(4.0, server.state().cart(3002, true).line(127).quantity, 0);
            }
            // The expected total is recomputed from the server's cart lines, so the check does not
            // depend on the seeded prices.
            assertEquals(cartTotal(3002), text(root, R.id.txtOrderValue));

            popup(rowNamed(products, R.id.txtProductName, "Parmesan Grated 1kg"), "2");
            // The buy-in question is found as the dialog that has a Cancel button. Cancel must
            // leave the cart without a line for 116.
            Dialog buyIn = dialogWith(R.id.btnCancel);
            assertEquals(home.getString(R.string.buy_in_message), text(buyIn.getWindow().getDecorView(), R.id.alertMsg));
            buyIn.findViewById(R.id.btnCancel).performClick();
            settle();
            synchronized (server.state()) {
                assertNull(server.state().cart(3002, true).line(116));
            }

            popup(rowNamed(products, R.id.txtProductName, "Parmesan Grated 1kg"), "2");
            // The same question again, answered with OK this time, which adds the 2 units.
            dialogWith(R.id.btnCancel).findViewById(R.id.btnOk).performClick();
            settle();
            synchronized (server.state()) {
                assertEquals(2.0, server.state().cart(3002, true).line(116).quantity, 0);
            }
            assertEquals(cartTotal(3002), text(root, R.id.txtOrderValue));
        } finally {
            // Turns the popup feature off and takes parmesan out of the list, whether or not the
            // asserts passed.
            synchronized (server.state()) {
                server.state().mainFeatures.put("IsShowQuantityPopup", false);
                server.state().pantryList(6051).items.remove(parmesan);
            }
        }
    }

    /**
     * Customer 2001 (Coastal Dining - Bondi) has one list besides its default, Bar Stock (id
     * 6012). The spaghetti row is product 119.
     */
    @Test
    public void addToAListCreateAListCopyTheSelectedOneAndSortByDragging() {
        HomeActivity home = openWorkspace("Coastal Dining - Bondi");
        View root = home.getWindow().getDecorView();
        RecyclerView products = root.findViewById(R.id.rvProductList);

        // Swipe from the right edge: the customer's lists to pick from; OK adds the product there.
        swipe(rowNamed(products, R.id.txtProductName, "Spaghetti No.5 5kg"), -600f);
        Dialog picker = dialogWith(R.id.rvFavList);
        RecyclerView named = picker.findViewById(R.id.rvFavList);
        // The picker offers only Bar Stock, a single entry.
        assertEquals(1, named.getAdapter().getItemCount());
        View barStock = row(named, 0);
        assertEquals("Bar Stock", text(barStock, R.id.txtFavListName));
        // The entry must be ticked by tapping its name before OK, and the add is then checked on
        // the server list.
        barStock.findViewById(R.id.txtFavListName).performClick();
        picker.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals(home.getString(R.string.added_successfully), text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertMsg));
        synchronized (server.state()) {
            assertNotNull(server.state().pantryList(6012).item(119));
        }

        // A new list for the customer, made by the rep; the picker is not offered again.
        click(root, R.id.txtAddPantryList);
        Dialog create = dialogWith(R.id.etFavlistName);
        ((EditText) create.findViewById(R.id.etFavlistName)).setText("Functions");
        create.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals(home.getString(R.string.created_pantry), ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing(R.id.rvFavList));
        Spinner lists = root.findViewById(R.id.spinPantryList);
        // Three entries now: the default list, Bar Stock and the new Functions list.
        assertEquals(3, lists.getCount());
        synchronized (server.state()) {
            State.PantryList functions = pantryNamed(2001, "Functions");
            // The new list is marked as made by a rep and starts empty.
            assertTrue(functions.createdByRep);
            assertTrue(functions.items.isEmpty());
        }

        // Copy the selected list (Bar Stock) under a new name: its items come along.
        pick(lists, 1);
        assertEquals("Bar Stock", text(root, R.id.txtPantryName));
        click(root, R.id.copyPantry);
        Dialog copy = dialogWith(R.id.etFavlistName);
        ((EditText) copy.findViewById(R.id.etFavlistName)).setText("Bar Stock Summer");
        copy.findViewById(R.id.btnOk).performClick();
        settle();
        synchronized (server.state()) {
            List<Integer> copied = new ArrayList<>();
            for (State.PantryItem i : pantryNamed(2001, "Bar Stock Summer").items) {
                copied.add(i.productId);
            }
            // The copy keeps Bar Stock's order, with 119 last because it was added above.
            assertEquals(java.util.Arrays.asList(101, 102, 103, 104, 105, 119), copied);
        }

        // Drag the first row of Bar Stock below the second: the list keeps the new order.
        assertEquals("Bar Stock", text(root, R.id.txtPantryName));
        // Hides the customer details panel before dragging. The assert confirms it is GONE.
        click(root, R.id.txtHideDetails);
        assertEquals(View.GONE, root.findViewById(R.id.llCustomerLayout).getVisibility());
        // Drags row 0 down past row 1, so Lemonade (product 102) moves to the top.
        drag(products, 0, 1);
        assertEquals("Lemonade 1.25L Bottle", text(row(products, 0), R.id.txtProductName));
        synchronized (server.state()) {
            // Sorts a copy by sortOrder, because the server keeps the new order in sortOrder and
            // not in the list's own order.
            List<State.PantryItem> items = new ArrayList<>(server.state().pantryList(6012).items);
            items.sort(java.util.Comparator.comparingInt(i -> i.sortOrder));
            assertEquals(102, items.get(0).productId);
            assertEquals(101, items.get(1).productId);
        }
    }

    /**
     * The map's keys are the products the search is expected to return. The same map goes back to
     * restoreSuppliers in the finally block.
     */
    @Test
    public void searchAllProductsFromTheToolbarPagesAndClosingRestoresTheList() {
        Map<State.Product, String> house = coastalSuppliers();
        try {
            HomeActivity home = openWorkspace("Green Leaf Grocer");
            View root = home.getWindow().getDecorView();
            RecyclerView products = root.findViewById(R.id.rvProductList);
            // Before searching, the default list shows 7 rows.
            assertEquals(7, products.getAdapter().getItemCount());

            click(root, R.id.search_button);
            // Submitting the query (true) hides the selected-list bar and the group chips while
            // results show.
            home.mSearchView.setQuery("coastal", true);
            settle();
            assertEquals(View.GONE, root.findViewById(R.id.llSelectedPantry).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.rvFiltert).getVisibility());
            // Results page like the lists do: 20 at first, then 25 after scrolling to row 19.
            assertEquals(20, products.getAdapter().getItemCount());
            products.scrollToPosition(19);
            settle();
            assertEquals(25, products.getAdapter().getItemCount());
            List<String> names = new ArrayList<>();
            for (State.Product p : house.keySet()) {
                names.add(p.productName);
            }
            // Each of the 25 rows must be one of the map's products.
            for (int i = 0; i < 25; i++) {
                assertTrue(names.contains(text(row(products, i), R.id.txtProductName)));
            }

            // Close: the first tap clears the query, the second closes the search and brings the list back.
            click(root, R.id.search_close_btn);
            assertEquals("", home.mSearchView.getQuery().toString());
            click(root, R.id.search_close_btn);
            assertTrue(home.mSearchView.isIconified());
            assertEquals(View.VISIBLE, root.findViewById(R.id.llSelectedPantry).getVisibility());
            assertEquals("Default Order List", text(root, R.id.txtPantryName));
            assertEquals(7, products.getAdapter().getItemCount());
            assertEquals("Orange Juice 2L", text(row(products, 0), R.id.txtProductName));
            assertTrue(((Toolbar) home.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart).isVisible());
        } finally {
            restoreSuppliers(house);
        }
    }

    /** With an empty cart the buttons that need cart lines refuse; price and stock need a row; the profile shows. */
    @Test
    public void sideColumnRefusalsShippingAndTheCustomersProfile() {
        // Sunrise Bakery (3002) has no rep cart, so each cart action shows a refusal, and price
        // and stock refuse because no row is selected.
        HomeActivity home = openWorkspace("Sunrise Bakery");
        View root = home.getWindow().getDecorView();
        assertEquals(home.getString(R.string.txt_cart_empty), refusal(root, R.id.txtCommentLine));
        assertEquals(home.getString(R.string.hint_cart_empty), refusal(root, R.id.txtDeleteOrder));
        assertEquals(home.getString(R.string.hint_cart_empty), refusal(root, R.id.txtReleaseOrder));
        assertEquals(home.getString(R.string.cart_empty), refusal(root, R.id.txtOrderMargin));
        assertEquals(home.getString(R.string.hint_select_item), refusal(root, R.id.txtPriceInfo));
        assertEquals(home.getString(R.string.hint_select_item), refusal(root, R.id.txtItemAvailablity));
        synchronized (server.state()) {
            // The refusals did not create a cart on the server.
            assertNull(server.state().cart(3002, true));
        }

        // Shipping: the customer's addresses; OK with none ticked is refused, a ticked one is kept.
        click(root, R.id.txtShipping);
        Dialog addresses = dialogWith(R.id.addressRvList);
        RecyclerView list = addresses.findViewById(R.id.addressRvList);
        // Two addresses are listed. OK with none ticked shows a toast and leaves the dialog open.
        assertEquals(2, list.getAdapter().getItemCount());
        addresses.findViewById(R.id.btnOk).performClick();
        assertEquals(home.getString(R.string.select_address), ShadowToast.getTextOfLatestToast());
        assertTrue(addresses.isShowing());
        View lemko = row(list, 1);
        assertEquals("Unit 2, 17 Lemko Place", text(lemko, R.id.txtAddress));
        // Ticking the second address and pressing OK closes the dialog and stores its id, 7052, in
        // preferences.
        lemko.findViewById(R.id.cbSelectAddress).performClick();
        addresses.findViewById(R.id.btnOk).performClick();
        assertFalse(addresses.isShowing());
        assertEquals(7052L, PreferenceHandler.readLong(home, PreferenceHandler.KEY_ADDRESSS, 0L));

        // Customer profile and balances.
        click(root, R.id.txtCustomerInfo);
        // The profile dialog is found by its alpha-code field. Contact name and credit limit are
        // compared with the server's customer record.
        View profile = dialogWith(R.id.txtAlphaCode).getWindow().getDecorView();
        synchronized (server.state()) {
            State.Customer bakery = server.state().customer(3002);
            assertEquals("SUNR01", text(profile, R.id.txtAlphaCode));
            assertEquals("Sunrise Bakery", text(profile, R.id.txtCustomer));
            assertEquals(bakery.contactName, text(profile, R.id.txtContactname));
            assertEquals("$" + bakery.creditLimit, text(profile, R.id.txtCreditLimit));
            assertEquals("B", text(profile, R.id.txtPriceCode));
        }
        // Only the currency sign of the balance is checked.
        assertTrue(text(profile, R.id.txtBalance).startsWith("$"));
    }

    /**
     * Northside Pub & Bistro is customer 3003, which has a rep cart, so the cart actions run
     * instead of refusing.
     */
    @Test
    public void sideColumnCommentsMarginReleaseAndDeleteTheOrder() {
        HomeActivity home = openWorkspace("Northside Pub & Bistro");
        View root = home.getWindow().getDecorView();

        // Invoice and picking-slip comments for this customer's order.
        click(root, R.id.txtCommentLine);
        // One send posts both comments. The invoice comment is looked for on the server, and the
        // picking-slip one has the unload flag.
        Dialog comments = dialogWith(R.id.etAddToInvoice);
        ((EditText) comments.findViewById(R.id.etAddToInvoice)).setText("Invoice to the bistro manager");
        ((EditText) comments.findViewById(R.id.etAddToPickingSlip)).setText("Deliver via the rear lane");
        comments.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(home.getString(R.string.comment_added_sucessfully), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            State.Comment invoice = null;
            State.Comment unload = null;
            for (State.Comment c : server.state().comments(3003)) {
                // Keeps the last comment matching each flag and text.
                invoice = c.invoice && c.description.equals("Invoice to the bistro manager") ? c : invoice;
                unload = c.unload && c.description.equals("Deliver via the rear lane") ? c : unload;
            }
            assertNotNull(invoice);
            // The unload comment's id is also stored in preferences under KEY_UNLOAD_COMM_ID.
            assertEquals(unload.commentId, PreferenceHandler.readInteger(home, PreferenceHandler.KEY_UNLOAD_COMM_ID, 0));
        }

        // Order margin of the cart.
        click(root, R.id.txtOrderMargin);
        // The margin dialog reports 29.84% for this customer's seeded cart. OK closes it before
        // the next tap.
        assertEquals(home.getString(R.string.your_order_margin) + " 29.84%", text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertMsg));
        dialogWith(R.id.alertMsg).findViewById(R.id.btnOk).performClick();

        // Release: the cart screen.
        click(root, R.id.txtReleaseOrder);
        // Release replaces the main container with SalesRepCartFragment. Back returns to the
        // workspace for the delete step.
        assertTrue(shown(home, R.id.activity_main_container_frame) instanceof com.tortario.android.fragment.SalesRepCartFragment);
        home.onBackPressed();
        settle();

        // Delete the order, after confirming: the rep's cart for the customer is gone.
        click(root, R.id.txtDeleteOrder);
        // Delete asks first. OK deletes the cart, shows a toast and resets the order value to
        // $0.00.
        Dialog confirm = dialogWith(R.id.btnCancel);
        assertEquals(home.getString(R.string.confirm_delete_order), text(confirm.getWindow().getDecorView(), R.id.alertMsg));
        confirm.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals(home.getString(R.string.msg_order_delete), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertNull(server.state().cart(3003, true));
        }
        assertEquals("$0.00", text(root, R.id.txtOrderValue));
    }

    /**
     * Tapping the row's main layout selects orange juice, which the price and stock buttons need.
     */
    @Test
    public void priceInformationSetsASpecialPriceBelowThePriceAndStockShowsByWarehouse() {
        HomeActivity home = openWorkspace("Green Leaf Grocer");
        View root = home.getWindow().getDecorView();
        RecyclerView products = root.findViewById(R.id.rvProductList);
        rowNamed(products, R.id.txtProductName, "Orange Juice 2L").findViewById(R.id.llProductMainLayout).performClick();
        click(root, R.id.txtPriceInfo);
        Dialog info = dialogWith(R.id.etChangePrice);
        View v = info.getWindow().getDecorView();
        assertEquals("Orange Juice 2L", text(v, R.id.txtProductName));
        // Cost $18.0 and price $27.0 give a profit of (27 − 18) / 18 = 50.0%, a markup on cost
        // rather than a margin on price.
        assertEquals("$18.0", text(v, R.id.txtCostPrice));
        assertEquals("$27.0", text(v, R.id.txtCustomerPrice));
        assertEquals("50.0%", text(v, R.id.txtProfit));

        // Not below the price: refused.
        EditText price = info.findViewById(R.id.etChangePrice);
        // $30 is not below the $27 price, so Apply shows a toast and the dialog stays open.
        price.setText("30");
        info.findViewById(R.id.btnApply).performClick();
        assertEquals(home.getString(R.string.less_spl_price), ShadowToast.getTextOfLatestToast());
        assertTrue(info.isShowing());

        // A markup of 40% on the cost gives the price; applied always.
        EditText markup = info.findViewById(R.id.etChangeMargin);
        // A markup of 40 with Done writes the price 18 × 1.4 = 25.2 into the price field.
        markup.requestFocus();
        markup.setText("40");
        markup.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("$25.2", price.getText().toString());
        info.findViewById(R.id.btnApply).performClick();
        // A second dialog follows Apply. Pressing its Apply button rather than btnThisOrder stores
        // the special price with alwaysApply set.
        dialogWith(R.id.btnThisOrder).findViewById(R.id.btnApply).performClick();
        settle();
        synchronized (server.state()) {
            State.SpecialPrice kept = null;
            // Keeps the last special price for customer 3001 and product 105, in carton units
            // (uomId 2).
            for (State.SpecialPrice sp : server.state().specialPrices) {
                kept = sp.customerId == 3001 && sp.productId == 105 ? sp : kept;
            }
            assertEquals(25.2, kept.price, 0);
            assertEquals(2, kept.uomId);
            assertTrue(kept.alwaysApply);
        }
        // The row's unit price shows the new special price.
        assertEquals("$25.2", text(rowNamed(products, R.id.txtProductName, "Orange Juice 2L"), R.id.txtUnitPrice));

        // Zero passes the dialog's check but the server refuses it: its reason shows and the price stays.
        rowNamed(products, R.id.txtProductName, "Orange Juice 2L").findViewById(R.id.llProductMainLayout).performClick();
        click(root, R.id.txtPriceInfo);
        info = dialogWith(R.id.etChangePrice);
        ((EditText) info.findViewById(R.id.etChangePrice)).setText("0");
        info.findViewById(R.id.btnApply).performClick();
        dialogWith(R.id.btnThisOrder).findViewById(R.id.btnApply).performClick();
        settle();
        assertEquals("Please enter a valid price.", ShadowToast.getTextOfLatestToast());
        assertEquals("$25.2", text(rowNamed(products, R.id.txtProductName, "Orange Juice 2L"), R.id.txtUnitPrice));

        // Warehouse availability of the selected product.
        rowNamed(products, R.id.txtProductName, "Orange Juice 2L").findViewById(R.id.llProductMainLayout).performClick();
        click(root, R.id.txtItemAvailablity);
        RecyclerView stock = dialogWith(R.id.rvWareHouseList).findViewById(R.id.rvWareHouseList);
        // Two warehouses are listed. Sydney DC, first, has 180 on hand.
        assertEquals(2, stock.getAdapter().getItemCount());
        assertEquals("Sydney DC", text(row(stock, 0), R.id.txtWareHouseName));
        assertEquals("180", text(row(stock, 0), R.id.txtQtyHand));
        assertEquals("Newcastle DC", text(row(stock, 1), R.id.txtWareHouseName));
    }

    /** Row amounts are worked out in the app's currency when it is not the dollar, also after a unit tap. */
    @Test
    public void rowAmountsAreWorkedOutInACurrencyOtherThanTheDollar() {
        // The currency feature is set to € for this test and set back to $ in finally.
        setMainFeature("Currency", "€");
        try {
            HomeActivity home = openWorkspace("Green Leaf Grocer");
            RecyclerView products = home.findViewById(R.id.rvProductList);
            // An untouched row's amount is the currency sign plus 0.0.
            assertEquals("€0.0", text(rowNamed(products, R.id.txtProductName, "Arborio Rice 5kg"), R.id.txtProductAmount));
            View orange = rowNamed(products, R.id.txtProductName, "Orange Juice 2L");
            // Adding 2 cartons shows the success dialog, which is closed with OK.
            type(orange, "2");
            dialogWith(R.id.alertMsg).findViewById(R.id.btnOk).performClick();
            // The row is looked up again after the cart change, so the unit tap and the checks use
            // the row shown for that product now.
            orange = rowNamed(products, R.id.txtProductName, "Orange Juice 2L");
            orange.findViewById(R.id.txtUom).performClick();
            assertEquals("BTL", text(orange, R.id.txtUom));
            // After the tap the amount is 2 bottles × 4.8 = €9.6, in the app's currency.
            assertEquals("€9.6", text(orange, R.id.txtProductAmount));
        } finally {
            setMainFeature("Currency", "$");
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a side-column button and returns the refusal it shows (and closes it). */
    private static String refusal(View root, int button) {
        // The refusal is read from the alert dialog, which is closed with OK so the next button's
        // alert is the one found.
        click(root, button);
        Dialog dialog = dialogWith(R.id.alertMsg);
        String message = text(dialog.getWindow().getDecorView(), R.id.alertMsg);
        dialog.findViewById(R.id.btnOk).performClick();
        return message;
    }

    /** Presses the row's drag handle and moves it down by the given number of rows, then lets go. */
    private static void drag(RecyclerView list, int from, int rows) {
        // Coordinates are taken relative to the list, because events are dispatched to the list
        // and not to the handle.
        View row = row(list, from);
        View handle = row.findViewById(R.id.btnDragDrop);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The touch starts at the centre of the drag handle.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag goes 0.2 row heights past the target. With 100 px rows and rows = 1, dy is 120,
        // covered in 10 moves of 12 px, 20 ms apart.
        float dy = row.getHeight() * (rows + 0.2f);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The finger is lifted 220 ms after the press at the final spot. advance(1000) then lets
        // the item animations and any save finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        advance(1000);
    }

    /**
     * True when any shown dialog that is still showing contains the given view. Used to check that
     * a dialog has closed or was never shown.
     */
    private static boolean dialogShowing(int viewId) {
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches customer customerId's lists for the exact name. Callers already hold the state's
     * monitor. A missing list fails the test with the name instead of returning null.
     */
    private static State.PantryList pantryNamed(int customerId, String name) {
        for (State.PantryList p : server.state().pantryLists(customerId)) {
            if (name.equals(p.pantryListName)) {
                return p;
            }
        }
        throw new AssertionError("no list " + name);
    }

    /** The rep cart's total as the screens show it. */
    private static String cartTotal(int customerId) {
        // Sums quantity × price over the cart lines. For example, 4 units at $12.50 gives 50.0,
        // formatted as "$50.00".
        double total = 0;
        synchronized (server.state()) {
            for (State.CartLine l : server.state().cart(customerId, true).lines) {
                total += l.quantity * l.price;
            }
        }
        // Locale.US keeps the decimal point a dot, so the string matches the screen's dollar
        // format on any default locale.
        return String.format(java.util.Locale.US, "$%.2f", total);
    }

    /** Taps the row's quantity, enters one in the popup and presses its OK. */
    private static void popup(View row, String quantity) {
        // The quantity popup is found by its circular seek bar. The typed text replaces its
        // quantity before OK, and settle() waits for the cart update.
        row.findViewById(R.id.txtQty).performClick();
        Dialog dialog = dialogWith(R.id.circularSeekBar);
        ((EditText) dialog.findViewById(R.id.txtQuantity)).setText(quantity);
        dialog.findViewById(R.id.btnOk).performClick();
        settle();
    }

    /**
     * Returns the cart item's current icon object, so callers can compare by identity.
     */
    private static Drawable cartIcon(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.cart).getIcon();
    }

    /** The rep touches the spinner and picks that entry. */
    private static void pick(Spinner spinner, int position) {
        // A down event at (5, 5) reaches the spinner before setSelection, so the selection follows
        // a touch as it would on a device. The false argument skips the animation.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        spinner.dispatchTouchEvent(down);
        spinner.setSelection(position, false);
        settle();
    }
}
