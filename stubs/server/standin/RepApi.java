// Stand-in for the app's backend, which can't be had: the sales-rep calls - the rep's customers
// (paged, searched; a parent login gets its child customers on the same path), a customer's
// addresses, warehouse stock of a product, invoice / unload comments, special prices, and the rep's
// saved location.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RepApi {

    private static final String[] WEEK = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private RepApi() {
    }

    static void register(StandInServer.Router r) {
        r.on("/api/Rep/GetRepCustomers", RepApi::customers);
        r.on("/api/Rep/GetCustomerAddressesRep", RepApi::addresses);
        r.on("/api/Rep/GetRepProductDetails", RepApi::warehouses);
        r.on("/api/Rep/AddCommentsRep", RepApi::addComments);
        r.on("/api/Rep/AddSpecialPrice", RepApi::addSpecialPrice);
        r.on("/api/Rep/SaveLocation", RepApi::saveLocation);
    }

    // ---------------------------------------------------------------- customers

    /**
     * Body {CustomerID, Searchtext, PageIndex (from 0), PageSize, Debug}: a rep gets the rep's
     * customers; a parent customer (CustomerID, or the signed-in parent) gets its child customers.
     * The page is under both "Customers" and "ChildCustomers".
     */
    static Object customers(Call c) {
        List<State.Customer> pool = new ArrayList<>();
        Integer id = c.integer("CustomerID");
        if (c.user != null && c.user.isRep()) {
            pool.addAll(c.st.repCustomers(c.user));
        } else if (id != null && id > 0 && !c.st.children(id).isEmpty()) {
            pool.addAll(c.st.children(id));
        } else if (c.user != null && c.user.parent && c.user.customerId != null) {
            pool.addAll(c.st.children(c.user.customerId));
        }
        String text = AccountApi.trim(c.s("Searchtext")).toLowerCase(Locale.ROOT);
        List<State.Customer> hits = new ArrayList<>();
        for (State.Customer cu : pool) {
            if (text.isEmpty() || has(cu.customerName, text) || has(cu.alphaCode, text) || has(cu.contactName, text)
                    || has(cu.suburb, text) || has(cu.email, text) || has(cu.phone1, text) || has(cu.postCode, text)) {
                hits.add(cu);
            }
        }
        hits.sort(Comparator.comparing(cu -> cu.customerName.toLowerCase(Locale.ROOT)));
        int size = c.i("PageSize", 0);
        List<Object> rows = Json.list();
        boolean rep = c.user != null && c.user.isRep();
        for (State.Customer cu : Products.page(hits, c.i("PageIndex", 0), size)) {
            rows.add(customer(c, cu, rep));
        }
        List<String> runs = new ArrayList<>();
        boolean countryWide = false;
        for (State.Customer cu : pool) {
            countryWide |= cu.countryWide;
            for (String day : WEEK) {
                String r = cu.runNo.get(day);
                if (r != null && !runs.contains(r)) {
                    runs.add(r);
                }
            }
        }
        runs.sort(String::compareTo);
        Date next = nextWeekday();
        return Json.ok(rows.isEmpty() ? "No customer found." : "Success", Json.obj(
                "TotalResults", hits.size(),
                "TotalPages", Products.pages(hits.size(), size),
                "Customers", rows,
                "ChildCustomers", rows,
                "RunNumbers", runs,
                "CountryWide", countryWide,
                "DefaultDeliveryDate", new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.US).format(next),
                "DefaultDeliveryDay", Products.weekday(next)));
    }

    private static boolean has(String s, String text) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(text);
    }

    private static Date nextWeekday() {
        Calendar cal = Calendar.getInstance();
        do {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        } while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return cal.getTime();
    }

    /** A customer as GetRepCustomerResponse.Customer (also the element of ChildCustomers). */
    static Map<String, Object> customer(Call c, State.Customer cu, boolean repCart) {
        State st = c.st;
        State.User login = null;
        for (State.User u : st.users) {
            if (!u.isRep() && u.customerId != null && u.customerId == cu.customerId) {
                login = u;
                break;
            }
        }
        double[] ageing = AccountApi.ageing(st, cu);
        double overdue = 0;
        long now = System.currentTimeMillis();
        for (State.Invoice i : st.invoices(cu.customerId)) {
            Date d = Json.parseDate(i.invoiceDate);
            if (!i.paid && d != null && (now - d.getTime()) / 86400000L > cu.termDays) {
                overdue += i.amount;
            }
        }
        double[] sales = sales(st, cu);
        State.Cart cart = st.cart(cu.customerId, repCart);
        Map<String, Object> pack = Json.obj();
        Map<String, Object> run = Json.obj();
        for (String day : WEEK) {
            pack.put(day, cu.packingSeq.get(day));
            run.put(day, cu.runNo.get(day));
        }
        Map<String, Object> info = Json.envelope("200", "Success",
                AccountApi.orderingInfo(cu, AccountApi.deliveryDates(cu, 2)));
        return Json.obj(
                "CustomerID", cu.customerId,
                "ContactName", cu.contactName,
                "CustomerName", cu.customerName,
                "IsActive", cu.active,
                "Firstname", nz(login == null ? null : login.firstName),
                "Lastname", nz(login == null ? null : login.lastName),
                "LoginEmail", login == null ? null : login.email,
                "UserID", login == null ? null : login.userId,
                "IsSundayOrdering", cu.sundayOrdering,
                "Phone1", nz(cu.phone1),
                "Phone2", nz(cu.phone2),
                "TermDescription", nz(cu.termDescription),
                "AccountType", nz(cu.accountType),
                "CurrentBalance", ageing[0],
                "OverDueBalance", Json.money(overdue),
                "TotalBalance", ageing[5],
                "YTDSales", sales[0],
                "MTDSales", sales[1],
                "PrevMonth", sales[2],
                "DebtorOnHold", cu.debtorOnHold,
                "ABN", nz(cu.abn),
                "AlphaCode", nz(cu.alphaCode),
                "Address1", nz(cu.address1),
                "Address2", nz(cu.address2),
                "City", nz(cu.suburb),
                "Fax", nz(cu.fax),
                "Email", nz(cu.email),
                "PostCode", nz(cu.postCode),
                "SalesmanCode", nz(cu.salesmanCode),
                "Suburb", nz(cu.suburb),
                "StateName", nz(cu.stateName),
                "BalancePeriod1", ageing[1],
                "BalancePeriod2", ageing[2],
                "BalancePeriod3", Json.money(ageing[3] + ageing[4]),
                "Warehouse", nz(cu.warehouse),
                "CreditLimit", nz(cu.creditLimit),
                "IsRep", false,
                "PriceLevel", nz(cu.priceLevel),
                "PackingSeq", pack,
                "RunNo", run,
                "ExistingCartID", cart == null ? 0 : cart.cartId,
                "CartTotal", CartApi.total(cart),
                "StandardDeliveryDays", String.join(", ", cu.permittedDays),
                "PermittedDeliveryDays", new ArrayList<>(cu.permittedDays),
                "DefaultOrderInfo", info,
                "ParentCustomerID", cu.parentCustomerId);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Placed order totals: this year, this month, last month. */
    private static double[] sales(State st, State.Customer cu) {
        double[] s = new double[3];
        Calendar now = Calendar.getInstance();
        Calendar prev = Calendar.getInstance();
        prev.add(Calendar.MONTH, -1);
        for (State.Order o : st.orders(cu.customerId)) {
            Date d = Json.parseDate(o.orderDate);
            if (o.status == 0 || d == null) {
                continue;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                s[0] += o.total();
                if (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    s[1] += o.total();
                }
            }
            if (cal.get(Calendar.YEAR) == prev.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == prev.get(Calendar.MONTH)) {
                s[2] += o.total();
            }
        }
        for (int i = 0; i < 3; i++) {
            s[i] = Json.money(s[i]);
        }
        return s;
    }

    /** Body {CustomerID}. */
    static Object addresses(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        return AccountApi.addressList(cu);
    }

    /** Body {ProductID}: stock by warehouse. */
    static Object warehouses(Call c) {
        State.Product p = c.st.product(c.integer("ProductID"));
        if (p == null) {
            return Json.fail("404", "Product not found.");
        }
        List<Object> rows = Json.list();
        for (State.Warehouse w : p.warehouses) {
            rows.add(Json.obj("Warehouse", w.warehouse, "StockOnHand", w.stockOnHand,
                    "StockOnOrder", w.stockOnOrder, "OrderDueDate", w.orderDueDate));
        }
        return Json.ok(rows.isEmpty() ? "No warehouse stock found." : "Success",
                Json.obj("ProductID", p.productId, "Warehouses", rows));
    }

    /**
     * Body: an array of {CommentDescription, CustomerID, IsInvoice}; invoice comments and
     * picking/unload comments are kept; their ids come back as CommentID and UnloadCommentID.
     */
    static Object addComments(Call c) {
        Integer invoiceId = null;
        Integer unloadId = null;
        for (JsonElement e : c.array()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            String text = AccountApi.trim(Call.s(o, "CommentDescription"));
            Integer customerId = Call.integer(o, "CustomerID");
            if (text.isEmpty() || customerId == null || c.st.customer(customerId) == null) {
                continue;
            }
            State.Comment k = new State.Comment();
            k.commentId = c.st.newId();
            k.customerId = customerId;
            k.description = text;
            k.invoice = Call.b(o, "IsInvoice");
            k.unload = !k.invoice;
            k.userId = c.user == null ? null : c.user.userId;
            k.createdAt = Json.now();
            c.st.comments.add(k);
            if (k.invoice) {
                invoiceId = k.commentId;
            } else {
                unloadId = k.commentId;
            }
        }
        if (invoiceId == null && unloadId == null) {
            return Json.fail("400", "Please enter a comment.");
        }
        return Json.ok("Comment added successfully.", Json.obj(
                "CommentID", invoiceId == null ? 0 : invoiceId,
                "UnloadCommentID", unloadId == null ? 0 : unloadId));
    }

    /**
     * Body {CustomerID, RepUserID, ProductID, UOMID, Price, AlwaysApply, QuantityPerUnit, CartId, InCart}:
     * a special price for the customer, always or for the cart only; with InCart the cart line (same
     * product and unit) takes the new price.
     */
    static Object addSpecialPrice(Call c) {
        State.Customer cu = c.customer("CustomerID");
        State.Product p = c.st.product(c.integer("ProductID"));
        if (cu == null || p == null) {
            return Json.fail("404", cu == null ? "Customer not found." : "Product not found.");
        }
        State.Uom u = p.uom(c.integer("UOMID"));
        if (u == null) {
            u = p.uoms.get(0);
        }
        Double price = c.dbl("Price");
        if (price == null || price <= 0) {
            return Json.fail("400", "Please enter a valid price.");
        }
        boolean always = c.b("AlwaysApply");
        State.Cart cart = c.st.cartById(c.integer("CartId", "CartID"));
        if (cart == null) {
            cart = c.st.cart(cu.customerId, true);
        }
        Integer cartId = always || cart == null ? null : cart.cartId;
        State.SpecialPrice sp = null;
        for (State.SpecialPrice x : c.st.specialPrices) {
            if (x.customerId == cu.customerId && x.productId == p.productId && x.uomId == u.uomId
                    && x.alwaysApply == always && (always || (x.cartId != null && x.cartId.equals(cartId)))) {
                sp = x;
            }
        }
        if (sp == null) {
            sp = new State.SpecialPrice();
            sp.specialPriceId = c.st.newId();
            c.st.specialPrices.add(sp);
        }
        sp.customerId = cu.customerId;
        sp.productId = p.productId;
        sp.uomId = u.uomId;
        sp.price = Json.money(price);
        sp.alwaysApply = always;
        sp.cartId = cartId;
        sp.repUserId = c.user != null ? Integer.valueOf(c.user.userId) : c.integer("RepUserID");
        sp.createdAt = Json.now();
        if (c.b("InCart") && cart != null) {
            State.CartLine line = cart.line(p.productId);
            if (line != null && line.uomId == u.uomId) {
                line.price = sp.price;
                line.specialPrice = true;
            }
        }
        return Json.ok("Special price of $" + String.format(Locale.US, "%.2f", sp.price) + " saved for "
                + p.productName + (always ? "." : " on this order."), Json.obj("SpecialPriceID", sp.specialPriceId));
    }

    /** Body {UserID, Latitude, Longitude}. */
    static Object saveLocation(Call c) {
        State.User u = c.userOr("UserID");
        if (u == null) {
            return Json.fail("404", "User not found.");
        }
        String lat = c.s("Latitude");
        String lng = c.s("Longitude");
        if (lat == null || lng == null) {
            return Json.fail("400", "Latitude and longitude are required.");
        }
        State.RepLocation l = new State.RepLocation();
        l.userId = u.userId;
        l.latitude = lat;
        l.longitude = lng;
        l.createdAt = Json.now();
        c.st.repLocations.add(l);
        return Json.ok("Location saved.", null);
    }
}
