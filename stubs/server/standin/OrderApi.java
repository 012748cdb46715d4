// Stand-in for the app's backend, which can't be had: orders - place or save the cart, history
// (customer and rep), order lines, reorder / amend (lines appended to the cart), saved order
// delete, invoices (list, PDFs, e-mail requests) and the customer's order and product comments.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderApi {

    private OrderApi() {
    }

    static void register(StandInServer.Router r) {
        r.on("/api/Orders/PlaceOrder", OrderApi::placeOrder);
        r.on("/api/Orders/GetOrderHistory", OrderApi::history);
        r.on("/api/Rep/GetOrderHistoryRep", OrderApi::historyRep);
        r.on("/api/Orders/GetOrderDetails", OrderApi::details);
        r.on("/api/Orders/DeleteSavedOrder", OrderApi::deleteSavedOrder);
        r.on("/api/Orders/AppendOrderToTempCartForReorder", OrderApi::reorder);
        r.on("/api/Orders/GetInvoices", OrderApi::invoices);
        r.on("/api/Orders/GetComments", OrderApi::comments);
        r.on("/api/Orders/AddComments", OrderApi::addComment);
        r.on("/api/Orders/DeleteComment", OrderApi::deleteComment);
    }

    // ---------------------------------------------------------------- place / save

    /**
     * Body PlaceOrderParam: the cart (TempCartID / CartID, else the customer's cart) becomes a placed
     * order (stock taken, products put on the default order list unless "no pantry", an invoice
     * raised) or, with SaveOrder, the customer's saved order.
     */
    static Object placeOrder(Call c) {
        State st = c.st;
        State.Cart cart = st.cartById(c.integer("TempCartID"));
        if (cart == null) {
            cart = st.cartById(c.integer("CartID"));
        }
        if (cart == null) {
            State.Customer cu = c.customer("CustomerID");
            cart = cu == null ? null : st.cart(cu.customerId, Products.forRep(c, "IsOrderPlpacedByRep"));
        }
        if (cart == null || cart.lines.isEmpty()) {
            return Json.fail("400", "Your cart is empty.");
        }
        State.Customer cu = st.customer(cart.customerId);
        boolean save = c.b("SaveOrder");
        if (!save && cu.debtorOnHold && !Boolean.TRUE.equals(st.mainFeatures.get("AllowOnHoldPostingOrder"))) {
            return Json.fail("403", "Your account is on hold. Please contact us to place an order.");
        }
        State.Order o = new State.Order();
        o.orderId = st.newId();
        o.orderNumber = "SO" + o.orderId;
        o.customerId = cu.customerId;
        o.userId = c.user != null ? c.user.userId : c.integer("UserID");
        o.placedByRep = cart.placedByRep || c.b("IsOrderPlpacedByRep");
        o.repUserId = o.placedByRep ? (c.user != null && c.user.isRep() ? Integer.valueOf(c.user.userId) : cart.repUserId) : null;
        o.status = save ? 0 : 1;
        o.statusDesc = save ? "Saved" : "Processing";
        o.orderDate = Json.now();
        o.deliveryDate = c.s("OrderDate");
        o.poNumber = c.s("PONumber");
        o.commentId = positive(c.integer("CommentID"));
        o.comment = c.s("Comment");
        State.Comment known = st.comment(o.commentId);
        if ((o.comment == null || o.comment.trim().isEmpty()) && known != null) {
            o.comment = known.description;
        }
        o.addressId = address(cu, c.i("AddressID", 0));
        o.extDoc = c.s("ExtDoc");
        o.packagingSequence = c.s("PackagingSequence");
        o.runNo = c.s("RunNo") != null && !c.s("RunNo").isEmpty() ? c.s("RunNo") : cart.runNo;
        o.cutOffTime = c.s("CutOffTime");
        o.latitude = c.s("Latitude");
        o.longitude = c.s("Longitude");
        o.autoOrdered = c.b("IsAutoOrdered");
        o.unloadCommentId = positive(c.integer("UnloadCommentID"));
        o.deviceType = c.s("DeviceType");
        o.deviceToken = c.s("DeviceToken");
        o.deviceModel = c.s("DeviceModel");
        o.deviceVersion = c.s("DeviceVersion");
        o.appVersion = c.s("AppVersion");
        for (State.CartLine l : cart.lines) {
            o.lines.add(orderLine(st, l));
        }
        if (!cu.deliveryCharges.isEmpty()) {
            State.DeliveryCharge dc = cu.deliveryCharges.get(0);
            o.hasFreightCharges = c.b("HasFreightCharges");
            o.hasNonDeliveryDayCharges = c.b("HasNonDeliveryDayCharges");
            o.freightAmount = (o.hasFreightCharges ? dc.freightCharge : 0) + (o.hasNonDeliveryDayCharges ? dc.nonDeliveryDayCharge : 0);
        }
        State.Order amended = st.order(cart.amendingOrderId);
        if (amended != null && amended.status == 0) {
            st.orders.remove(amended);
        }
        if (save) {
            State.Order existing = st.savedOrder(cu.customerId);
            if (existing != null) {
                merge(existing, o);
                o = existing;
            } else {
                st.orders.add(o);
            }
        } else {
            st.orders.add(o);
            takeStock(st, o);
            State.PantryList def = st.defaultPantry(cu.customerId);
            for (State.CartLine l : cart.lines) {
                if (!l.noPantry && def.item(l.productId) == null) {
                    State.PantryItem pi = new State.PantryItem();
                    pi.pantryItemId = st.newId();
                    pi.productId = l.productId;
                    pi.sortOrder = def.items.size();
                    def.items.add(pi);
                }
            }
            State.Invoice inv = new State.Invoice();
            inv.invoiceNumber = "INV" + o.orderId;
            inv.orderId = o.orderId;
            inv.customerId = cu.customerId;
            inv.invoiceDate = o.orderDate;
            inv.amount = o.total();
            inv.pdfFile = inv.invoiceNumber + ".pdf";
            st.invoices.add(inv);
        }
        st.carts.remove(cart);
        return Json.ok(save ? "Your order has been saved." : "Your order has been placed.",
                Json.obj("OrderID", o.orderId, "OrderNumber", o.orderNumber, "Total", o.total()));
    }

    private static Integer positive(Integer v) {
        return v == null || v <= 0 ? null : v;
    }

    /** The address id when it is one of the customer's, else the default (or first) address, else 0. */
    private static int address(State.Customer cu, int addressId) {
        State.Address chosen = null;
        for (State.Address a : cu.addresses) {
            if (a.addressId == addressId) {
                return addressId;
            }
            if (chosen == null || (a.isDefault && !chosen.isDefault)) {
                chosen = a;
            }
        }
        return chosen == null ? 0 : chosen.addressId;
    }

    private static State.OrderLine orderLine(State st, State.CartLine l) {
        State.Product p = st.product(l.productId);
        State.Uom u = p.uom(l.uomId);
        State.OrderLine ol = new State.OrderLine();
        ol.productId = l.productId;
        ol.productName = p.productName;
        ol.uomId = l.uomId;
        ol.unitName = u == null ? "" : u.uomDesc;
        ol.quantity = l.quantity;
        ol.price = l.price;
        ol.specialPrice = l.specialPrice;
        ol.commentId = l.commentId;
        return ol;
    }

    /** Adds the lines of a newly saved cart to the saved order (same product and unit: quantities add); its comment, if any, replaces the old one. */
    private static void merge(State.Order into, State.Order from) {
        for (State.OrderLine l : from.lines) {
            State.OrderLine same = null;
            for (State.OrderLine x : into.lines) {
                if (x.productId == l.productId && x.uomId == l.uomId) {
                    same = x;
                }
            }
            if (same == null) {
                into.lines.add(l);
            } else {
                same.quantity += l.quantity;
                same.price = l.price;
            }
        }
        into.orderDate = from.orderDate;
        if (from.commentId != null || (from.comment != null && !from.comment.isEmpty())) {
            into.commentId = from.commentId;
            into.comment = from.comment;
        }
    }

    /** Takes the ordered base units off the warehouses' stock on hand, first warehouse first. */
    private static void takeStock(State st, State.Order o) {
        for (State.OrderLine l : o.lines) {
            State.Product p = st.product(l.productId);
            State.Uom u = p.uom(l.uomId);
            double units = l.quantity * (u == null ? 1 : u.quantityPerUnit);
            for (State.Warehouse w : p.warehouses) {
                double take = Math.min(units, Math.max(0, w.stockOnHand));
                w.stockOnHand -= take;
                units -= take;
            }
        }
    }

    // ---------------------------------------------------------------- history and lines

    private static Map<String, Object> historyRow(State st, State.Order o) {
        State.Customer cu = st.customer(o.customerId);
        Date d = Json.parseDate(o.orderDate);
        return Json.obj(
                "CartID", o.orderId,
                "OrderID", o.orderId,
                "OrderNumber", o.orderNumber,
                "OrderDate", d == null ? o.orderDate : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(d),
                "DeliveryDate", o.deliveryDate,
                "OrderStatusDesc", o.statusDesc,
                "Price", o.total(),
                "ItemCount", o.lines.size(),
                "PONumber", o.poNumber,
                "CustomerID", o.customerId,
                "CustomerName", cu == null ? null : cu.customerName);
    }

    private static Object historyOf(Call c, List<State.Order> orders) {
        List<State.Order> placed = new ArrayList<>();
        for (State.Order o : orders) {
            if (o.status != 0) {
                placed.add(o);
            }
        }
        placed.sort((a, b) -> b.orderDate.compareTo(a.orderDate));
        List<Object> rows = Json.list();
        for (State.Order o : placed) {
            rows.add(historyRow(c.st, o));
        }
        return Json.ok(rows.isEmpty() ? "No orders found." : "Success", rows);
    }

    /** Body {CustomerID, UserID}. */
    static Object history(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        return historyOf(c, c.st.orders(cu.customerId));
    }

    /** Body {CustomerID, UserID}: the customer's orders, or (no customer) those of all the rep's customers. */
    static Object historyRep(Call c) {
        Integer id = c.integer("CustomerID");
        if (id != null && id > 0) {
            return historyOf(c, c.st.orders(id));
        }
        State.User rep = c.userOr("UserID");
        List<State.Order> all = new ArrayList<>();
        if (rep != null) {
            for (State.Customer cu : c.st.repCustomers(rep)) {
                all.addAll(c.st.orders(cu.customerId));
            }
        }
        return historyOf(c, all);
    }

    /**
     * Body {CustomerID, UserID, OrderID, IsOrderHistory}: the order's lines (an open cart's lines for a
     * cart id); with no OrderID, the lines of the customer's saved order.
     */
    static Object details(Call c) {
        Integer id = c.integer("OrderID", "CartID");
        State.Order o = c.st.order(id);
        List<Object> rows = Json.list();
        if (o == null && (id == null || id <= 0)) {
            State.Customer cu = c.customer("CustomerID");
            o = cu == null ? null : c.st.savedOrder(cu.customerId);
        }
        if (o != null) {
            for (State.OrderLine l : o.lines) {
                rows.add(lineRow(c.st, l.productId, l.productName, l.uomId, l.unitName, l.quantity, l.price));
            }
        } else {
            State.Cart cart = c.st.cartById(id);
            if (cart != null) {
                for (State.CartLine l : cart.lines) {
                    State.OrderLine ol = orderLine(c.st, l);
                    rows.add(lineRow(c.st, ol.productId, ol.productName, ol.uomId, ol.unitName, ol.quantity, ol.price));
                }
            }
        }
        if (o == null && rows.isEmpty()) {
            return Json.fail("404", "Order not found.");
        }
        return Json.ok(rows.isEmpty() ? "No items in this order." : "Success", rows);
    }

    private static Map<String, Object> lineRow(State st, int productId, String name, int uomId, String unit, double qty, double price) {
        State.Product p = st.product(productId);
        return Json.obj(
                "ProductID", productId,
                "ProductCode", p == null ? null : p.productCode,
                "ProductName", name,
                "Quantity", qty,
                "UOMID", uomId,
                "OrderUnitName", unit,
                "Price", price,
                "Amount", Json.money(qty * price),
                "IsStatusIN", p != null && p.statusIn);
    }

    /** Body {OrderID}: a saved order, or an open cart (a rep's "delete current order"). */
    static Object deleteSavedOrder(Call c) {
        Integer id = c.integer("OrderID");
        State.Order o = c.st.order(id);
        if (o != null) {
            if (o.status != 0) {
                return Json.fail("400", "Only a saved order can be deleted.");
            }
            c.st.orders.remove(o);
            return Json.ok("Your saved order has been deleted.", null);
        }
        State.Cart cart = c.st.cartById(id);
        if (cart != null) {
            c.st.carts.remove(cart);
            return Json.ok("The order has been deleted.", null);
        }
        return Json.fail("404", "Order not found.");
    }

    /**
     * Body {CustomerID, UserID, OrderID, AppendToSavedOrder, IsPlacedByRep, Products[]}: the order's
     * lines (only the listed products, if any) are added to the cart; the app wants Message "Success".
     */
    static Object reorder(Call c) {
        State.Order o = c.st.order(c.integer("OrderID"));
        if (o == null) {
            return Json.fail("404", "Order not found.");
        }
        State.Customer cu = c.customer("CustomerID");
        if (cu == null || (c.integer("CustomerID") == null || c.integer("CustomerID") <= 0)) {
            cu = c.st.customer(o.customerId);
        }
        List<Integer> only = c.ints("Products");
        boolean byRep = Products.forRep(c, "IsPlacedByRep");
        State.Cart cart = CartApi.openCart(c, cu, byRep);
        int added = 0;
        for (State.OrderLine l : o.lines) {
            State.Product p = c.st.product(l.productId);
            if (p == null || !p.active || (!only.isEmpty() && !only.contains(l.productId))) {
                continue;
            }
            State.Uom u = p.uom(l.uomId);
            CartApi.put(c, cart, p, u == null ? p.uoms.get(0) : u, l.quantity, true);
            added++;
        }
        if (added == 0) {
            if (cart.lines.isEmpty()) {
                c.st.carts.remove(cart);
            }
            return Json.fail("400", "None of the selected products can be ordered.");
        }
        if (c.b("AppendToSavedOrder")) {
            cart.amendingOrderId = o.orderId;
        }
        return Json.ok("Success", Json.obj("CartID", cart.cartId, "Count", cart.lines.size(), "CartTotal", CartApi.total(cart)));
    }

    // ---------------------------------------------------------------- invoices

    /**
     * Body {CustomerID, Email, FromDate, ToDate}: the customer's invoices (in the date range, if
     * given); with an Email the request to e-mail them is kept.
     */
    static Object invoices(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        Date from = monthFirst(c.s("FromDate"));
        Date to = monthFirst(c.s("ToDate"));
        if (to != null) {
            to = new Date(to.getTime() + 86400000L - 1);
        }
        if (from != null && to != null && from.after(to)) {
            return Json.fail("400", "The from date must be before the to date.");
        }
        List<State.Invoice> list = new ArrayList<>();
        for (State.Invoice i : c.st.invoices(cu.customerId)) {
            Date d = Json.parseDate(i.invoiceDate);
            if ((from == null || (d != null && !d.before(from))) && (to == null || (d != null && !d.after(to)))) {
                list.add(i);
            }
        }
        list.sort((a, b) -> b.invoiceDate.compareTo(a.invoiceDate));
        List<Object> rows = Json.list();
        for (State.Invoice i : list) {
            State.Order o = c.st.order(i.orderId);
            rows.add(Json.obj("InvoiceNumber", i.invoiceNumber, "PdfPath", c.file("invoices", i.pdfFile),
                    "InvoiceDate", i.invoiceDate, "Amount", i.amount, "Paid", i.paid,
                    "OrderNumber", o == null ? null : o.orderNumber));
        }
        String email = AccountApi.trim(c.s("Email"));
        if (!email.isEmpty()) {
            State.InvoiceEmailRequest r = new State.InvoiceEmailRequest();
            r.requestId = c.st.newId();
            r.userId = c.user == null ? null : c.user.userId;
            r.customerId = cu.customerId;
            r.email = email;
            r.fromDate = c.s("FromDate");
            r.toDate = c.s("ToDate");
            r.invoiceCount = list.size();
            r.createdAt = Json.now();
            c.st.invoiceEmailRequests.add(r);
            return Json.ok(list.size() + " invoice(s) will be emailed to " + email + ".", rows);
        }
        return Json.ok(rows.isEmpty() ? "No invoices found." : "Success", rows);
    }

    /** The invoice dialog's dates read month-day-year ("3-25-2024", "03-25-2024"); other forms as Json reads them. */
    private static Date monthFirst(String s) {
        if (s != null && s.trim().matches("\\d{1,2}-\\d{1,2}-\\d{4}")) {
            SimpleDateFormat fmt = new SimpleDateFormat("M-d-yyyy", Locale.US);
            fmt.setLenient(false);
            try {
                return fmt.parse(s.trim());
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        return Json.parseDate(s);
    }

    // ---------------------------------------------------------------- comments

    /**
     * Body {CustomerID, ProductID, IsProductComment}: the order comments (CommentID), or with
     * IsProductComment the line comments (PCommentID) for the product (and those for any product).
     */
    static Object comments(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        boolean filter = c.get("IsProductComment") != null;
        boolean product = c.b("IsProductComment");
        int productId = c.i("ProductID", 0);
        List<Object> rows = Json.list();
        for (State.Comment k : c.st.comments(cu.customerId)) {
            if (k.invoice || k.unload || (filter && k.productComment != product)) {
                continue;
            }
            if (k.productComment && product && productId > 0 && k.productId != null && k.productId != productId) {
                continue;
            }
            rows.add(k.productComment
                    ? Json.obj("PCommentID", k.commentId, "CommentDescription", k.description, "ProductID", k.productId)
                    : Json.obj("CommentID", k.commentId, "CommentDescription", k.description));
        }
        return Json.ok(rows.isEmpty() ? "No comments found." : "Success", rows);
    }

    /** Body {CustomerID, CommentDescription, ProductID, IsProductComment}. */
    static Object addComment(Call c) {
        State.Customer cu = c.customer("CustomerID");
        String text = AccountApi.trim(c.s("CommentDescription", "Comment"));
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        if (text.isEmpty()) {
            return Json.fail("400", "Please enter a comment.");
        }
        State.Comment k = new State.Comment();
        k.commentId = c.st.newId();
        k.customerId = cu.customerId;
        k.description = text;
        k.productComment = c.b("IsProductComment");
        int productId = c.i("ProductID", 0);
        k.productId = k.productComment && productId > 0 ? Integer.valueOf(productId) : null;
        k.userId = c.user == null ? null : c.user.userId;
        k.createdAt = Json.now();
        c.st.comments.add(k);
        return Json.ok("Comment added successfully.", Json.obj(k.productComment ? "PCommentID" : "CommentID", k.commentId));
    }

    /** Body {CommentID, CustomerID, IsProductComment}. */
    static Object deleteComment(Call c) {
        State.Comment k = c.st.comment(c.integer("CommentID", "PCommentID"));
        if (k == null) {
            return Json.fail("404", "Comment not found.");
        }
        c.st.comments.remove(k);
        return Json.ok("Comment deleted successfully.", null);
    }
}
