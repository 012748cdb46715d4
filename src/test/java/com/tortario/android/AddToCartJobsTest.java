/*
 * Robolectric tests that sign a customer in, add products to the cart through the real screens,
 * and then check both the dialogs the app shows and the cart lines recorded on the test server.
 * The server lives for the whole class, so each test starts and ends by resetting it. The @Before
 * method removes the customers' own carts and snapshots the app-wide features, and the @After
 * method puts those features back. Every read or write of server.state() is synchronized on that
 * object, because the server's threads and settle() use it at the same time.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.utils.PreferenceHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.State;

/** Cart and ordering, jobs 1-4: adding to the cart from product rows, detail and specials, with the delivery date. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartJobsTest extends AppTestBase {
    /**
     * A copy of the server's app-wide features taken before each test, so that restoreFeatures can
     * undo any setMainFeature call made during the test.
     */
    private Map<String, Object> mainFeatures;

    @Before
    public void emptyCustomerCarts() {
        // Locked because the server's threads may be touching the same lists while the test
        // changes them.
        synchronized (server.state()) {
            // Only carts the customer owns are dropped; carts a rep placed stay, so tests that
            // read cart(customerId) start from no cart at all.
            server.state().carts.removeIf(c -> !c.placedByRep);
            // Copied into a new map, so later puts on the server map do not change the snapshot.
            mainFeatures = new LinkedHashMap<>(server.state().mainFeatures);
        }
    }

    @After
    public void restoreFeatures() {
        synchronized (server.state()) {
            // Clearing before putAll also drops features a test added that were not in the
            // snapshot, not just the ones it changed.
            server.state().mainFeatures.clear();
            server.state().mainFeatures.putAll(mainFeatures);
        }
    }

    @Test
    public void swipingAProductListRowAddsItToTheCart() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        // The cart starts empty because of emptyCustomerCarts, so the icon must not carry a
        // counter yet.
        assertFalse(badged(a));
        RecyclerView list = openSubCategory(a, "Beverages", "Soft Drinks");

        // Swipes 600 pixels to the right across the row's centre; the swipe alone adds one unit,
        // with no quantity typed.
        swipe(row(list, "Cola Soft Drink"), 600);

        assertEquals("1 carton added to your cart", dialogText(R.id.alertMsg));
        // line throws an AssertionError if customer 1001 has no line for product 101, so this call
        // also checks that the line exists.
        State.CartLine line = line(1001, 101);
        assertEquals(2, line.uomId);
        assertEquals(1.0, line.quantity, 0);
        assertTrue(badged(a));
    }

    @Test
    public void quantityPopupChecksTheRangeAndAddsTheChosenQuantity() {
        // Set before signIn, because the app reads the app-wide features when a user signs in.
        setMainFeature("IsShowQuantityPopup", true);
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        RecyclerView list = openSubCategory(a, "Pantry", "Pasta & Rice");

        row(list, "Penne Rigate").findViewById(R.id.txtQuantity).performClick();
        settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText quantity = popup.findViewById(R.id.txtQuantity);
        assertEquals("1", quantity.getText().toString());
        // Touches the ring at its right edge, halfway down; touch moves the point 2 pixels inward
        // so that it falls inside the view.
        touch(popup.findViewById(R.id.circularSeekBar), 1f, 0.5f); // 3 o'clock on the ring: a quarter of 500
        assertEquals("125", quantity.getText().toString());
        // Two decrements take the value from 125 to 123.
        click(popup.getWindow().getDecorView(), R.id.txtQtyDecrease);
        click(popup.getWindow().getDecorView(), R.id.txtQtyDecrease);
        assertEquals("123", quantity.getText().toString());
        quantity.requestFocus();
        quantity.setText("0");
        // Done with 0 is refused: a toast appears and the field goes back to its last accepted
        // value, 123, as the next two asserts check.
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a.getString(R.string.quantity_validation), ShadowToast.getTextOfLatestToast());
        assertEquals("123", quantity.getText().toString());
        quantity.setText("4");
        click(popup.getWindow().getDecorView(), R.id.btnOk);

        // Only the value in the field when OK is pressed is added: 4, not 123.
        assertEquals(4.0, line(1001, 120).quantity, 0);
        assertEquals("4 PACK added successfully in the cart", dialogText(R.id.alertMsg));
        assertEquals(3, line(1001, 120).uomId);
    }

    @Test
    public void minimumAndMaximumOrderQuantitiesAreOfferedForTypedQuantities() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        RecyclerView list = openSubCategory(a, "Beverages", "Coffee, Tea & Water");

        // 1 is below the product's minimum of 2, so the app offers the minimum in a confirmation
        // dialog instead of adding the typed 1.
        type(row(list, "Espresso"), "1");
        assertEquals(a.getString(R.string.min_qty) + " 2.0." + a.getString(R.string.confirm_msg_qty) + " 2.0 " + a.getString(R.string.add_units),
                dialogText(R.id.alertMsg));
        clickInDialog(R.id.btnOk);
        assertEquals(2.0, line(1001, 108).quantity, 0);
        assertEquals("2 KG added successfully in the cart", dialogText(R.id.alertMsg));

        // 40 is above the maximum of 30. The line ends at 30.0, not 2 + 30, so accepting the offer
        // sets the line's quantity rather than adding to it.
        type(row(list, "Espresso"), "40");
        assertTrue(dialogText(R.id.alertMsg).startsWith(a.getString(R.string.max_qty) + " 30.0."));
        clickInDialog(R.id.btnOk);
        assertEquals(30.0, line(1001, 108).quantity, 0);
    }

    @Test
    public void buyInIsConfirmedAndStockLimitsWhatIsAdded() {
        // Puts product 116 into customer 1001's default pantry before sign-in, so Parmesan shows
        // on the order list that opens first; newId keeps the item id apart from existing ones.
        synchronized (server.state()) {
            State.PantryItem parmesan = new State.PantryItem();
            parmesan.pantryItemId = server.state().newId();
            parmesan.productId = 116;
            server.state().defaultPantry(1001).items.add(parmesan);
        }
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        type(row(a.findViewById(R.id.rvProductList), "Parmesan Grated"), "12"); // on the order list
        clickInDialog(R.id.btnOk);
        assertEquals("12 PACK added successfully in the cart", dialogText(R.id.alertMsg));
        RecyclerView list = openSubCategory(a, "Dairy & Chilled", "Cheese");
        // Adding the same product again from the category list asks for a buy-in. Once that is
        // accepted, the line is set to 5 and the message says "update" rather than "added".
        type(row(list, "Parmesan Grated"), "5");
        clickInDialog(R.id.btnOk); // buy-in accepted
        assertEquals("5 PACK update successfully in the cart", dialogText(R.id.alertMsg));

        // Asking for 20 when only 12 are in stock takes two dialogs: the buy-in prompt, then a
        // backorder notice that names the available 12.0. The line ends at the stock level, 12.
        type(row(list, "Parmesan Grated"), "20");
        assertEquals(a.getString(R.string.buy_in_message), dialogText(R.id.alertMsg));
        clickInDialog(R.id.btnOk);
        assertEquals(a.getString(R.string.backorder_stock_not_available) + " 12.0. " + a.getString(R.string.backorder_stock_not_available_part_2),
                dialogText(R.id.txt_backorder_message));
        clickInDialog(R.id.btnOk);
        assertEquals(12.0, line(1001, 116).quantity, 0);

        list = openSubCategory(a, "Pantry", "Baking");
        // With no stock, the backorder notice has no quantity in it and no line is created for
        // product 128.
        type(row(list, "Caster Sugar"), "2");
        clickInDialog(R.id.btnOk); // buy-in accepted
        assertEquals(a.getString(R.string.stock_not_available), dialogText(R.id.txt_backorder_message));
        assertNull(cart(1001).line(128));
    }

    @Test
    public void aCustomerOnHoldIsRefusedFromTheOrderList() {
        Activity a = signIn("cronulla@coastaldining.example", "Cronulla@2024");
        RecyclerView list = a.findViewById(R.id.rvProductList);

        // Customer 2003 is on hold: the swipe shows a message that the user can only browse, and
        // the server gets no cart for that customer.
        swipe(row(list, "Spaghetti"), 600);

        assertEquals(a.getString(R.string.browsing_app), dialogText(R.id.alertMsg));
        assertNull(cart(2003));
    }

    @Test
    public void addToCartOnProductDetailAddsTheChosenUnit() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        RecyclerView list = openSubCategory(a, "Dairy & Chilled", "Cheese");
        // Tapping the product name opens the detail screen in the main container frame.
        row(list, "Tasty Cheese").findViewById(R.id.txtProductName).performClick();
        settle();
        View detail = a.findViewById(R.id.activity_main_container_frame);
        assertEquals("KG", text(detail, R.id.txtUom));

        // Each tap on the unit label moves it to the next unit, here from KG to CTN, and the add
        // uses the unit showing when the button is pressed.
        click(detail, R.id.txtUom);
        assertEquals("CTN", text(detail, R.id.txtUom));
        click(detail, R.id.btnAddToCart);

        assertEquals("Tasty Cheese Block 1kg", dialogText(R.id.alertTittle));
        assertEquals("1 carton added to your cart", dialogText(R.id.alertMsg));
        State.CartLine line = line(1001, 114);
        assertEquals(2, line.uomId);
        assertEquals(1.0, line.quantity, 0);
        assertTrue(badged(a));
    }

    @Test
    public void productDetailWithPricesHiddenAddsTheProductsOwnUnit() {
        synchronized (server.state()) {
            // This flag lives on the customer rather than in mainFeatures, so restoreFeatures does
            // not reset it. The finally block below puts it back even when an assert fails.
            server.state().customer(1001).features.put("ShowPrice", false);
        }
        try {
            Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
            RecyclerView list = openSubCategory(a, "Pantry", "Pasta & Rice");
            row(list, "Arborio Rice").findViewById(R.id.txtProductName).performClick();
            settle();

            click(a.findViewById(R.id.activity_main_container_frame), R.id.btnAddToCart);

            assertEquals("1 PACK added successfully in the cart", dialogText(R.id.alertMsg));
            State.CartLine line = line(1001, 122);
            assertEquals(3, line.uomId);
            assertEquals(1.0, line.quantity, 0);
        } finally {
            synchronized (server.state()) {
                server.state().customer(1001).features.put("ShowPrice", true);
            }
        }
    }

    @Test
    public void aLatestSpecialIsAddedFromItsCard() {
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        // advance(1000) lets the specials screen run its delays and load before the first card is
        // read.
        click(a.getWindow().getDecorView(), R.id.imgBtnLatestSpecial);
        advance(1000);
        View card = a.findViewById(R.id.activity_main_latestFrag_frame).findViewById(R.id.item_root);
        // The name is read from the card before adding, because which product comes first depends
        // on the server's specials.
        String name = text(card, R.id.productName);

        click(card, R.id.imgAddCart);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.txtQuantity)).setText("3");
        click(popup.getWindow().getDecorView(), R.id.btnOk);

        assertEquals(name, dialogText(R.id.alertTittle));
        synchronized (server.state()) {
            State.Cart cart = cart(1001);
            // Exactly one line is expected, since the @Before method emptied the customer's cart.
            assertEquals(1, cart.lines.size());
            assertEquals(name, server.state().product(cart.lines.get(0).productId).productName);
            assertEquals(3.0, cart.lines.get(0).quantity, 0);
        }
        assertTrue(badged(a));
    }

    @Test
    public void theDeliveryDateIsAskedBeforeTheFirstAddAndKeptForTheNext() throws Exception {
        setMainFeature("IsDatePickerEnabled", true);
        Activity a = signIn("cafe@harbourview.example", "Harbour@2024");
        RecyclerView list = openSubCategory(a, "Beverages", "Soft Drinks");

        // With the date picker enabled, the first add opens the picker in the main frame instead
        // of adding straight away.
        type(row(list, "Lemonade"), "3");

        Fragment picker = shown((FragmentActivity) a, R.id.activity_main_container_frame);
        assertTrue(picker instanceof DatePickerFragment);
        View v = picker.getView();
        // The second date option's text is kept so it can be parsed and compared after it is
        // chosen.
        String second = text(v, R.id.cbDateTwo);
        for (int i = 0; i < 7; i++) { // the stepper offers only the customer's delivery days, Monday to Friday
            String day = text(v, R.id.txtDate);
            assertFalse(day, day.startsWith("Saturday") || day.startsWith("Sunday"));
            // Each tap steps txtDate to the next offered date; the loop checks seven in a row.
            click(v, R.id.txtAddDate);
        }
        click(v, R.id.cbDateTwo);
        click(v, R.id.btnContinue);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The option shows no year, so the current year is added before parsing.
        Date chosen = new SimpleDateFormat("EEE, dd MMMM yyyy").parse(second + " " + year);
        // The confirmation dialog shows the chosen date with the full weekday name.
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM").format(chosen), dialogText(R.id.txtDateLebel));
        clickInDialog(R.id.btnContinue);

        assertFalse(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof DatePickerFragment);
        assertEquals("3 BTL added successfully in the cart", dialogText(R.id.alertMsg));
        assertEquals(3.0, line(1001, 102).quantity, 0);
        // The chosen date is stored in preferences, which is how the next add skips the picker.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").format(chosen),
                PreferenceHandler.readString(a, PreferenceHandler.KEY_DELIVERY_DATE, ""));

        type(row(list, "Cola Soft Drink"), "2");
        assertFalse(shown((FragmentActivity) a, R.id.activity_main_container_frame) instanceof DatePickerFragment);
        assertEquals(2.0, line(1001, 101).quantity, 0);

        // Past the cut-off a swipe on the order list asks again, and the minimum prompt after the date adds the minimum.
        PreferenceHandler.writeLong(a, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
        ListView menu = a.findViewById(R.id.frag_side_menu_listView);
        // Side-menu item 1 opens the order list (rvProductList), while openSubCategory uses item
        // 3.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        advance(600);
        swipe(row(a.findViewById(R.id.rvProductList), "Espresso"), 600);
        // The app then asks in this order: the picker's Continue, then the confirmation dialog's
        // Continue, then the minimum-quantity OK, so the three clicks must come in that order.
        click(a.findViewById(R.id.activity_main_container_frame), R.id.btnContinue);
        clickInDialog(R.id.btnContinue);
        clickInDialog(R.id.btnOk); // a minimum of 2
        assertEquals(2.0, line(1001, 108).quantity, 0);
    }

    /** Opens Product search in the side menu, then a category and its subcategory. */
    private static RecyclerView openSubCategory(Activity a, String category, String subCategory) {
        ListView menu = a.findViewById(R.id.frag_side_menu_listView);
        // Item 3 of the side menu opens Product search; advance gives its fragment time to appear
        // before rvCategories is looked up.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        advance(600);
        RecyclerView categories = a.findViewById(R.id.rvCategories);
        // The click goes to the row's foreground view, the part that takes the tap, rather than to
        // the row itself.
        row(categories, category).findViewById(R.id.llForegroundView).performClick();
        settle();
        // Subcategories appear in the same list after the category is opened, so it is searched
        // again by name.
        row(categories, subCategory).findViewById(R.id.llForegroundView).performClick();
        advance(600);
        return a.findViewById(R.id.rvProductList);
    }

    /** Whether the toolbar's cart icon carries the counter the app draws for a non-empty cart. */
    private static boolean badged(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.frag_header_toolbar);
        android.graphics.drawable.Drawable icon = toolbar.getMenu().findItem(R.id.cart).getIcon();
        // Drawables loaded from the same resource share a constant state. Any icon other than the
        // plain ic_if_cart therefore counts as carrying a counter.
        return icon.getConstantState() != a.getDrawable(R.drawable.ic_if_cart).getConstantState();
    }

    private static void clickInDialog(int id) {
        // Acts on whichever dialog was shown last, so a dialog the app opens later than the
        // expected one would receive the click.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static String dialogText(int id) {
        // Reads from the dialog shown last, in the same way as clickInDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void touch(View view, float xShare, float yShare) {
        // Subtracting 2 pixels keeps a share of 1 inside the view, because its width is one pixel
        // past its last column.
        float x = view.getWidth() * xShare - 2;
        float y = view.getHeight() * yShare;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 10 ms apart, make a tap with no drag; settle then lets
        // the app react.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
