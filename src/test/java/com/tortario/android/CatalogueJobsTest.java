/*
 * Covers catalogue browsing as a signed-in customer in MainActivity: categories and subcategories,
 * paged product lists, both search bars, product detail with enquiries, the specials carousel and
 * the side menu. Product lists fetch their next page once the last row is laid out. Lists are
 * given a fixed size and laid out by hand so their rows exist to read. Prices and specials are
 * recomputed from the server state under its lock rather than written into the test. Some tests
 * add products or change customer features in that state before signing in, so the app sees the
 * change from the start.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.dormetec.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.BarcodeScanAllowPermissionFragment;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.FavouriteList;
import com.tortario.android.fragment.InvoicesFragment;
import com.tortario.android.fragment.LatestSpecialFragment;
import com.tortario.android.fragment.LatestSpecialRowFragment;
import com.tortario.android.fragment.OrderHistoryFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProductDetailFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.fragment.ProfileFragment;
import com.tortario.android.fragment.SearchViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.time.Duration;

import standin.State;

/** Browsing and searching the catalogue from MainActivity, as a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest extends AppTestBase {

    private static final String CAFE = "cafe@harbourview.example";
    private static final String CAFE_PASSWORD = "Harbour@2024";

    private static MainActivity signInCafe() {
        return (MainActivity) signIn(CAFE, CAFE_PASSWORD);
    }

    private static Fragment content(MainActivity main) {
        return shown(main, R.id.activity_main_container_frame);
    }

    private static void chooseMenuItem(MainActivity main, int position) {
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        // The row view is built fresh from the adapter, and the position doubles as the item id.
        // 600 ms of looper time pass before callers read the screen.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        advance(600);
    }

    private static View navigationButton(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.frag_header_toolbar);
        // The first ImageButton child of the toolbar is taken as the navigation icon. With none,
        // the test fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation icon");
    }

    /** The drawer slides as it is drawn: draw the screen frame by frame until it settles. */
    private static void animateDrawer(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // Needs a laid-out window, since Bitmap.createBitmap throws for a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws 40 frames 20 ms apart, 800 ms in all, into an off-screen canvas.
        for (int frame = 0; frame < 40; frame++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        settle();
    }


    private static RecyclerView list(MainActivity main, int id) {
        RecyclerView rv = main.findViewById(id);
        // 4000 pixels tall so long lists bind many rows at once. Rows past that height have no
        // holder until the list is scrolled and laid out again.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private static View shownRow(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Fails with the position when the row has no holder. This includes -1, which comes
            // from a name that indexOf did not find.
            throw new AssertionError("row " + position + " not shown");
        }
        return holder.itemView;
    }

    private static List<String> rowTexts(RecyclerView rv, int textId) {
        // Skips positions without a holder or without the text view. So the result can be shorter
        // than the item count, and its indexes match adapter positions only when every earlier row
        // is shown.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(textId) != null) {
                out.add(text(holder.itemView, textId));
            }
        }
        return out;
    }

    private static String title(MainActivity main) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(((Toolbar) main.findViewById(R.id.frag_header_toolbar)).getTitle());
    }

    /** Opens Product search from the side menu, then the category and (when given) subcategory by name. */
    private static void openCategory(MainActivity main, String category, String subCategory) {
        // Menu position 3 is product search.
        chooseMenuItem(main, 3);
        RecyclerView rv = list(main, R.id.rvCategories);
        // The row's foreground view takes the tap. The name's index in rowTexts is used as its
        // adapter position.
        shownRow(rv, rowTexts(rv, R.id.txtLebelCategoryName).indexOf(category)).findViewById(R.id.llForegroundView).performClick();
        settle();
        if (subCategory != null) {
            rv = list(main, R.id.rvCategories);
            shownRow(rv, rowTexts(rv, R.id.txtLebelCategoryName).indexOf(subCategory)).findViewById(R.id.llForegroundView).performClick();
            advance(100);
        }
    }

    /** The customer's price of a unit: their special, else the unit's special, else the price level's price. */
    private static double price(State.Customer customer, State.Product product, State.Uom unit) {
        synchronized (server.state()) {
            // A special for this customer, product and unit wins outright, even when it is above
            // the level price.
            for (State.SpecialPrice special : server.state().specialPrices) {
                if (special.customerId == customer.customerId && special.productId == product.productId && special.uomId == unit.uomId) {
                    return special.price;
                }
            }
            double level = levelPrice(customer, unit);
            // Without one, the unit's own special applies only when it is strictly lower than the
            // level price, so a unit special of 11.50 is ignored against a level price of 11.12.
            return unit.specialPrice != null && unit.specialPrice < level ? unit.specialPrice : level;
        }
    }

    private static double levelPrice(State.Customer customer, State.Uom unit) {
        // The price level maps to a percent off, and the price is unit price times (100 minus
        // percent) divided by 100, rounded half up to cents. Example: 12.35 at 10 percent gives
        // 11.115, which becomes 11.12. Callers hold the state lock, as price and the specials test
        // do.
        return BigDecimal.valueOf(unit.price).multiply(BigDecimal.valueOf(100 - server.state().priceLevels.get(customer.priceLevel)))
                .divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The price as the app shows it. */
    private static String shownPrice(State.Customer customer, State.Product product, State.Uom unit) {
        // Currency symbol followed by String.valueOf of the double, so 8.5 is shown as 8.5, not
        // 8.50.
        return server.state().mainFeatures.get("Currency") + String.valueOf(price(customer, product, unit));
    }

    private static State.Uom unit(State.Product product, String desc) {
        // Matched by description. An unknown description fails with that description as the
        // message.
        for (State.Uom u : product.uoms) {
            if (u.uomDesc.equals(desc)) {
                return u;
            }
        }
        throw new AssertionError(desc);
    }

    /** More takeaway containers (Disposables) than one page holds; added once per server. */
    private static void addTakeawayContainers() {
        synchronized (server.state()) {
            // The loop stops at the first id already present, so repeat calls add nothing. Ids run
            // from 9101 to 9125 and codes from TC101 to TC125.
            for (int n = 1; n <= 25 && server.state().product(9100 + n) == null; n++) {
                State.Product p = new State.Product();
                p.productId = 9100 + n;
                p.productCode = "TC" + (100 + n);
                // Two-digit numbers keep the names in text order, from 01 to 25.
                p.productName = String.format("Takeaway Container %02d", n);
                p.supplier = "PackRight";
                // Main category 4, subcategory 42, which the paging tests open as Disposables.
                p.mainCategoryId = 4;
                p.subCategoryId = 42;
                State.Uom unit = new State.Uom();
                // Each container has a single EACH unit at 0.35.
                unit.uomId = 1;
                unit.uomDesc = "EACH";
                unit.price = 0.35;
                p.uoms.add(unit);
                server.state().products.add(p);
            }
        }
    }

    /** Opens the product's detail from its category's list, as a customer taps its name. */
    private static ProductDetailFragment openDetail(MainActivity main, String category, String subCategory, String product) {
        openCategory(main, category, subCategory);
        RecyclerView rv = list(main, R.id.rvProductList);
        // Taps the name text in the named product's row.
        click(shownRow(rv, rowTexts(rv, R.id.txtProductName).indexOf(product)), R.id.txtProductName);
        return (ProductDetailFragment) content(main);
    }

    @Test
    public void categoriesShowTheirSubcategoriesAndOpenTheProducts() {
        MainActivity main = signInCafe();
        chooseMenuItem(main, 3);
        CategoriesFragment categories = (CategoriesFragment) content(main);
        List<String> names = new ArrayList<>();
        List<String> beverages = new ArrayList<>();
        synchronized (server.state()) {
            for (State.Category c : server.state().categories) {
                names.add(c.categoryName);
            }
            for (State.SubCategory sub : server.state().category(1).subCategories) {
                beverages.add(sub.categoryName);
            }
        }
        RecyclerView rv = list(main, R.id.rvCategories);
        // The rows must list the server's categories in the same order.
        assertEquals(names, rowTexts(rv, R.id.txtLebelCategoryName));

        shownRow(rv, 0).findViewById(R.id.llForegroundView).performClick();
        settle();
        // The first row opens its subcategories inside the same fragment, and the title shows the
        // category.
        assertTrue(categories.isSubcategoriesShowing());
        assertEquals("Beverages", title(main));
        assertEquals(beverages, rowTexts(list(main, R.id.rvCategories), R.id.txtLebelCategoryName));

        main.onBackPressed();
        settle();
        // Back returns to the top-level list in the same fragment instance instead of leaving the
        // screen.
        assertSame(categories, content(main));
        assertEquals(names, rowTexts(list(main, R.id.rvCategories), R.id.txtLebelCategoryName));

        openCategory(main, "Dairy & Chilled", "Cheese");
        assertTrue(content(main) instanceof ProductListFragment);
        assertEquals("Cheese", title(main));
        assertEquals(Arrays.asList("Parmesan Grated 1kg", "Shredded Mozzarella 2kg", "Tasty Cheese Block 1kg"),
                rowTexts(list(main, R.id.rvProductList), R.id.txtProductName));
    }

    @Test
    public void productsOfACategoryPageAndTheirUnitsCycle() {
        addTakeawayContainers();
        MainActivity main = signInCafe();
        openCategory(main, "Cleaning & Packaging", "Disposables");
        RecyclerView rv = list(main, R.id.rvProductList);
        // One page holds 20 products, although the subcategory has more.
        assertEquals(20, rv.getAdapter().getItemCount());
        View napkins = shownRow(rv, 0);
        assertEquals("Paper Napkins 2-ply", text(napkins, R.id.txtProductName));
        State.Customer cafe;
        State.Product product;
        synchronized (server.state()) {
            cafe = server.state().customer(1001);
            product = server.state().product(132);
        }
        assertEquals(shownPrice(cafe, product, product.uoms.get(0)), text(napkins, R.id.txtProductPrice));
        assertEquals("PACK", text(napkins, R.id.txtUom));
        // The check mark is drawn from the ic_checked resource.
        assertEquals(R.drawable.ic_checked, shadowOf(((ImageView) napkins.findViewById(R.id.imgCheck)).getDrawable()).getCreatedFromResId());

        // the unit cycles: carton, then back to pack
        click(napkins, R.id.rlProdCode);
        assertEquals("CTN", text(napkins, R.id.txtUom));
        assertEquals(shownPrice(cafe, product, product.uoms.get(1)), text(napkins, R.id.txtProductPrice));
        // The pack-size text ends with the carton's per-unit count, rounded to a whole number.
        assertEquals(main.getString(R.string.pack_size) + " CTN : " + Math.round(product.uoms.get(1).quantityPerUnit) + "]", text(napkins, R.id.txtPackSize));
        click(napkins, R.id.rlProdCode);
        assertEquals("PACK", text(napkins, R.id.txtUom));

        // the last row shows: the next page comes
        int searches = Collections.frequency(requests(), "POST /api/products/SearchProducts");
        // Scrolling to the last row and laying out again binds it, which asks for the next page:
        // exactly one more search request.
        rv.scrollToPosition(19);
        list(main, R.id.rvProductList);
        settle();
        rv = list(main, R.id.rvProductList);
        assertEquals(searches + 1, Collections.frequency(requests(), "POST /api/products/SearchProducts"));
        // 27 rows in all: 20 from the first page and 7 from the second.
        assertEquals(27, rv.getAdapter().getItemCount());
        rv.scrollToPosition(26);
        rv = list(main, R.id.rvProductList);
        // The last row is read only after scrolling to it, because it lies past the laid-out
        // height.
        assertEquals("Takeaway Container 25", text(shownRow(rv, 26), R.id.txtProductName));
    }

    @Test
    public void searchShowsTheMatchesPagedAndANewQueryReplacesThem() {
        addTakeawayContainers();
        setMainFeature("IsDatePickerEnabled", true); // read once, at sign-in
        MainActivity main = signInCafe();
        setMainFeature("IsDatePickerEnabled", false);
        List<String> cheeses = Arrays.asList("Parmesan Grated 1kg", "Shredded Mozzarella 2kg", "Tasty Cheese Block 1kg");
        // the search bar over a category's products
        openCategory(main, "Beverages", "Juices");
        // The on-screen bar over a category's products searches the whole catalogue, so cheeses
        // turn up from within Juices.
        main.mSearchViewOnScreen.setQuery("cheese", true);
        settle();
        assertTrue(content(main) instanceof SearchViewFragment);
        assertEquals(cheeses, rowTexts(list(main, R.id.rvProductList), R.id.txtProductName));

        // the toolbar's search
        chooseMenuItem(main, 3);
        SearchView search = main.mSearchView;
        // The toolbar search opens the search screen as soon as its button is pressed.
        click(search, R.id.search_button);
        assertTrue(content(main) instanceof SearchViewFragment);
        search.setQuery("cheese", true);
        settle();
        RecyclerView rv = list(main, R.id.rvProductList);
        assertEquals(cheeses, rowTexts(rv, R.id.txtProductName));
        // Row 2 is the cheese block, sold by KG.
        type(shownRow(rv, 2), "3");
        click(main.findViewById(R.id.activity_main_container_frame), R.id.btnContinue); // the first add asks for the date
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnContinue);
        assertEquals("3 KG added successfully in the cart", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMsg));
        type(shownRow(list(main, R.id.rvProductList), 0), "5"); // Parmesan, a buy-in
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOk);
        assertEquals("5 PACK added successfully in the cart", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMsg));
        synchronized (server.state()) {
            // Removes the cart these adds made for customer 1001, under the lock.
            server.state().carts.removeIf(c -> c.customerId == 1001);
        }

        // a new query replaces the rows and pages on when its last row shows
        search.setQuery("takeaway", true);
        settle();
        rv = list(main, R.id.rvProductList);
        // 20 of the 26 takeaway matches come on the first page. Laying out the last row fetches
        // the other 6.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("Takeaway Coffee Cups 8oz", text(shownRow(rv, 0), R.id.txtProductName));
        rv.scrollToPosition(19);
        list(main, R.id.rvProductList);
        settle();
        rv = list(main, R.id.rvProductList);
        assertEquals(26, rv.getAdapter().getItemCount());

        search.setQuery("saffron", true);
        settle();
        // A query without matches shows the no-product text and hides the list. rv still refers to
        // the list laid out above.
        assertEquals(View.VISIBLE, content(main).getView().findViewById(R.id.txtNoProduct).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    /** A search started from a category's search bar pages on through its own matches only. */
    @Test
    public void aSearchFromTheCategorySearchBarPagesOnThroughItsOwnMatches() {
        addTakeawayContainers();
        MainActivity main = signInCafe();
        openCategory(main, "Beverages", "Juices");
        main.mSearchViewOnScreen.setQuery("takeaway", true);
        settle();
        assertTrue(content(main) instanceof SearchViewFragment);
        RecyclerView rv = list(main, R.id.rvProductList);
        assertEquals(20, rv.getAdapter().getItemCount());
        rv.scrollToPosition(19);
        list(main, R.id.rvProductList);
        settle();
        rv = list(main, R.id.rvProductList);
        // Each position is scrolled to and laid out before it is read, since later rows sit past
        // the list's height. Every name must start with Takeaway, so the second page came from the
        // query and not the category.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            String name = text(shownRow(list(main, R.id.rvProductList), i), R.id.txtProductName);
            assertTrue(i + ": " + name, name.startsWith("Takeaway "));
        }
        // 26 in all, the same count the toolbar search gives for that word.
        assertEquals(26, rv.getAdapter().getItemCount());
    }

    @Test
    public void productDetailShowsTheProductAndItsUnitCanBeChanged() {
        MainActivity main = signInCafe();
        ProductDetailFragment detail = openDetail(main, "Beverages", "Coffee, Tea & Water", "Espresso Coffee Beans 1kg");
        View screen = detail.getView();
        State.Customer cafe;
        State.Product beans;
        synchronized (server.state()) {
            cafe = server.state().customer(1001);
            beans = server.state().product(108);
        }
        assertEquals(main.getString(R.string.title_prod_detail), title(main));
        assertEquals(beans.productName, text(screen, R.id.txtProductName));
        assertEquals(beans.supplier, text(screen, R.id.txtSupplierName));
        assertEquals(beans.description, text(screen, R.id.txtProductDesc));
        // The image list has one entry more than the product's images.
        assertEquals(1 + beans.images.size(), ((RecyclerView) screen.findViewById(R.id.rvProductImageList)).getAdapter().getItemCount());
        // Stock is shown as a rounded whole number.
        assertEquals(String.valueOf(Math.round(beans.stock())), text(screen, R.id.txtStock));
        assertEquals(main.getString(R.string.product_avail), text(screen, R.id.txtAvailable));
        // shown in the unit last ordered (KG), at the customer's special price
        assertEquals("KG", text(screen, R.id.txtUom));
        assertEquals(shownPrice(cafe, beans, unit(beans, "KG")), text(screen, R.id.txtProductPrice));
        // weekly sales: 3 kg ordered 9 days ago, 2 kg 41 days ago
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llweeklySales).getVisibility());
        // Eight weekly slots. The 3 sits in the second and the 2 in the sixth, as 9 days ago falls
        // in week 1 and 41 days ago in week 5, counting from 0.
        int[] weeks = {R.id.weeklyOneItem, R.id.weeklyTwoItem, R.id.weeklyThreeItem, R.id.weeklyFourItem,
                R.id.weeklyFiveItem, R.id.weeklySixItem, R.id.weeklySevenItem, R.id.weeklyEightItem};
        String[] sold = {"0", "3", "0", "0", "0", "2", "0", "0"};
        for (int w = 0; w < 8; w++) {
            assertEquals(sold[w], text(screen, weeks[w]));
        }

        // Tapping the unit cycles from KG to BOX and back, and the price follows the unit.
        click(screen, R.id.txtUom);
        assertEquals("BOX", text(screen, R.id.txtUom));
        assertEquals(shownPrice(cafe, beans, unit(beans, "BOX")), text(screen, R.id.txtProductPrice));
        click(screen, R.id.txtUom);
        assertEquals("KG", text(screen, R.id.txtUom));
    }

    @Test
    public void anEnquiryIsRefusedWhenEmptyAndSentWhenFilled() {
        MainActivity main = signInCafe();
        ProductDetailFragment detail = openDetail(main, "Dairy & Chilled", "Milk & Cream", "Barista Milk 1L");
        int enquiries;
        synchronized (server.state()) {
            enquiries = server.state().enquiries.size();
        }
        click(detail.getView(), R.id.imgInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        // OK on an empty form sets an error on the field and keeps the dialog open without sending
        // anything.
        click(form, R.id.btnOk);
        assertEquals(main.getString(R.string.enter_item_info), String.valueOf(((EditText) form.findViewById(R.id.etItemInfo)).getError()));
        assertTrue(dialog.isShowing());
        synchronized (server.state()) {
            assertEquals(enquiries, server.state().enquiries.size());
        }

        ((EditText) form.findViewById(R.id.etItemInfo)).setText("Is this available in 2L bottles?");
        click(form, R.id.btnOk);
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.msg_enquiry), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertEquals(enquiries + 1, server.state().enquiries.size());
            // The new enquiry is appended at the old size's index and carries product 113 and
            // customer 1001.
            State.Enquiry sent = server.state().enquiries.get(enquiries);
            assertEquals("Is this available in 2L bottles?", sent.comment);
            assertEquals(Integer.valueOf(113), sent.productId);
            assertEquals(Integer.valueOf(1001), sent.customerId);
        }
    }

    @Test
    public void latestSpecialsOpenFromTheToolbarAndBackClosesThem() {
        MainActivity main = signInCafe();
        List<String> specials = new ArrayList<>();
        synchronized (server.state()) {
            State.Customer cafe = server.state().customer(1001);
            for (State.Product p : server.state().products) {
                for (State.Uom u : p.uoms) {
                    // A product counts once if any of its units has a customer price below its
                    // level price. break stops at the first such unit.
                    if (price(cafe, p, u) < levelPrice(cafe, u)) {
                        specials.add(p.productName);
                        break;
                    }
                }
            }
        }
        // Sorted by name, the order in which the carousel is expected to show them.
        Collections.sort(specials);
        Toolbar toolbar = main.findViewById(R.id.frag_header_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.options).isVisible());
        // The options item opens the specials carousel in a frame of its own.
        toolbar.getMenu().performIdentifierAction(R.id.options, 0);
        advance(1000);

        LatestSpecialFragment carousel = (LatestSpecialFragment) shown(main, R.id.activity_main_latestFrag_frame);
        ViewPager pager = carousel.getView().findViewById(R.id.viewPager);
        assertEquals(specials.size(), pager.getAdapter().getCount());
        assertEquals("Showing 1 out of " + specials.size(), text(carousel.getView(), R.id.txtNumber));
        assertEquals(View.VISIBLE, main.findViewById(R.id.headerLatestSpecial).getVisibility());
        pager.setCurrentItem(1, false);
        settle();
        assertEquals("Showing 2 out of " + specials.size(), text(carousel.getView(), R.id.txtNumber));
        // The pager adapter returns the page fragment for position 1, whose card must show the
        // second special.
        LatestSpecialRowFragment card = (LatestSpecialRowFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        assertEquals(specials.get(1), text(card.getView(), R.id.productName));

        main.onBackPressed();
        settle();
        // Back hides the header, switches the view switcher to child 0 and empties the carousel
        // frame, leaving the order list showing.
        assertEquals(View.GONE, main.findViewById(R.id.headerLatestSpecial).getVisibility());
        assertEquals(0, ((ViewSwitcher) main.findViewById(R.id.ViewSwitcher)).getDisplayedChild());
        assertNull(shown(main, R.id.activity_main_latestFrag_frame));
        assertTrue(content(main) instanceof PantryListFragment);
    }

    @Test
    public void sideMenuHidesWhatTheFeaturesDoNotAllow() {
        synchronized (server.state()) {
            // Green Leaf has no scanning; take its order list and invoices away too
            server.state().customer(3001).features.put("PantryList", false);
            server.state().customer(3001).features.put("Invoice", false);
        }
        MainActivity main = (MainActivity) signIn("liam@greenleaf.example", "GreenLeaf@2024");
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        // Menu rows 1 (order list), 2 (scan) and 6 (invoices) are hidden; the rest stay visible.
        boolean[] shown = {true, false, false, true, true, true, false, true, true};
        for (int i = 0; i < shown.length; i++) {
            assertEquals("row " + i, shown[i] ? View.VISIBLE : View.GONE, menu.getAdapter().getView(i, null, menu).getVisibility());
        }
        // without an order list, product search (menu position 3) opens first
        assertTrue(content(main) instanceof CategoriesFragment);
    }

    @Test
    public void sideMenuOpensEachScreenAndTheBadgeShowsTheCartCount() throws Exception {
        synchronized (server.state()) {
            // A cart of two lines, each 2 units at 4.00 in the product's first unit, built before
            // sign-in so the app finds it.
            State.Cart cart = new State.Cart();
            cart.cartId = server.state().newId();
            cart.customerId = 1001;
            for (int productId : new int[]{105, 119}) {
                State.CartLine line = new State.CartLine();
                line.cartItemId = server.state().newId();
                line.productId = productId;
                line.uomId = server.state().product(productId).uoms.get(0).uomId;
                line.quantity = 2;
                line.price = 4;
                cart.lines.add(line);
            }
            server.state().carts.add(cart);
        }
        MainActivity main = signInCafe();
        assertTrue(content(main) instanceof PantryListFragment);

        // the badge: the count the stand-in gives, drawn on the cart icon
        Field count = MainActivity.class.getDeclaredField("count");
        // Read by reflection from MainActivity's private count field, which must hold 2 here.
        count.setAccessible(true);
        assertEquals(2, count.get(main));
        // The badged cart icon is a bitmap drawable.
        assertTrue(((Toolbar) main.findViewById(R.id.frag_header_toolbar)).getMenu().findItem(R.id.cart).getIcon() instanceof BitmapDrawable);

        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        assertEquals(9, menu.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(View.VISIBLE, menu.getAdapter().getView(i, null, menu).getVisibility());
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The navigation icon opens the drawer, and drawing frames drives its slide until it is
        // open.
        navigationButton(main).performClick();
        animateDrawer(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        Class<?>[] screens = {ProfileFragment.class, PantryListFragment.class, BarcodeScanAllowPermissionFragment.class,
                CategoriesFragment.class, FavouriteList.class, OrderHistoryFragment.class, InvoicesFragment.class};
        // Positions 0 to 6 each open their own screen. The drawer is checked closed only after the
        // first choice.
        for (int i = 0; i < screens.length; i++) {
            chooseMenuItem(main, i);
            assertEquals(screens[i], content(main).getClass());
            if (i == 0) {
                animateDrawer(main);
                assertFalse(drawer.isDrawerOpen(Gravity.START));
            }
        }

        // Position 7 opens a product-request dialog instead of a screen, and it is dismissed
        // before the next choice.
        chooseMenuItem(main, 7);
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(request.isShowing());
        assertTrue(request.findViewById(R.id.etProductReq) != null);
        request.dismiss();

        // Position 8 asks to confirm logout. OK starts the login screen and finishes this
        // activity.
        chooseMenuItem(main, 8);
        Dialog logout = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_logout), text(logout.getWindow().getDecorView(), R.id.alertMsg));
        click(logout.getWindow().getDecorView(), R.id.btnOk);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
