/*
 * Drives the default order list and the named favourite lists through the UI under Robolectric and
 * checks each action against server.state(). Screen helpers open screens through the side menu and
 * lay RecyclerViews out at 1080x1920 so their rows exist. They also find rows by text, read and
 * dismiss the latest dialog, type names into the name dialog, tick lists in the picker, and send
 * swipes and drags as synthetic touch events. Server helpers read lists under the state lock, with
 * products ordered by sortOrder. Tests add their own lists or items up front, or compare with what
 * the server holds at the time.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.FavouriteList;
import com.tortario.android.fragment.HeaderFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProductDetailFragment;
import com.tortario.android.fragment.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

/**
 * The default order list and the favourite (pantry) lists, as a signed-in customer uses them. The
 * tests share one server, so each works on lists no other test changes, or compares with what the
 * server holds at the time.
 */
@RunWith(RobolectricTestRunner.class)
public class PantryListJobsTest extends AppTestBase {
    /**
     * Sign-in for the customer most tests use; those tests look that customer's lists up on the
     * server as customer 1001.
     */
    private static final String CAFE = "cafe@harbourview.example";
    private static final String CAFE_PASSWORD = "Harbour@2024";

    // ---------------------------------------------------------------- screens, rows and dialogs

    private static Fragment shown(Activity main) {
        // The fragment in the main container, which is the screen currently showing.
        return shown((FragmentActivity) main, R.id.activity_main_container_frame);
    }

    /** A tap on the side menu's entry at this position. */
    private static void menu(Activity main, int position) {
        // The row view is built from the adapter so performItemClick works whether or not the menu
        // has been laid out. advance(600) lets the screen change finish.
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, menu.getItemIdAtPosition(position));
        advance(600);
    }

    /** The list with this id on the showing screen, laid out on a phone-sized screen. */
    private static RecyclerView list(Activity main, int id) {
        return layOut((RecyclerView) shown(main).getView().findViewById(id));
    }

    /**
     * Measures and lays out at exactly 1080x1920 so the RecyclerView creates and binds the rows
     * that fit. It is called again after scrolls, touch moves and data changes so that the
     * children match the current state.
     */
    private static RecyclerView layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The text of the view with this id in each row on screen. */
    private static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            // Children without this view are skipped rather than failing the lookup.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first child whose view reads exactly this text. Only laid-out children are
     * searched, so a row scrolled off screen is reported missing, together with the texts that are
     * on screen.
     */
    private static View row(RecyclerView rv, int textId, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(rv, textId));
    }

    /** Side menu Favourites, then a tap on the named list. */
    private static RecyclerView openList(Activity main, String name) {
        menu(main, 4);
        row(list(main, R.id.rvFavList), R.id.txtFavListName, name).findViewById(R.id.llForegroundView).performClick();
        advance(500);
        return list(main, R.id.rvProductList);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog showing last; its OK closes it. */
    private static String message() {
        Dialog d = dialog();
        String text = ((TextView) d.findViewById(R.id.alertMsg)).getText().toString();
        // OK is pressed after the text is read, so a caller checks the message and closes it in
        // one step.
        d.findViewById(R.id.btnOk).performClick();
        return text;
    }

    /** Types a name into the list-name dialog showing and presses its OK; returns the field. */
    private static EditText enterName(String name) {
        // The field is returned because a refused name keeps the dialog open and sets an error on
        // it. settle() lets any request started by OK finish first.
        Dialog d = dialog();
        EditText field = d.findViewById(R.id.etFavlistName);
        field.setText(name);
        d.findViewById(R.id.btnOk).performClick();
        settle();
        return field;
    }

    /** The pick-a-list dialog showing. */
    private static Dialog picker() {
        // Searches the shown dialogs newest first and keeps only one that is still showing and
        // holds the list of lists, because a message dialog may be the latest.
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (int i = shownDialogs.size() - 1; i >= 0; i--) {
            Dialog d = shownDialogs.get(i);
            if (d.isShowing() && d.findViewById(R.id.rvFavList) != null) {
                return d;
            }
        }
        throw new AssertionError("no list to pick from");
    }

    /** Ticks the named list in the pick-a-list dialog (none ticked when name is null), then OK. */
    private static void pickList(String name) {
        Dialog d = picker();
        RecyclerView lists = d.findViewById(R.id.rvFavList);
        if (name != null) {
            // The picker's list is laid out first so its rows exist to be found and ticked.
            row(layOut(lists), R.id.txtFavListName, name).findViewById(R.id.cbSelectFavList).performClick();
        }
        d.findViewById(R.id.btnOk).performClick();
        settle();
    }

    private static Toolbar toolbar(Activity main) {
        // The toolbar belongs to the header fragment; tests read its title and call its copy menu
        // item.
        return ((HeaderFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_header_fragment)).getToolbar();
    }

    /** Moves a finger from the middle of the row sideways by this share of the list's width. */
    private static void swipe(RecyclerView rv, View row, float share) {
        // Starts at the list's horizontal middle and the row's vertical middle. A negative share
        // moves left; for example, -0.8 on a 1080 px list moves 864 px.
        float x = rv.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(rv, x, y, x + rv.getWidth() * share, y, 10);
    }

    /** Down at (x, y), moves in steps to (toX, toY) re-laying the list out after each, then up. */
    private static void touch(RecyclerView rv, float x, float y, float toX, float toY, int steps) {
        // All events share one down time and are 20 ms apart. With 10 steps, the moves land at 20
        // to 200 ms and the up at 220 ms, each move a fraction i/steps of the way. Laying out
        // after each move lets the list apply drag or swipe offsets before the next event.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / steps, y + (toY - y) * i / steps, 0));
            layOut(rv);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + (steps + 1) * 20, MotionEvent.ACTION_UP, toX, toY, 0));
        // The wait after the finger lifts lets any dialog or animation the gesture starts appear.
        advance(1000);
    }

    // ---------------------------------------------------------------- what the server holds

    private static State.PantryList serverList(int customerId, String name) {
        // Matches the list name exactly. It returns null when the customer has no such list, which
        // tests use to check a deletion.
        synchronized (server.state()) {
            for (State.PantryList l : server.state().pantryLists(customerId)) {
                if (name.equals(l.pantryListName)) {
                    return l;
                }
            }
            return null;
        }
    }

    /** The product names of the list in the order the server keeps. */
    private static List<String> products(State.PantryList l) {
        List<String> out = new ArrayList<>();
        synchronized (server.state()) {
            // Items are copied before sorting so the server's own list is left as it is; products
            // then follow ascending sortOrder.
            List<State.PantryItem> items = new ArrayList<>(l.items);
            items.sort((a, b) -> a.sortOrder - b.sortOrder);
            for (State.PantryItem i : items) {
                out.add(server.state().product(i.productId).productName);
            }
        }
        return out;
    }

    private static boolean holds(State.PantryList l, String productName) {
        return products(l).contains(productName);
    }

    /** Bondi's order list then holds every product: more than one page of 20. */
    private State.PantryList fillBondisOrderListWithEveryProduct() {
        // Only products the list lacks are added, each with a fresh id and a sortOrder equal to
        // the current size, so they append at the end. A second call adds nothing, so the tests
        // using it pass in either order.
        synchronized (server.state()) {
            State.PantryList def = server.state().defaultPantry(2001);
            for (State.Product p : server.state().products) {
                if (def.item(p.productId) == null) {
                    State.PantryItem i = new State.PantryItem();
                    i.pantryItemId = server.state().newId();
                    i.productId = p.productId;
                    i.sortOrder = def.items.size();
                    def.items.add(i);
                }
            }
            return def;
        }
    }

    // ---------------------------------------------------------------- 1. the default order list

    @Test
    public void defaultOrderListShowsTheServersItemsPagedAndNarrowedByProductClass() {
        State.PantryList def = fillBondisOrderListWithEveryProduct();
        List<String> all = products(def);
        // The fixture has 32 products, so the first page holds 20 and the second holds the
        // remaining 12.
        assertEquals(32, all.size());

        Activity main = signIn("bondi@coastaldining.example", "Bondi@2024");
        assertTrue(shown(main) instanceof PantryListFragment);
        RecyclerView rv = list(main, R.id.rvProductList);
        // Only the first page of 20 is loaded when the screen opens.
        assertEquals(20, rv.getAdapter().getItemCount());
        List<String> onScreen = rows(rv, R.id.txtProductName);
        // However many rows fit in 1920 px, they follow the server's order from the start.
        assertEquals(all.subList(0, onScreen.size()), onScreen);

        // Scrolling to the end of the first page fetches the next one.
        rv.scrollToPosition(19);
        // Scrolling past the 20th row triggers the fetch of the next page; settle() lets it
        // finish, giving 20 + 12 = 32.
        layOut(rv).scrollBy(0, 300);
        settle();
        assertEquals(32, rv.getAdapter().getItemCount());
        layOut(rv).scrollToPosition(31);
        // After scrolling to position 31, the last visible child is the 32nd product.
        assertEquals(all.get(31), rows(layOut(rv), R.id.txtProductName).get(rv.getChildCount() - 1));

        RecyclerView chips = list(main, R.id.rvFiltert);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // The first chip is All Products with the count in brackets.
        assertEquals("All Products (32)", rows(chips, R.id.txtFilterName).get(0));
        // Before it is picked, the chip reads just Chilled; once it is picked, the test expects
        // Chilled (11).
        row(chips, R.id.txtFilterName, "Chilled").findViewById(R.id.txtFilterName).performClick();
        settle();

        // The expected result is the order-list products whose filterIds contain 2, kept in list
        // order; the Chilled chip is expected to narrow to exactly these.
        List<String> chilled = new ArrayList<>();
        synchronized (server.state()) {
            for (String name : all) {
                for (State.Product p : server.state().products) {
                    if (p.productName.equals(name) && p.filterIds.contains(2)) {
                        chilled.add(name);
                    }
                }
            }
        }
        // Eleven of the 32 carry that filter, fewer than a page, so all of them arrive in one
        // fetch.
        assertEquals(11, chilled.size());
        rv = list(main, R.id.rvProductList);
        assertEquals(chilled.size(), rv.getAdapter().getItemCount());
        assertEquals(chilled.subList(0, rv.getChildCount()), rows(rv, R.id.txtProductName));
        assertTrue(rows(list(main, R.id.rvFiltert), R.id.txtFilterName).contains("Chilled (11)"));

        // Back to all products: paging starts again, so the end of the first page fetches the next.
        list(main, R.id.rvFiltert).getChildAt(0).findViewById(R.id.txtFilterName).performClick();
        settle();
        rv = list(main, R.id.rvProductList);
        rv.scrollToPosition(19);
        layOut(rv).scrollBy(0, 300);
        settle();
        assertEquals(32, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFilterPickedWithoutAConnectionShowsTheEmptyTextAndAllProductsShowsTheListAgain() {
        fillBondisOrderListWithEveryProduct();
        Activity main = signIn("bondi@coastaldining.example", "Bondi@2024");
        assertEquals(20, list(main, R.id.rvProductList).getAdapter().getItemCount());
        // The active network is saved so it can be restored after the shadow removes it.
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // With no active network, picking a filter shows the no-internet message and makes the
        // empty text visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(list(main, R.id.rvFiltert), R.id.txtFilterName, "Chilled").findViewById(R.id.txtFilterName).performClick();
        settle();
        assertEquals(main.getString(R.string.no_internet), message());
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.txtNoProduct).getVisibility());

        // Once the network is back, tapping the first chip (All Products) shows the first page of
        // 20 again and hides the empty text.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        list(main, R.id.rvFiltert).getChildAt(0).findViewById(R.id.txtFilterName).performClick();
        settle();
        RecyclerView rv = list(main, R.id.rvProductList);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.txtNoProduct).getVisibility());
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- 2. favourite lists

    @Test
    public void favouritesShowTheServersListsAndATapOpensOneUntilBack() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        menu(main, 4);
        assertTrue(shown(main) instanceof FavouriteList);
        RecyclerView lists = list(main, R.id.rvFavList);
        assertTrue(rows(lists, R.id.txtFavListName).containsAll(Arrays.asList("Weekly Coffee Supplies", "Cleaning")));
        // The default order list is expected to stay off the favourites screen.
        assertFalse(rows(lists, R.id.txtFavListName).contains("Default Order List"));

        // The tap goes to the row's foreground layout, which opens the list.
        row(lists, R.id.txtFavListName, "Weekly Coffee Supplies").findViewById(R.id.llForegroundView).performClick();
        advance(500);
        assertTrue(shown(main) instanceof PantryListFragment);
        // The opened list's name becomes the toolbar title, and its rows follow the server's
        // sortOrder.
        assertEquals("Weekly Coffee Supplies", toolbar(main).getTitle().toString());
        assertEquals(products(serverList(1001, "Weekly Coffee Supplies")), rows(list(main, R.id.rvProductList), R.id.txtProductName));

        // Back returns from the opened list to the favourites screen.
        main.onBackPressed();
        advance(500);
        assertTrue(shown(main) instanceof FavouriteList);
        assertTrue(rows(list(main, R.id.rvFavList), R.id.txtFavListName).contains("Weekly Coffee Supplies"));
    }

    // ---------------------------------------------------------------- 3. create a list

    @Test
    public void createAListRefusesBlankOrLeadingSpaceNamesAndATakenOne() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        menu(main, 4);
        View screen = shown(main).getView();

        // An all-space name and a name with a leading space set the field error and keep the
        // dialog open; the exact name then creates the list.
        click(screen, R.id.fabAddFavList);
        assertEquals(main.getString(R.string.name_fav_list), String.valueOf(enterName("   ").getError()));
        assertEquals(main.getString(R.string.name_fav_list), String.valueOf(enterName(" Bar Snacks").getError()));
        assertTrue(dialog().isShowing());
        enterName("Bar Snacks");
        assertEquals(main.getString(R.string.created_pantry), message());
        assertNotNull(serverList(1001, "Bar Snacks"));
        assertTrue(rows(list(main, R.id.rvFavList), R.id.txtFavListName).contains("Bar Snacks"));

        // Names are compared without regard to case, so bar snacks is refused as existing and the
        // server still holds only one such list.
        click(screen, R.id.fabAddFavList);
        enterName("bar snacks");
        assertEquals(main.getString(R.string.pantry_exist), message());
        int named = 0;
        synchronized (server.state()) {
            for (State.PantryList l : server.state().pantryLists(1001)) {
                named += l.pantryListName.equalsIgnoreCase("Bar Snacks") ? 1 : 0;
            }
        }
        assertEquals(1, named);
    }

    // ---------------------------------------------------------------- 4. delete a list

    @Test
    public void swipingAListAwayDeletesItOnceConfirmedAndCancelKeepsIt() {
        // Two lists are put straight into server state, so this test deletes only lists it made
        // itself.
        for (String name : Arrays.asList("Christmas Functions", "Old Menu")) {
            synchronized (server.state()) {
                State.PantryList l = new State.PantryList();
                l.pantryListId = server.state().newId();
                l.customerId = 1001;
                l.pantryListName = name;
                server.state().pantryLists.add(l);
            }
        }
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        menu(main, 4);
        RecyclerView lists = list(main, R.id.rvFavList);

        // Swiping a row 80% of the width to the left asks for confirmation, with the list's name
        // in the message.
        swipe(lists, row(lists, R.id.txtFavListName, "Christmas Functions"), -0.8f);
        Dialog confirm = dialog();
        assertEquals(main.getString(R.string.alert_favorite_list_delete) + " Christmas Functions " + main.getString(R.string.from_list),
                ((TextView) confirm.findViewById(R.id.alertMsg)).getText().toString());
        // Cancel keeps the list on the server and slides the row back, so its foreground
        // translation returns to 0.
        confirm.findViewById(R.id.btnCancel).performClick();
        advance(500);
        assertNotNull(serverList(1001, "Christmas Functions"));
        // The list is laid out again so the row reflects the state after cancel.
        lists = list(main, R.id.rvFavList);
        assertEquals(0f, row(lists, R.id.txtFavListName, "Christmas Functions").findViewById(R.id.llForegroundView).getTranslationX(), 0f);

        // Confirming with OK deletes the list on the server and on screen, while the other added
        // list stays.
        swipe(lists, row(lists, R.id.txtFavListName, "Old Menu"), -0.8f);
        dialog().findViewById(R.id.btnOk).performClick();
        settle();
        assertNull(serverList(1001, "Old Menu"));
        List<String> shownLists = rows(list(main, R.id.rvFavList), R.id.txtFavListName);
        assertFalse(shownLists.contains("Old Menu"));
        assertTrue(shownLists.contains("Christmas Functions"));
    }

    // ---------------------------------------------------------------- 5. add a product to a list

    @Test
    public void addAProductToAListFromARowTheDetailAndALatestSpecial() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        // The server list objects are kept, because holds() reads their items live and so sees
        // what the app adds later.
        State.PantryList cleaning = serverList(1001, "Cleaning");
        State.PantryList coffee = serverList(1001, "Weekly Coffee Supplies");

        // A product row swiped open on its star side: the lists to pick from; none picked is refused.
        RecyclerView rv = list(main, R.id.rvProductList);
        // A 60% left swipe on a product row opens the picker of the customer's lists.
        swipe(rv, row(rv, R.id.txtProductName, "Thickened Cream 600ml"), -0.6f);
        Dialog picker = picker();
        assertTrue(rows(layOut((RecyclerView) picker.findViewById(R.id.rvFavList)), R.id.txtFavListName)
                .containsAll(Arrays.asList("Weekly Coffee Supplies", "Cleaning")));
        // OK with nothing ticked is refused with a message, and the picker stays open.
        pickList(null);
        assertEquals(main.getString(R.string.select_fav_list), message());
        assertTrue(picker.isShowing());
        // Ticking Cleaning and pressing OK closes the picker and adds the product.
        pickList("Cleaning");
        assertFalse(picker.isShowing());
        assertEquals(main.getString(R.string.added_successfully), message());
        assertTrue(holds(cleaning, "Thickened Cream 600ml"));

        // Product detail's star: the same product in the same list is already there.
        rv = list(main, R.id.rvProductList);
        // Tapping the product name opens its detail screen, whose star opens the same picker.
        row(rv, R.id.txtProductName, "Thickened Cream 600ml").findViewById(R.id.txtProductName).performClick();
        advance(500);
        assertTrue(shown(main) instanceof ProductDetailFragment);
        click(shown(main).getView(), R.id.imgStar);
        pickList("Cleaning");
        assertEquals(main.getString(R.string.pantry_already_exist), message());
        // Adding the same product to the same list again is refused, so it appears there once.
        assertEquals(1, products(cleaning).stream().filter("Thickened Cream 600ml"::equals).count());

        // A latest special's star.
        click(main.getWindow().getDecorView(), R.id.imgBtnLatestSpecial);
        advance(1000);
        View special = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_latestFrag_frame).getView();
        View star = special.findViewById(R.id.imgFavourite);
        View card = star;
        // Walks up from the star to its card to read the name of the product that star belongs to;
        // the name is trimmed before comparing.
        while (card.getId() != R.id.cardView) {
            card = (View) card.getParent();
        }
        String name = ((TextView) card.findViewById(R.id.productName)).getText().toString().trim();
        // The product is checked absent first so the later assert proves the add.
        assertFalse(holds(coffee, name));
        star.performClick();
        settle();
        pickList("Weekly Coffee Supplies");
        assertEquals(main.getString(R.string.added_successfully), message());
        assertTrue(holds(coffee, name));
    }

    @Test
    public void withNoListsYetARowCreatesOneForTheProductAndASpecialAsksForOne() {
        // Liam (Green Leaf Grocer) has only his order list.
        assertEquals(1, serverListCount(3001));
        Activity main = signIn("liam@greenleaf.example", "GreenLeaf@2024");

        click(main.getWindow().getDecorView(), R.id.imgBtnLatestSpecial);
        advance(1000);
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.activity_main_latestFrag_frame)
                .getView().findViewById(R.id.imgFavourite).performClick();
        settle();
        // From a special, the app only asks the customer to create a list, and the server gains no
        // list.
        assertEquals(main.getString(R.string.txt_create_fav), message());
        assertEquals(1, serverListCount(3001));
        // Back leaves the specials so the order list shows again.
        main.onBackPressed();
        advance(1000);

        RecyclerView rv = list(main, R.id.rvProductList);
        // From a product row, the missing list leads to the name dialog titled with the same text.
        // The name typed there creates the list, and the picker then offers it.
        swipe(rv, row(rv, R.id.txtProductName, "Greek Yoghurt 1kg"), -0.6f);
        assertEquals(main.getString(R.string.txt_create_fav), ((TextView) dialog().findViewById(R.id.txtDateLebel)).getText().toString());
        enterName("Weekly Produce");
        State.PantryList created = serverList(3001, "Weekly Produce");
        assertNotNull(created);
        pickList("Weekly Produce");
        assertEquals(main.getString(R.string.added_successfully), message());
        // The new list holds only the swiped product.
        assertEquals(Arrays.asList("Greek Yoghurt 1kg"), products(created));
    }

    /**
     * Counts every list the customer has on the server, the default order list included.
     */
    private static int serverListCount(int customerId) {
        synchronized (server.state()) {
            return server.state().pantryLists(customerId).size();
        }
    }

    // ---------------------------------------------------------------- 6. copy a list

    @Test
    public void copyTheOrderListUnderANewNameWithTheNameChecks() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        Toolbar toolbar = toolbar(main);
        // Copy is offered from the toolbar menu on the order list.
        assertTrue(toolbar.getMenu().findItem(R.id.copyPantry).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.copyPantry, 0);
        // The copy dialog's cancel button is gone.
        assertEquals(View.GONE, dialog().findViewById(R.id.btnCancel).getVisibility());
        // An empty name and a leading-space name set the field error; a name already in use, such
        // as Cleaning, is refused with a message.
        assertEquals(main.getString(R.string.hint_copy_pantry_name), String.valueOf(enterName("").getError()));
        assertEquals(main.getString(R.string.hint_copy_pantry_name), String.valueOf(enterName(" Weekend").getError()));
        enterName("Cleaning");
        assertEquals(main.getString(R.string.pantry_exist), message());

        toolbar.getMenu().performIdentifierAction(R.id.copyPantry, 0);
        // A new name creates a copy holding the order list's products in the same order.
        enterName("Weekend Order");
        assertEquals(main.getString(R.string.copy_pantry), message());
        State.PantryList copy = serverList(1001, "Weekend Order");
        assertNotNull(copy);
        State.PantryList def;
        synchronized (server.state()) {
            def = server.state().defaultPantry(1001);
        }
        assertEquals(products(def), products(copy));

        // The copy then appears on the favourites screen.
        menu(main, 4);
        assertTrue(rows(list(main, R.id.rvFavList), R.id.txtFavListName).contains("Weekend Order"));
    }

    // ---------------------------------------------------------------- 7. sort by dragging

    @Test
    public void draggingARowByItsHandleSortsTheListOnTheServer() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        // The server list is kept so its items can be compared after the drag and the delete.
        State.PantryList coffee = serverList(1001, "Weekly Coffee Supplies");
        List<String> before = products(coffee);
        RecyclerView rv = openList(main, "Weekly Coffee Supplies");
        assertEquals(before, rows(rv, R.id.txtProductName));

        // The first row's handle is dragged down past the next two rows.
        View first = rv.getChildAt(0);
        View handle = first.findViewById(R.id.imgSorting);
        assertTrue(handle.isShown());
        // Touch coordinates are relative to the list: the handle's window position minus the
        // list's, plus half the handle's size, gives the handle's centre.
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        rv.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // Dragging 2.2 row heights in 25 steps moves the first row below the next two, so A,B,C,D
        // becomes B,C,A,D.
        touch(rv, x, y, x, y + first.getHeight() * 2.2f, 25);

        List<String> expected = new ArrayList<>(before);
        // Removing index 0 and inserting it at 2 models that move; the server's sortOrder is
        // expected to match.
        expected.add(2, expected.remove(0));
        assertEquals(expected, rows(list(main, R.id.rvProductList), R.id.txtProductName));
        assertEquals(expected, products(coffee));

        // The moved row's delete removes that row, on the server and on screen.
        click(row(list(main, R.id.rvProductList), R.id.txtProductName, expected.remove(0)), R.id.imgDelete);
        dialog().findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals(expected, products(coffee));
        assertEquals(expected, rows(list(main, R.id.rvProductList), R.id.txtProductName));

        // Opened again, the list comes back in the new order.
        main.onBackPressed();
        advance(500);
        assertEquals(expected, rows(openList(main, "Weekly Coffee Supplies"), R.id.txtProductName));
    }

    // ---------------------------------------------------------------- 8. remove an item

    @Test
    public void removingAnItemFromAFavouriteListNeedsConfirming() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        State.PantryList cleaning = serverList(1001, "Cleaning");
        RecyclerView rv = openList(main, "Cleaning");
        assertTrue(holds(cleaning, "Dishwashing Liquid 5L"));

        click(row(rv, R.id.txtProductName, "Dishwashing Liquid 5L"), R.id.imgDelete);
        Dialog confirm = dialog();
        // The confirm message ends with the product name followed by a question mark.
        assertEquals(main.getString(R.string.alert_favorite_list_delete) + " Dishwashing Liquid 5L?",
                ((TextView) confirm.findViewById(R.id.alertMsg)).getText().toString());
        // Cancel leaves the item on the server.
        confirm.findViewById(R.id.btnCancel).performClick();
        settle();
        assertTrue(holds(cleaning, "Dishwashing Liquid 5L"));

        // The row is found again in a freshly laid-out list before the delete is confirmed with
        // OK.
        click(row(list(main, R.id.rvProductList), R.id.txtProductName, "Dishwashing Liquid 5L"), R.id.imgDelete);
        dialog().findViewById(R.id.btnOk).performClick();
        settle();
        assertFalse(holds(cleaning, "Dishwashing Liquid 5L"));
        // The screen rows then equal the server's remaining items in order.
        assertEquals(products(cleaning), rows(list(main, R.id.rvProductList), R.id.txtProductName));
    }

    // ---------------------------------------------------------------- 9. add to the order list

    @Test
    public void addItemOpensTheCategoriesWhereASwipedProductGoesOnTheOrderList() {
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        State.PantryList def;
        synchronized (server.state()) {
            def = server.state().defaultPantry(1001);
        }
        // The product is absent at first, so the swipe below is what adds it.
        assertFalse(holds(def, "Sanitiser Spray 750ml"));

        // Add Item opens the categories; a top-level category and then its subcategory lead to the
        // product list.
        click(shown(main).getView(), R.id.btnAddItem);
        assertTrue(shown(main) instanceof CategoriesFragment);
        row(list(main, R.id.rvCategories), R.id.txtLebelCategoryName, "Cleaning & Packaging").findViewById(R.id.llForegroundView).performClick();
        settle();
        row(list(main, R.id.rvCategories), R.id.txtLebelCategoryName, "Cleaning").findViewById(R.id.llForegroundView).performClick();
        advance(500);
        assertTrue(shown(main) instanceof ProductListFragment);

        // No list to pick: the product goes straight onto the order list.
        RecyclerView rv = list(main, R.id.rvProductList);
        swipe(rv, row(rv, R.id.txtProductName, "Sanitiser Spray 750ml"), -0.6f);
        assertEquals(main.getString(R.string.added_successfully), message());
        assertTrue(holds(def, "Sanitiser Spray 750ml"));

        // Three backs leave the three screens opened above and return to the order list, whose
        // count now includes the new product.
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            advance(500);
        }
        assertTrue(shown(main) instanceof PantryListFragment);
        assertEquals(products(def).size(), list(main, R.id.rvProductList).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void aCustomerOnHoldCanBrowseListsButNotChangeThem() {
        Activity main = signIn("cronulla@coastaldining.example", "Cronulla@2024");
        // The list count and the order-list items are taken first, so the final asserts prove the
        // server did not change.
        int lists = serverListCount(2003);
        State.PantryList def;
        synchronized (server.state()) {
            def = server.state().defaultPantry(2003);
        }
        List<String> items = products(def);

        RecyclerView rv = list(main, R.id.rvProductList);
        // A swipe on the first row is refused with the browsing message in a dialog, while copy
        // from the toolbar shows the same text as a toast.
        swipe(rv, rv.getChildAt(0), -0.6f);
        assertEquals(main.getString(R.string.browsing_app), message());

        toolbar(main).getMenu().performIdentifierAction(R.id.copyPantry, 0);
        assertEquals(main.getString(R.string.browsing_app), ShadowToast.getTextOfLatestToast());

        menu(main, 4);
        // This customer has no favourites, so the empty hint shows; creating a list is refused as
        // well.
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.noFavList).getVisibility());
        click(shown(main).getView(), R.id.fabAddFavList);
        enterName("Bar Snacks");
        assertEquals(main.getString(R.string.browsing_app), message());

        assertEquals(lists, serverListCount(2003));
        assertEquals(items, products(def));
    }

    @Test
    public void anEmptyListSaysSoAndCannotBeCopied() {
        // An empty list is put straight into server state, so opening it shows the error dialog
        // with the no-product message.
        synchronized (server.state()) {
            State.PantryList l = new State.PantryList();
            l.pantryListId = server.state().newId();
            l.customerId = 1001;
            l.pantryListName = "Function Platters";
            server.state().pantryLists.add(l);
        }
        Activity main = signIn(CAFE, CAFE_PASSWORD);
        openList(main, "Function Platters");
        Dialog empty = dialog();
        assertEquals(main.getString(R.string.error), ((TextView) empty.findViewById(R.id.alertTittle)).getText().toString());
        assertEquals(main.getString(R.string.no_product), message());

        // Copying the empty list is refused with the same message, and the server gains no list.
        int lists = serverListCount(1001);
        toolbar(main).getMenu().performIdentifierAction(R.id.copyPantry, 0);
        enterName("Platters Copy");
        assertEquals(main.getString(R.string.no_product), message());
        assertEquals(lists, serverListCount(1001));
    }
}
