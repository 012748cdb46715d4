// Stand-in for the app's backend, which can't be had: the catalogue - categories and subcategories,
// product filters, product search (text, category, subcategory, filter, specials, paging), product
// detail per customer, latest specials, barcode look-up, item enquiries and special product requests.
package standin;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CatalogueApi {

    private CatalogueApi() {
    }

    static void register(StandInServer.Router r) {
        r.on("/api/Products/ProductCategories", CatalogueApi::categories);
        r.on("/api/Products/ProductFilters", CatalogueApi::filters);
        r.on("/api/Products/SearchProducts", CatalogueApi::search);
        r.on("/api/Products/GetProductDetailByID", CatalogueApi::detail);
        r.on("/api/Products/GetLatestSpecials", CatalogueApi::latestSpecials);
        r.on("/api/Products/GetProuctByBarCode", CatalogueApi::barcode);
        r.on("/api/Products/SendItemEnquiry", CatalogueApi::enquiry);
        r.on("/api/Products/SendSpecialProductRequest", CatalogueApi::specialProductRequest);
    }

    /**
     * The customer whose prices a catalogue call shows: the first id > 0 under the keys, else (for a
     * customer login) the session's customer; a rep with no customer id sees list prices.
     */
    static State.Customer priceCustomer(Call c, String... keys) {
        for (String k : keys) {
            Integer id = c.integer(k);
            if (id != null && id > 0 && c.st.customer(id) != null) {
                return c.st.customer(id);
            }
        }
        if (c.user != null && c.user.isRep()) {
            return null;
        }
        return c.customer();
    }

    static State.Cart cartFor(Call c, State.Customer cu) {
        return cu == null ? null : c.st.cart(cu.customerId, Products.forRep(c, "IsRepUser"));
    }

    // ---------------------------------------------------------------- categories and filters

    /** Body {ShowSubOnly, ListCustomerId}. */
    static Object categories(Call c) {
        boolean subOnly = c.b("ShowSubOnly");
        List<Object> out = Json.list();
        for (State.Category cat : c.st.categories) {
            List<Object> subs = Json.list();
            for (State.SubCategory s : cat.subCategories) {
                Map<String, Object> sub = Json.obj("CategoryID", s.categoryId, "CategoryName", s.categoryName,
                        "MCategoryId", cat.categoryId, "ProductCount", count(c.st, cat.categoryId, s.categoryId));
                if (subOnly) {
                    sub.put("SubCategories", Json.list());
                    out.add(sub);
                } else {
                    subs.add(sub);
                }
            }
            if (!subOnly) {
                out.add(Json.obj("CategoryID", cat.categoryId, "CategoryName", cat.categoryName,
                        "MCategoryId", cat.categoryId, "CategoryImage", c.file("images", cat.image),
                        "ProductCount", count(c.st, cat.categoryId, 0), "SubCategories", subs));
            }
        }
        return Json.ok(out.isEmpty() ? "No categories found." : "Success", out);
    }

    private static int count(State st, int main, int sub) {
        int n = 0;
        for (State.Product p : st.products) {
            if (p.active && p.mainCategoryId == main && (sub == 0 || p.subCategoryId == sub)) {
                n++;
            }
        }
        return n;
    }

    /** GET: the product classes, with the number of products in each (FilterID 0 = all). */
    static Object filters(Call c) {
        List<Object> out = Json.list();
        for (State.Filter f : c.st.filters) {
            int n = 0;
            for (State.Product p : c.st.products) {
                if (p.active && (f.filterId == 0 || p.filterIds.contains(f.filterId))) {
                    n++;
                }
            }
            out.add(Json.obj("FilterID", f.filterId, "FilterName", f.filterName, "Count", n));
        }
        return Json.ok("Success", out);
    }

    // ---------------------------------------------------------------- search and detail

    /** The active products that pass the category, subcategory, filter, special and text tests, by name. */
    static List<State.Product> find(State st, State.Customer cu, int main, int sub, int filter, boolean specialOnly, String text) {
        List<State.Product> out = new ArrayList<>();
        for (State.Product p : st.products) {
            if (!p.active
                    || (main > 0 && p.mainCategoryId != main)
                    || (sub > 0 && p.subCategoryId != sub)
                    || (filter > 0 && !p.filterIds.contains(filter))
                    || (specialOnly && !Products.onSpecial(st, cu, p))
                    || !Products.matches(p, text)) {
                continue;
            }
            out.add(p);
        }
        out.sort(Comparator.comparing(p -> p.productName.toLowerCase()));
        return out;
    }

    /**
     * Body {CustomerID, MainCategoryID, SubCategoryID, FilterID, IsSpecial, PageIndex (from 0),
     * PageSize, Searchtext, IsRepUser, ListCustomerId}.
     */
    static Object search(Call c) {
        State.Customer cu = priceCustomer(c, "ListCustomerId", "CustomerID");
        List<State.Product> all = find(c.st, cu, c.i("MainCategoryID", 0), c.i("SubCategoryID", 0),
                c.i("FilterID", 0), c.b("IsSpecial"), c.s("Searchtext"));
        int size = c.i("PageSize", 0);
        State.Cart cart = cartFor(c, cu);
        List<Object> rows = Json.list();
        for (State.Product p : Products.page(all, c.i("PageIndex", 0), size)) {
            rows.add(Products.listRow(c, p, cu, cart));
        }
        State.Order saved = cu == null ? null : c.st.savedOrder(cu.customerId);
        return Json.ok(rows.isEmpty() ? "No products found." : "Success", Json.obj(
                "Products", rows,
                "TotalPages", Products.pages(all.size(), size),
                "TotalResults", all.size(),
                "SavedOrder", saved == null ? 0 : saved.orderId));
    }

    /** Body {ProductID, CustomerID, IsRepUser}. */
    static Object detail(Call c) {
        State.Product p = c.st.product(c.integer("ProductID"));
        if (p == null || !p.active) {
            return Json.fail("404", "Product not found.");
        }
        State.Customer cu = priceCustomer(c, "CustomerID");
        return Json.ok("Success", Json.obj("Product", Products.detail(c, p, cu, cartFor(c, cu))));
    }

    /** Body as SearchProducts; only products on special for the customer. */
    static Object latestSpecials(Call c) {
        State.Customer cu = priceCustomer(c, "CustomerID");
        List<State.Product> all = find(c.st, cu, c.i("MainCategoryID", 0), c.i("SubCategoryID", 0),
                c.i("FilterID", 0), true, c.s("Searchtext"));
        int size = c.i("PageSize", 0);
        State.Cart cart = cartFor(c, cu);
        List<Object> rows = Json.list();
        for (State.Product p : Products.page(all, c.i("PageIndex", 0), size)) {
            rows.add(Products.listRow(c, p, cu, cart));
        }
        return Json.ok(rows.isEmpty() ? "No specials at the moment." : "Success", Json.obj(
                "LatestSpecials", rows,
                "TotalResults", all.size(),
                "TotalPages", Products.pages(all.size(), size)));
    }

    /** Body {Barcode, CustomerID}; ResponseCode is a number here. */
    static Object barcode(Call c) {
        String code = c.s("Barcode", "BarCode");
        State.Product p = c.st.productByBarcode(code);
        if (p == null || !p.active) {
            return Json.obj("ResponseCode", 404, "Message", "No product found for barcode " + (code == null ? "" : code) + ".");
        }
        State.Customer cu = priceCustomer(c, "CustomerID");
        List<Object> rows = Json.list();
        rows.add(Products.listRow(c, p, cu, cartFor(c, cu)));
        return Json.obj("ResponseCode", 200, "Message", "Success", "Result", rows);
    }

    // ---------------------------------------------------------------- requests kept in state

    /** Body {Comment, ProductID}. */
    static Object enquiry(Call c) {
        String comment = AccountApi.trim(c.s("Comment"));
        State.Product p = c.st.product(c.integer("ProductID"));
        if (comment.isEmpty()) {
            return Json.fail("400", "Please enter your enquiry.");
        }
        if (p == null) {
            return Json.fail("404", "Product not found.");
        }
        State.Enquiry e = new State.Enquiry();
        e.enquiryId = c.st.newId();
        e.userId = c.user == null ? null : c.user.userId;
        State.Customer cu = c.customer();
        e.customerId = cu == null ? null : cu.customerId;
        e.productId = p.productId;
        e.comment = comment;
        e.createdAt = Json.now();
        c.st.enquiries.add(e);
        return Json.ok("Thank you. Your enquiry about " + p.productName + " has been sent.", Json.obj("EnquiryID", e.enquiryId));
    }

    /** Body {CustomerID, RepUserID, Details}. */
    static Object specialProductRequest(Call c) {
        String details = AccountApi.trim(c.s("Details"));
        if (details.isEmpty()) {
            return Json.fail("400", "Please enter product request.");
        }
        State.Customer cu = c.customer("CustomerID");
        State.SpecialProductRequest r = new State.SpecialProductRequest();
        r.requestId = c.st.newId();
        r.userId = c.user == null ? null : c.user.userId;
        r.customerId = cu == null ? null : cu.customerId;
        JsonElement rep = c.get("RepUserID");
        r.repUserId = rep == null ? null : c.integer("RepUserID");
        r.details = details;
        r.createdAt = Json.now();
        c.st.specialProductRequests.add(r);
        return Json.ok("Your special product request has been sent.", Json.obj("RequestID", r.requestId));
    }
}
