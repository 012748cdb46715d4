// Stand-in for the app's backend, which can't be had: pantry ("favourite") lists - the customer's
// default order list and named lists: listed, created, renamed, copied, deleted, filled, emptied,
// sorted, and their items paged and filtered like a product search.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class PantryApi {

    private PantryApi() {
    }

    static void register(StandInServer.Router r) {
        r.on("/api/Products/GetCustomerPantry", PantryApi::lists);
        r.on("/api/Rep/RepCustomerPantryLists", PantryApi::repLists);
        r.on("/api/Products/AddUpdatePantry", PantryApi::addUpdate);
        r.on("/api/Products/DeleteFavoriteList", PantryApi::deleteList);
        r.on("/api/Products/AddItemsToPantry", PantryApi::addItem);
        r.on("/api/Products/DeleteItemFromPantry", PantryApi::deleteItem);
        r.on("/api/Products/SetPantryItemsSortOrder", PantryApi::sort);
        r.on("/api/Products/GetPantryItems", PantryApi::items);
    }

    /** The customer of a pantry call: CustomerID if > 0, else the owner of the list, else the session's. */
    private static State.Customer customer(Call c, Integer listId) {
        Integer id = c.integer("CustomerID");
        if (id != null && id > 0 && c.st.customer(id) != null) {
            return c.st.customer(id);
        }
        State.PantryList l = listId == null || listId <= 0 ? null : c.st.pantryList(listId);
        if (l != null) {
            return c.st.customer(l.customerId);
        }
        return c.customer();
    }

    /** PantryListID 0 (or none) is the customer's default order list. */
    private static State.PantryList list(Call c, State.Customer cu, Integer listId) {
        if (listId != null && listId > 0) {
            return c.st.pantryList(listId);
        }
        return cu == null ? null : c.st.defaultPantry(cu.customerId);
    }

    private static Map<String, Object> listRow(State.PantryList l) {
        return Json.obj("PantryListID", l.pantryListId, "PantryListName", l.pantryListName,
                "ItemCount", l.items.size(), "IsDefault", l.isDefault, "IsCreatedByRepUser", l.createdByRep);
    }

    /** Body {CustomerID}: the customer's named lists (not the default order list). */
    static Object lists(Call c) {
        State.Customer cu = customer(c, null);
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        List<Object> rows = Json.list();
        for (State.PantryList l : c.st.pantryLists(cu.customerId)) {
            if (!l.isDefault) {
                rows.add(listRow(l));
            }
        }
        return Json.ok(rows.isEmpty() ? "No favourite lists found." : "Success", rows);
    }

    /** Body {CustomerID}: all the customer's lists, the default order list first. */
    static Object repLists(Call c) {
        State.Customer cu = customer(c, null);
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        List<Object> rows = Json.list();
        rows.add(listRow(c.st.defaultPantry(cu.customerId)));
        for (State.PantryList l : c.st.pantryLists(cu.customerId)) {
            if (!l.isDefault) {
                rows.add(listRow(l));
            }
        }
        return Json.ok("Success", rows);
    }

    /**
     * Body {CustomerID, IsCopy, PantryListName, PantryListID, IsCreatedByRepUser}: copy the list
     * (IsCopy), rename it (PantryListID &gt; 0), or create one. "202" when the name is taken.
     */
    static Object addUpdate(Call c) {
        Integer listId = c.integer("PantryListID");
        State.Customer cu = customer(c, listId);
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        String name = AccountApi.trim(c.s("PantryListName"));
        if (name.isEmpty()) {
            return Json.fail("400", "Please enter a list name.");
        }
        boolean copy = c.b("IsCopy");
        State.PantryList target = copy || listId == null || listId <= 0 ? null : c.st.pantryList(listId);
        for (State.PantryList l : c.st.pantryLists(cu.customerId)) {
            if (l != target && l.pantryListName != null && l.pantryListName.equalsIgnoreCase(name)) {
                return Json.fail("202", "A list named \"" + name + "\" already exists.");
            }
        }
        if (target != null) {
            if (target.isDefault) {
                return Json.fail("400", "The default order list can't be renamed.");
            }
            target.pantryListName = name;
            return Json.ok("List renamed.", Json.obj("PantryListID", target.pantryListId));
        }
        State.PantryList l = new State.PantryList();
        l.pantryListId = c.st.newId();
        l.customerId = cu.customerId;
        l.pantryListName = name;
        l.createdByRep = c.b("IsCreatedByRepUser");
        if (copy) {
            State.PantryList from = list(c, cu, listId);
            if (from == null) {
                return Json.fail("404", "List not found.");
            }
            List<State.PantryItem> src = new ArrayList<>(from.items);
            src.sort(Comparator.comparingInt(i -> i.sortOrder));
            for (State.PantryItem i : src) {
                State.PantryItem n = new State.PantryItem();
                n.pantryItemId = c.st.newId();
                n.productId = i.productId;
                n.sortOrder = l.items.size();
                l.items.add(n);
            }
        }
        c.st.pantryLists.add(l);
        return Json.ok(copy ? "List copied." : "List created.", Json.obj("PantryListID", l.pantryListId));
    }

    /** Body {PantryListID}. */
    static Object deleteList(Call c) {
        State.PantryList l = c.st.pantryList(c.integer("PantryListID"));
        if (l == null) {
            return Json.fail("404", "List not found.");
        }
        if (l.isDefault) {
            return Json.fail("400", "The default order list can't be deleted.");
        }
        c.st.pantryLists.remove(l);
        return Json.ok("List deleted.", null);
    }

    /** Body {CustomerID, PantryListID, ProductID, Price, Quantity}; "201" when there is no such list. */
    static Object addItem(Call c) {
        Integer listId = c.integer("PantryListID");
        State.Customer cu = customer(c, listId);
        State.PantryList l = list(c, cu, listId);
        if (l == null) {
            return Json.fail("201", "No such list. Please create a list first.");
        }
        State.Product p = c.st.product(c.integer("ProductID"));
        if (p == null) {
            return Json.fail("404", "Product not found.");
        }
        if (l.item(p.productId) != null) {
            return Json.fail("400", p.productName + " is already in " + l.pantryListName + ".");
        }
        State.PantryItem i = new State.PantryItem();
        i.pantryItemId = c.st.newId();
        i.productId = p.productId;
        for (State.PantryItem x : l.items) {
            i.sortOrder = Math.max(i.sortOrder, x.sortOrder + 1);
        }
        l.items.add(i);
        return Json.ok(p.productName + " added to " + l.pantryListName + ".", Json.obj("PantryItemID", i.pantryItemId));
    }

    /** Body {PantryListID, PantryItemID}. */
    static Object deleteItem(Call c) {
        Integer itemId = c.integer("PantryItemID");
        State.PantryList l = c.st.pantryList(c.integer("PantryListID"));
        List<State.PantryList> where = new ArrayList<>();
        if (l != null) {
            where.add(l);
        }
        where.addAll(c.st.pantryLists);
        for (State.PantryList x : where) {
            for (State.PantryItem i : x.items) {
                if (itemId != null && i.pantryItemId == itemId) {
                    x.items.remove(i);
                    return Json.ok("Item removed from " + x.pantryListName + ".", null);
                }
            }
        }
        return Json.fail("404", "Item not found.");
    }

    /** Body {PantryListID, ProductID[]}: those products first, in that order; the rest keep theirs. */
    static Object sort(Call c) {
        Integer listId = c.integer("PantryListID");
        State.PantryList l = list(c, customer(c, listId), listId);
        if (l == null) {
            return Json.fail("404", "List not found.");
        }
        List<Integer> order = c.ints("ProductID");
        List<State.PantryItem> items = new ArrayList<>(l.items);
        items.sort(Comparator.comparingInt(i -> i.sortOrder));
        List<State.PantryItem> sorted = new ArrayList<>();
        for (Integer pid : order) {
            State.PantryItem i = l.item(pid);
            if (i != null && !sorted.contains(i)) {
                sorted.add(i);
            }
        }
        for (State.PantryItem i : items) {
            if (!sorted.contains(i)) {
                sorted.add(i);
            }
        }
        for (int k = 0; k < sorted.size(); k++) {
            sorted.get(k).sortOrder = k;
        }
        l.items.clear();
        l.items.addAll(sorted);
        return Json.ok("Sort order saved.", null);
    }

    /**
     * Body {PantryListID (0 = default order list), FilterID, Searchtext, SortBy ("" = list order,
     * "Name", "Code"), ShowAll, PageIndex (from 0), PageSize, IsRepUser, UserID, CustomerID}.
     */
    static Object items(Call c) {
        Integer listId = c.integer("PantryListID");
        State.Customer cu = customer(c, listId);
        State.PantryList l = list(c, cu, listId);
        if (l == null) {
            return Json.fail("404", "List not found.");
        }
        if (cu == null) {
            cu = c.st.customer(l.customerId);
        }
        int filter = c.i("FilterID", 0);
        String text = c.s("Searchtext");
        List<State.PantryItem> hits = new ArrayList<>();
        for (State.PantryItem i : l.items) {
            State.Product p = c.st.product(i.productId);
            if (p != null && p.active && (filter <= 0 || p.filterIds.contains(filter)) && Products.matches(p, text)) {
                hits.add(i);
            }
        }
        String sortBy = c.s("SortBy") == null ? "" : c.s("SortBy").toLowerCase();
        final State st = c.st;
        if (sortBy.contains("name")) {
            hits.sort(Comparator.comparing(i -> st.product(i.productId).productName.toLowerCase()));
        } else if (sortBy.contains("code")) {
            hits.sort(Comparator.comparing(i -> st.product(i.productId).productCode));
        } else {
            hits.sort(Comparator.comparingInt(i -> i.sortOrder));
        }
        int size = c.b("ShowAll") ? 0 : c.i("PageSize", 0);
        State.Cart cart = CatalogueApi.cartFor(c, cu);
        List<Object> rows = Json.list();
        for (State.PantryItem i : Products.page(hits, c.i("PageIndex", 0), size)) {
            Map<String, Object> row = Products.listRow(c, c.st.product(i.productId), cu, cart);
            row.put("PantryItemID", i.pantryItemId);
            row.put("PantryListID", l.pantryListId);
            rows.add(row);
        }
        State.Order saved = cu == null ? null : c.st.savedOrder(cu.customerId);
        return Json.ok(rows.isEmpty() ? "There are no products in this list." : "Success", Json.obj(
                "Products", rows,
                "TotalPages", Products.pages(hits.size(), size),
                "TotalResults", hits.size(),
                "SavedOrder", saved == null ? 0 : saved.orderId,
                "PantryListID", l.pantryListId,
                "PantryListName", l.pantryListName));
    }
}
