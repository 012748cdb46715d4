// Stand-in for the app's backend, which can't be had: prices per customer (price level, specials,
// a rep's special prices), the product shapes the app reads (list row, detail, unit list, prices),
// text search and paging, shared by the catalogue, cart, order, pantry and rep parts.
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Products {

    private Products() {
    }

    /** A unit price for a customer. */
    static final class Priced {
        double price;
        boolean special;
        boolean promotional;
    }

    /** The customer's price before specials: the unit price less the price level's discount. */
    static double levelPrice(State st, State.Customer c, State.Uom u) {
        Double discount = c == null || c.priceLevel == null ? null : st.priceLevels.get(c.priceLevel);
        double d = discount == null ? 0 : discount;
        return java.math.BigDecimal.valueOf(u.price).multiply(java.math.BigDecimal.valueOf(100 - d))
                .divide(java.math.BigDecimal.valueOf(100)).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The customer's price: a rep's special price for this customer (always, or for the given cart
     * only), else the general special, else the price level price.
     */
    static Priced price(State st, State.Customer c, State.Product p, State.Uom u, Integer cartId) {
        Priced out = new Priced();
        out.price = levelPrice(st, c, u);
        out.promotional = u.promotional;
        if (u.specialPrice != null && u.specialPrice < out.price) {
            out.price = Json.money(u.specialPrice);
            out.special = true;
        }
        State.SpecialPrice sp = customerSpecial(st, c, p, u, cartId);
        if (sp != null) {
            out.price = Json.money(sp.price);
            out.special = true;
        }
        return out;
    }

    static State.SpecialPrice customerSpecial(State st, State.Customer c, State.Product p, State.Uom u, Integer cartId) {
        if (c == null) {
            return null;
        }
        State.SpecialPrice found = null;
        for (State.SpecialPrice sp : st.specialPrices) {
            if (sp.customerId == c.customerId && sp.productId == p.productId && sp.uomId == u.uomId
                    && (sp.alwaysApply || (cartId != null && sp.cartId != null && sp.cartId.intValue() == cartId))) {
                found = sp; // the latest one wins
            }
        }
        return found;
    }

    /** Whether the product is on special for the customer in any unit. */
    static boolean onSpecial(State st, State.Customer c, State.Product p) {
        for (State.Uom u : p.uoms) {
            if (price(st, c, p, u, null).special) {
                return true;
            }
        }
        return false;
    }

    /** The unit of the customer's last placed order of the product, or 0. */
    static int lastOrderUom(State st, State.Customer c, int productId) {
        if (c == null) {
            return 0;
        }
        String latest = null;
        int uom = 0;
        for (State.Order o : st.orders) {
            if (o.customerId != c.customerId || o.status == 0) {
                continue;
            }
            for (State.OrderLine l : o.lines) {
                if (l.productId == productId && (latest == null || o.orderDate.compareTo(latest) >= 0)) {
                    latest = o.orderDate;
                    uom = l.uomId;
                }
            }
        }
        return uom;
    }

    /** Quantities of the product on the customer's placed orders, per week back from today (8 weeks). */
    static Map<String, Object> weeklySales(State st, State.Customer c, int productId) {
        double[] weeks = new double[8];
        if (c != null) {
            long now = System.currentTimeMillis();
            for (State.Order o : st.orders) {
                if (o.customerId != c.customerId || o.status == 0) {
                    continue;
                }
                Date d = Json.parseDate(o.orderDate);
                if (d == null) {
                    continue;
                }
                long days = (now - d.getTime()) / 86400000L;
                int w = (int) (days / 7);
                if (days < 0 || w >= 8) {
                    continue;
                }
                for (State.OrderLine l : o.lines) {
                    if (l.productId == productId) {
                        weeks[w] += l.quantity;
                    }
                }
            }
        }
        Map<String, Object> m = Json.obj();
        for (int i = 0; i < 8; i++) {
            m.put("Week" + (i + 1) + "Sales", weeks[i]);
        }
        return m;
    }

    static boolean inPantry(State st, State.Customer c, int productId) {
        if (c == null) {
            return false;
        }
        for (State.PantryList p : st.pantryLists(c.customerId)) {
            if (p.item(productId) != null) {
                return true;
            }
        }
        return false;
    }

    /** One unit with the customer's price: the DynamicUOM / Prices shape. */
    static Map<String, Object> unit(State st, State.Customer c, State.Product p, State.Uom u, Integer cartId) {
        Priced pr = price(st, c, p, u, cartId);
        return Json.obj(
                "UOMID", u.uomId,
                "UOMDesc", u.uomDesc,
                "QuantityPerUnit", u.quantityPerUnit,
                "Price", pr.price,
                "CostPrice", Json.money(u.costPrice),
                "Special", pr.special,
                "Promotional", pr.promotional);
    }

    static List<Object> units(State st, State.Customer c, State.Product p, Integer cartId) {
        List<Object> out = new ArrayList<>();
        for (State.Uom u : p.uoms) {
            out.add(unit(st, c, p, u, cartId));
        }
        return out;
    }

    /**
     * The unit shown first: the cart line's unit, else the unit last ordered, else the first unit.
     */
    static State.Uom shownUnit(State st, State.Customer c, State.Product p, State.Cart cart) {
        State.CartLine line = cart == null ? null : cart.line(p.productId);
        State.Uom u = line == null ? null : p.uom(line.uomId);
        if (u == null) {
            u = p.uom(lastOrderUom(st, c, p.productId));
        }
        if (u == null && !p.uoms.isEmpty()) {
            u = p.uoms.get(0);
        }
        return u;
    }

    /** A product as list rows show it (GetProductListResponse.Product) for the customer and cart. */
    static Map<String, Object> listRow(Call call, State.Product p, State.Customer c, State.Cart cart) {
        State st = call.st;
        State.Uom shown = shownUnit(st, c, p, cart);
        Integer cartId = cart == null ? null : cart.cartId;
        State.CartLine line = cart == null ? null : cart.line(p.productId);
        // The app reads Prices as a product's one fixed price; a product sold in several units is
        // priced through DynamicUOM alone, so its unit can be changed on the screens.
        Map<String, Object> prices = shown == null || p.uoms.size() > 1 ? null : unit(st, c, p, shown, cartId);
        double qty = line == null ? 0 : line.quantity;
        Map<String, Object> m = Json.obj(
                "ProductID", p.productId,
                "ProductCode", p.productCode,
                "ProductName", p.productName,
                "Description", p.description == null ? "" : p.description,
                "Supplier", p.supplier == null ? "" : p.supplier,
                "ProductImage", call.file("images", p.image),
                "UOMID", shown == null ? null : shown.uomId,
                "UOMDesc", shown == null ? null : shown.uomDesc,
                "Prices", prices,
                "DynamicUOM", units(st, c, p, cartId),
                "StockQuantity", p.stock(),
                "Quantity", qty,
                "Amount", line == null ? null : Json.money(line.quantity * line.price),
                "IsInCart", line != null,
                "IsInPantry", inPantry(st, c, p.productId),
                "IsGST", p.gst,
                "IsStatusIN", p.statusIn,
                "BuyIn", p.buyIn,
                "IsCountrywideRewards", p.countrywideRewards,
                "LastOrderUOMID", lastOrderUom(st, c, p.productId),
                "MinOQ", p.minOQ == null ? Double.valueOf(0) : p.minOQ,
                "MaxOQ", p.maxOQ == null ? Double.valueOf(0) : p.maxOQ,
                "CompanyPrice", shown == null ? null : Json.money(shown.costPrice),
                "Special", shown != null && price(st, c, p, shown, cartId).special,
                "WeeklySales", weeklySales(st, c, p.productId),
                "MainCategoryID", p.mainCategoryId,
                "SubCategoryID", p.subCategoryId);
        return m;
    }

    /** A product as the detail screens show it (GetProductDetailResponse.Product). */
    static Map<String, Object> detail(Call call, State.Product p, State.Customer c, State.Cart cart) {
        Map<String, Object> m = listRow(call, p, c, cart);
        State.SubCategory sub = call.st.subCategory(p.subCategoryId);
        State.Category main = call.st.category(p.mainCategoryId);
        m.put("CategoryName", sub == null ? "" : sub.categoryName);
        m.put("MainCategoryName", main == null ? "" : main.categoryName);
        List<Object> images = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (p.image != null && !p.image.isEmpty()) {
            names.add(p.image);
        }
        for (String n : p.images) {
            if (!names.contains(n)) {
                names.add(n);
            }
        }
        for (String n : names) {
            images.add(Json.obj("ImageName", call.file("images", n)));
        }
        m.put("ProductImages", images);
        m.put("Barcodes", p.barcodes);
        return m;
    }

    /** Whether the product matches the search text (name, code, description, supplier, barcode). */
    static boolean matches(State.Product p, String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String word : t.split("\\s+")) {
            boolean hit = contains(p.productName, word) || contains(p.productCode, word)
                    || contains(p.description, word) || contains(p.supplier, word);
            for (String b : p.barcodes) {
                hit |= b.equals(word);
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(String s, String word) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(word);
    }

    /** The page (0-based) of the items; a page size of 0 or less gives everything. */
    static <T> List<T> page(List<T> items, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<>(items);
        }
        int from = Math.max(0, pageIndex) * pageSize;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    static int pages(int total, int pageSize) {
        if (pageSize <= 0) {
            return total == 0 ? 0 : 1;
        }
        return (total + pageSize - 1) / pageSize;
    }

    /** Whether the call is made for a rep's cart (a rep user, or the IsRepUser-like flag). */
    static boolean forRep(Call call, String... flagKeys) {
        if (flagKeys.length > 0 && call.get(flagKeys) != null) {
            return call.b(flagKeys);
        }
        return call.user != null && call.user.isRep();
    }

    /** The weekday name ("Monday") of a date. */
    static String weekday(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        String[] names = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        return names[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
