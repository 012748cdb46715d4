// Stand-in for the app's backend, which can't be had: the temp cart - add or update a line, list,
// change, delete, count and total - one per customer, and a separate one per customer for a rep.
package standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class CartApi {

    private CartApi() {
    }

    static void register(StandInServer.Router r) {
        r.on("/api/Products/InsertUpdateTempCart", CartApi::insertUpdate);
        r.on("/api/Products/GetTempCartItems", CartApi::items);
        r.on("/api/Products/UpdateCartItem", CartApi::update);
        r.on("/api/Orders/DeleteCartItems", CartApi::delete);
        r.on("/api/Orders/GetCartCount", CartApi::count);
        r.on("/api/Rep/GetCartCountRep", CartApi::countRep);
    }

    static double total(State.Cart cart) {
        double t = 0;
        if (cart != null) {
            for (State.CartLine l : cart.lines) {
                t += l.quantity * l.price;
            }
        }
        return Json.money(t);
    }

    /** The open cart of the customer (the rep's one when byRep), made on first use. */
    static State.Cart openCart(Call c, State.Customer cu, boolean byRep) {
        State.Cart cart = c.st.cart(cu.customerId, byRep);
        if (cart == null) {
            cart = new State.Cart();
            cart.cartId = c.st.newId();
            cart.customerId = cu.customerId;
            cart.placedByRep = byRep;
            cart.userId = c.user == null ? null : c.user.userId;
            cart.repUserId = byRep && c.user != null && c.user.isRep() ? c.user.userId : null;
            cart.createdAt = Json.now();
            c.st.carts.add(cart);
        }
        return cart;
    }

    /** Puts a product in the cart, or changes its line; the price is the customer's price for the unit. */
    static State.CartLine put(Call c, State.Cart cart, State.Product p, State.Uom u, double qty, boolean add) {
        State.Customer cu = c.st.customer(cart.customerId);
        State.CartLine line = cart.line(p.productId);
        if (line == null) {
            line = new State.CartLine();
            line.cartItemId = c.st.newId();
            line.productId = p.productId;
            line.quantity = 0;
            cart.lines.add(line);
        }
        line.uomId = u.uomId;
        line.quantity = add ? line.quantity + qty : qty;
        Products.Priced pr = Products.price(c.st, cu, p, u, cart.cartId);
        line.price = pr.price;
        line.specialPrice = pr.special;
        line.gst = p.gst;
        return line;
    }

    /**
     * Body {CustomerID, CartID, RepUserID, IsOrderPlpacedByRep, RunNo, CommentLine, CartItem{ProductID,
     * UnitId, Quantity, Price, IsSpecialPrice, IsNoPantry, IsGstApplicable, CartID, CartItemID}}.
     * The app takes a Message holding "Success" as success.
     */
    static Object insertUpdate(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        JsonObject item = c.child("CartItem");
        State.Product p = c.st.product(Call.integer(item, "ProductID"));
        if (p == null || !p.active) {
            return Json.fail("404", "Product not found.");
        }
        State.Uom u = p.uom(Call.integer(item, "UnitId", "UOMID"));
        if (u == null) {
            u = p.uoms.get(0);
        }
        Double qty = Call.dbl(item, "Quantity");
        if (qty == null || qty <= 0) {
            return Json.fail("400", "Quantity must be greater than zero.");
        }
        boolean byRep = Products.forRep(c, "IsOrderPlpacedByRep");
        State.Cart cart = openCart(c, cu, byRep);
        Integer repUser = c.integer("RepUserID");
        if (repUser != null && repUser > 0) {
            cart.repUserId = repUser;
        }
        String runNo = c.s("RunNo");
        if (runNo != null && !runNo.isEmpty()) {
            cart.runNo = runNo;
        }
        String commentLine = c.s("CommentLine");
        if (commentLine != null && !commentLine.isEmpty()) {
            cart.commentLine = commentLine;
        }
        boolean existed = cart.line(p.productId) != null;
        State.CartLine line = put(c, cart, p, u, qty, false);
        line.noPantry = Call.b(item, "IsNoPantry");
        return Json.ok("Success: " + p.productName + (existed ? " updated in" : " added to") + " the cart.", Json.obj(
                "CartID", cart.cartId,
                "CartItemID", line.cartItemId,
                "Count", cart.lines.size(),
                "CartTotal", total(cart)));
    }

    /** A cart line as GetTempCartItemsResponse.CartItem. */
    static Map<String, Object> cartItem(Call c, State.Cart cart, State.CartLine l) {
        State st = c.st;
        State.Product p = st.product(l.productId);
        State.Customer cu = st.customer(cart.customerId);
        State.Uom u = p.uom(l.uomId);
        Map<String, Object> prices = Products.unit(st, cu, p, u, cart.cartId);
        prices.put("Price", l.price);
        prices.put("Special", l.specialPrice);
        return Json.obj(
                "CartID", cart.cartId,
                "CartItemID", l.cartItemId,
                "ProductID", p.productId,
                "ProductCode", p.productCode,
                "ProductName", p.productName,
                "ProductImage", c.file("images", p.image),
                "Quantity", l.quantity,
                "Price", l.price,
                "Amount", Json.money(l.quantity * l.price),
                "UOMID", u.uomId,
                "OrderUnitId", u.uomId,
                "OrderUnitName", u.uomDesc,
                "DynamicUOM", Products.units(st, cu, p, cart.cartId),
                // As in list rows: Prices is a line's one fixed price, sent for a single-unit product.
                "Prices", p.uoms.size() > 1 ? null : prices,
                "StockQuantity", p.stock(),
                "BuyIn", p.buyIn,
                "IsGST", p.gst,
                "IsNoPantry", l.noPantry,
                "IsStatusIN", p.statusIn,
                "LastOrderUOMID", Products.lastOrderUom(st, cu, p.productId),
                "MinOQ", p.minOQ == null ? Double.valueOf(0) : p.minOQ,
                "MaxOQ", p.maxOQ == null ? Double.valueOf(0) : p.maxOQ,
                "OrderDate", l.orderDate,
                "ProdCommentID", l.commentId == null ? 0 : l.commentId,
                "Special", l.specialPrice);
    }

    /** Body {CustomerID, UserID, IsPlacedByRep, IsSavedOrder, CardID}. */
    static Object items(Call c) {
        State.Cart cart = c.st.cartById(c.integer("CardID", "CartID"));
        if (cart == null) {
            State.Customer cu = c.customer("CustomerID");
            if (cu == null) {
                return Json.fail("404", "Customer not found.");
            }
            if (c.b("IsSavedOrder")) {
                return savedOrderItems(c, cu);
            }
            cart = c.st.cart(cu.customerId, Products.forRep(c, "IsPlacedByRep"));
        }
        List<Object> rows = Json.list();
        if (cart != null) {
            for (State.CartLine l : cart.lines) {
                rows.add(cartItem(c, cart, l));
            }
        }
        return Json.ok(rows.isEmpty() ? "Your cart is empty." : "Success",
                Json.obj("CartItems", rows, "CartTotal", total(cart)));
    }

    /** The customer's saved order shown as cart lines (CartID is the order id). */
    private static Object savedOrderItems(Call c, State.Customer cu) {
        State.Order o = c.st.savedOrder(cu.customerId);
        List<Object> rows = Json.list();
        if (o != null) {
            State.Cart view = new State.Cart();
            view.cartId = o.orderId;
            view.customerId = cu.customerId;
            for (State.OrderLine ol : o.lines) {
                State.CartLine l = new State.CartLine();
                l.cartItemId = 0;
                l.productId = ol.productId;
                l.uomId = ol.uomId;
                l.quantity = ol.quantity;
                l.price = ol.price;
                l.specialPrice = ol.specialPrice;
                l.commentId = ol.commentId;
                rows.add(cartItem(c, view, l));
            }
        }
        return Json.ok(rows.isEmpty() ? "No saved order." : "Success",
                Json.obj("CartItems", rows, "CartTotal", o == null ? 0.0 : o.linesTotal()));
    }

    /** Body {CartItemID, ProductID, CartID, Quantity, UnitId, Price, IsNoPantry, IsSpecialPrice, CommentID}. */
    static Object update(Call c) {
        Integer itemId = c.integer("CartItemID");
        State.Cart cart = itemId == null ? null : c.st.cartOfLine(itemId);
        State.CartLine line = null;
        if (cart != null) {
            for (State.CartLine l : cart.lines) {
                if (l.cartItemId == itemId) {
                    line = l;
                }
            }
        } else {
            cart = c.st.cartById(c.integer("CartID"));
            Integer pid = c.integer("ProductID");
            line = cart == null || pid == null ? null : cart.line(pid);
        }
        if (line == null) {
            return Json.fail("404", "Cart item not found.");
        }
        Double qty = c.dbl("Quantity");
        if (qty == null || qty <= 0) {
            return Json.fail("400", "Quantity must be greater than zero.");
        }
        State.Product p = c.st.product(line.productId);
        State.Uom u = p.uom(c.integer("UnitId", "UOMID"));
        if (u == null) {
            u = p.uom(line.uomId);
        }
        put(c, cart, p, u, qty, false);
        if (c.get("IsNoPantry") != null) {
            line.noPantry = c.b("IsNoPantry");
        }
        if (c.get("CommentID") != null) {
            Integer comment = c.integer("CommentID");
            line.commentId = comment == null || comment <= 0 ? null : comment;
        }
        return Json.ok("Cart updated.", Json.obj(
                "PriceTotal", total(cart),
                "CartItemID", line.cartItemId,
                "LineTotal", Json.money(line.quantity * line.price),
                "Count", cart.lines.size()));
    }

    /** Body {CartItemID}; a cart left empty is closed. */
    static Object delete(Call c) {
        Integer itemId = c.integer("CartItemID");
        State.Cart cart = itemId == null ? null : c.st.cartOfLine(itemId);
        if (cart == null) {
            return Json.fail("404", "Cart item not found.");
        }
        State.CartLine gone = null;
        for (State.CartLine l : cart.lines) {
            if (l.cartItemId == itemId) {
                gone = l;
            }
        }
        cart.lines.remove(gone);
        if (cart.lines.isEmpty()) {
            c.st.carts.remove(cart);
        }
        State.Product p = c.st.product(gone.productId);
        return Json.ok((p == null ? "The item" : p.productName) + " has been removed from the cart.", null);
    }

    private static State.Cart countedCart(Call c) {
        State.Cart cart = c.st.cartById(c.integer("CartID"));
        if (cart != null) {
            return cart;
        }
        State.Customer cu = c.customer("CustomerID");
        return cu == null ? null : c.st.cart(cu.customerId, Products.forRep(c, "IsRepUser"));
    }

    /** Body {UserID, CustomerID, CartID, IsSavedOrder, IsRepUser}: lines, total and units. */
    static Object count(Call c) {
        State.Cart cart = countedCart(c);
        double units = 0;
        if (cart != null) {
            for (State.CartLine l : cart.lines) {
                units += l.quantity;
            }
        }
        return Json.ok("Success", Json.obj(
                "Count", cart == null ? 0 : cart.lines.size(),
                "CartTotal", total(cart),
                "Volume", units));
    }

    /** As GetCartCount, answered as {CartID, Count, TotalPrice}. */
    static Object countRep(Call c) {
        State.Cart cart = countedCart(c);
        return Json.ok("Success", Json.obj(
                "CartID", cart == null ? 0 : cart.cartId,
                "Count", cart == null ? 0 : cart.lines.size(),
                "TotalPrice", total(cart)));
    }
}
