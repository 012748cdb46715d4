package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.fragment.SalesRepProductDetailFargment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * A sales rep's products on a tablet: the product search without a customer (SalesRepSearchScreen
 * -> SalesRepSearchProduct), and a product's detail for the customer being served
 * (SalesRepProductDetailFargment from a pantry row): add to cart and special prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public class RepProductJobsTest extends AppTestBase {

    /**
     * Every test in the class signs in as this one rep account.
     */
    private static final String REP = "sam.taylor@wholesale.example";

    /**
     * The first page holds 20 rows. Scrolling to row 19, the last one, fetches the next page,
     * after which the adapter holds one row per product in the server state.
     */
    @Test
    public void productSearchListsCostAndPricePagesNarrowsAndCyclesUnits() {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        click(root, R.id.txtSearchProduct);
        assertEquals(home.getString(R.string.header_search_product), text(root, R.id.titleName));
        RecyclerView list = root.findViewById(R.id.rvProductList);
        assertEquals(20, list.getAdapter().getItemCount());
        View apple = row(list, 0);
        // The expected unit, price and cost come from the first unit of product 106 in the server
        // state, so the row must show the product's first unit before any tap.
        synchronized (server.state()) {
            State.Uom btl = server.state().product(106).uoms.get(0);
            assertEquals("Apple Juice 2L", text(apple, R.id.txtProductDesc));
            assertEquals(btl.uomDesc, text(apple, R.id.txtUom));
            assertEquals("$" + btl.price, text(apple, R.id.txtCustomerPrice));
            assertEquals("$" + btl.costPrice, text(apple, R.id.txtCostPrice));
        }
        // settle() lets the page fetched by this scroll reach the adapter before the count is
        // compared.
        list.scrollToPosition(19);
        settle();
        synchronized (server.state()) {
            assertEquals(server.state().products.size(), list.getAdapter().getItemCount());
        }

        // A product sold in two units: each tap on the unit shows the next unit and its price.
        View cola = rowNamed(list, R.id.txtProductDesc, "Cola Soft Drink 375ml Can");
        assertEquals("EACH", text(cola, R.id.txtUom));
        cola.findViewById(R.id.txtUom).performClick();
        assertEquals("CTN", text(cola, R.id.txtUom));
        assertEquals("$26.4", text(cola, R.id.txtCustomerPrice));
        cola.findViewById(R.id.txtUom).performClick();
        assertEquals("EACH", text(cola, R.id.txtUom));
        assertEquals("$1.2", text(cola, R.id.txtCustomerPrice));

        // The search box is opened before setQuery; passing true submits the query, so the list is
        // filtered without a separate submit.
        click(root, R.id.search_button);
        home.mSearchView.setQuery("cheese", true);
        settle();
        // Three products match the query; only the first and last rows are checked by name.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Parmesan Grated 1kg", text(row(list, 0), R.id.txtProductDesc));
        assertEquals("Tasty Cheese Block 1kg", text(row(list, 2), R.id.txtProductDesc));
    }

    /** Closing the search before any page has loaded (the first load had no connection) requests nothing and leaves no progress up. */
    @Test
    public void closingTheSearchBeforeAnyPageLoadedLeavesNoProgressShowing() {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        // The active network is removed only while the search screen opens, so its first page load
        // finds no connection. It is put back before the search view is opened and closed.
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(root, R.id.txtSearchProduct);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(root, R.id.search_button);
        home.mSearchView.findViewById(R.id.search_close_btn).performClick();
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // This passes when the latest dialog is hidden, or is a dialog with no progress bar in it.
        assertFalse(latest.isShowing() && latest.findViewById(R.id.progressBar1) != null);
    }

    /** A query's later pages hold only its matches; a query that matches nothing says so. */
    @Test
    public void aQueryPagesThroughItsOwnMatchesAndNoMatchSaysNoProduct() {
        // Whatever coastalSuppliers returns goes to restoreSuppliers in the finally block, so that
        // step runs even when an assertion fails.
        Map<State.Product, String> house = coastalSuppliers();
        try {
            HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
            View root = home.getWindow().getDecorView();
            click(root, R.id.txtSearchProduct);
            click(root, R.id.search_button);
            home.mSearchView.setQuery("coastal", true);
            settle();
            RecyclerView list = root.findViewById(R.id.rvProductList);
            // The query's matches fill two pages: 20 rows first, then 5 more once row 19 is
            // scrolled to, 25 in all.
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(19);
            settle();
            assertEquals(25, list.getAdapter().getItemCount());
            List<String> names = new ArrayList<>();
            // Every row must name a product that is a key of the returned map, so the second page
            // cannot bring in products outside the query.
            for (State.Product p : house.keySet()) {
                names.add(p.productName);
            }
            for (int i = 0; i < 25; i++) {
                assertTrue(names.contains(text(row(list, i), R.id.txtProductDesc)));
            }

            // A new query replaces the old results. With no match, the no-data text shows and the
            // list is hidden rather than left empty.
            home.mSearchView.setQuery("anchovies", true);
            settle();
            assertEquals(View.VISIBLE, root.findViewById(R.id.txtNoData).getVisibility());
            assertEquals(home.getString(R.string.txt_no_product), text(root, R.id.txtNoData));
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            restoreSuppliers(house);
        }
    }

    @Test
    public void productDetailForTheCustomerAddsToCartAndKeepsASpecialPrice() {
        // The detail opens for the customer chosen in openDetail, whose id is 3001 in the server
        // checks below.
        HomeActivity home = openDetail("Orange Juice 2L");
        View root = home.getWindow().getDecorView();
        assertTrue(shown(home, R.id.activity_main_container_frame) instanceof SalesRepProductDetailFargment);
        assertEquals("Orange Juice 2L", text(root, R.id.txtProductName));
        assertEquals(home.getString(R.string.txt_code_no) + "BEV2001", text(root, R.id.txtProductCode));
        // Shown in the unit Green Leaf last ordered; a tap on the unit moves to the next one.
        assertEquals("CTN", text(root, R.id.txtUom));
        // The first unit shown is CTN at 27.0, and one tap moves to BTL at 4.8. The cart line and
        // the special price below both take the unit showing when they were made.
        assertEquals("$27.0", text(root, R.id.txtProductPrice));
        click(root, R.id.txtUom);
        assertEquals("BTL", text(root, R.id.txtUom));
        assertEquals("$4.8", text(root, R.id.txtProductPrice));

        EditText quantity = root.findViewById(R.id.etQuantity);
        // The Done action on the keyboard adds to the cart on its own, without the add button.
        quantity.setText("2");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertTrue(text(dialogWith(R.id.alertMsg).getWindow().getDecorView(), R.id.alertMsg).contains("added successfully"));
        synchronized (server.state()) {
            // The line for product 105 keeps quantity 2, the BTL unit (the product's first unit in
            // the state) and its price 4.8.
            State.CartLine line = server.state().cart(3001, true).line(105);
            assertEquals(2.0, line.quantity, 0);
            assertEquals(server.state().product(105).uoms.get(0).uomId, line.uomId);
            assertEquals(4.8, line.price, 0);
        }

        // Apply, rather than This Order, keeps the price for later orders, which is why
        // alwaysApply must be true.
        click(root, R.id.btnSpecialPrice);
        dialogWith(R.id.btnApply).findViewById(R.id.btnApply).performClick();
        Dialog price = dialogWith(R.id.etEnterPrice);
        ((EditText) price.findViewById(R.id.etEnterPrice)).setText("4.20");
        price.findViewById(R.id.btnOk).performClick();
        settle();
        synchronized (server.state()) {
            State.SpecialPrice kept = specialPrice(3001, 105);
            assertNotNull(kept);
            assertEquals(4.2, kept.price, 0);
            assertTrue(kept.alwaysApply);
            assertEquals(server.state().product(105).uoms.get(0).uomId, kept.uomId);
        }
        // The detail comes back from the server with the customer's new price, and so does the pantry.
        assertEquals("$4.2", text(root, R.id.txtProductPrice));
        // Going back shows the pantry again, and its row must already carry the new price.
        home.onBackPressed();
        settle();
        RecyclerView pantry = root.findViewById(R.id.rvProductList);
        assertEquals("$4.2", text(rowNamed(pantry, R.id.txtProductName, "Orange Juice 2L"), R.id.txtUnitPrice));
    }

    /** Quantity checks on add to cart (none, more than in stock) and the special price's ceiling. */
    @Test
    public void productDetailChecksQuantityStockAndTheSpecialPriceCeiling() {
        HomeActivity home = openDetail("Arborio Rice 5kg");
        View root = home.getWindow().getDecorView();
        EditText quantity = root.findViewById(R.id.etQuantity);

        // Tapping add with no quantity entered is refused with a toast.
        click(root, R.id.btnAddToCart);
        assertEquals(home.getString(R.string.quantity_validation_non_zero), ShadowToast.getTextOfLatestToast());

        // More than the 35 packs in stock: the back-order dialog offers the stock, and OK orders it.
        quantity.setText("50");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        Dialog backorder = dialogWith(R.id.txt_backorder_message);
        // The offered stock appears in the message as a decimal, 35.0, with a space and a full
        // stop on each side of it.
        assertTrue(text(backorder.getWindow().getDecorView(), R.id.txt_backorder_message).contains(" 35.0. "));
        backorder.findViewById(R.id.btnOk).performClick();
        settle();
        synchronized (server.state()) {
            // Pressing OK orders the 35 in stock, not the 50 asked for.
            assertEquals(35.0, server.state().cart(3001, true).line(122).quantity, 0);
        }

        click(root, R.id.btnSpecialPrice);
        // The This Order path is used here. A price of 17.80 is rejected with a toast, and no
        // special price is stored for product 122.
        dialogWith(R.id.btnThisOrder).findViewById(R.id.btnThisOrder).performClick();
        Dialog price = dialogWith(R.id.etEnterPrice);
        ((EditText) price.findViewById(R.id.etEnterPrice)).setText("17.80");
        price.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals(home.getString(R.string.less_spl_price), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertNull(specialPrice(3001, 122));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in, opens Green Leaf Grocer's workspace and the detail of that product in its pantry. */
    private static HomeActivity openDetail(String product) {
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        View root = home.getWindow().getDecorView();
        // Choosing the customer from the rep's list opens that customer's pantry in rvProductList.
        // The product is then found there by name and its detail icon is tapped.
        click(root, R.id.txtSearchCustomer);
        rowNamed(root.findViewById(R.id.rvRepCustomerList), R.id.txtCustomerName, "Green Leaf Grocer").performClick();
        settle();
        rowNamed(root.findViewById(R.id.rvProductList), R.id.txtProductName, product).findViewById(R.id.imgProductDetail).performClick();
        settle();
        return home;
    }

    /**
     * Returns the first special price in the state that matches both ids, or null if there is
     * none. Callers must hold the state's lock.
     */
    private static State.SpecialPrice specialPrice(int customerId, int productId) {
        for (State.SpecialPrice sp : server.state().specialPrices) {
            if (sp.customerId == customerId && sp.productId == productId) {
                return sp;
            }
        }
        return null;
    }
}
