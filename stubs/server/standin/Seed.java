// Stand-in for the app's backend, which can't be had: loads the stand-in's starting state from the
// class-path resource standin/seed.json and fills in what the data file leaves to be worked out
// (dates relative to today, order numbers, line names, invoice amounts, default order lists).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

final class Seed {

    static final String RESOURCE = "standin/seed.json";

    private Seed() {
    }

    static State load() {
        InputStream in = Seed.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException("class-path resource " + RESOURCE + " not found");
        }
        Gson gson = new GsonBuilder().create();
        State st;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            st = gson.fromJson(r, State.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        complete(st);
        return st;
    }

    private static void complete(State st) {
        int max = 0;
        for (State.Order o : st.orders) {
            max = Math.max(max, o.orderId);
            if (o.daysAgo != null) {
                o.orderDate = Json.stamp(daysAgo(o.daysAgo, 10, 30));
                if (o.deliveryDate == null) {
                    o.deliveryDate = Json.stamp(daysAgo(o.daysAgo - 1, 12, 0));
                }
                o.daysAgo = null;
            }
            if (o.orderNumber == null) {
                o.orderNumber = "SO" + o.orderId;
            }
            if (o.statusDesc == null) {
                o.statusDesc = o.status == 0 ? "Saved" : "Delivered";
            }
            for (State.OrderLine l : o.lines) {
                State.Product p = st.product(l.productId);
                if (p != null) {
                    if (l.productName == null) {
                        l.productName = p.productName;
                    }
                    State.Uom u = p.uom(l.uomId);
                    if (u != null && l.unitName == null) {
                        l.unitName = u.uomDesc;
                    }
                }
            }
        }
        for (State.Invoice i : st.invoices) {
            State.Order o = st.order(i.orderId);
            if (i.daysAgo != null) {
                i.invoiceDate = Json.stamp(daysAgo(i.daysAgo, 16, 0));
                i.daysAgo = null;
            } else if (i.invoiceDate == null && o != null) {
                i.invoiceDate = o.orderDate;
            }
            if (i.amount == 0 && o != null) {
                i.amount = o.total();
            }
            if (i.pdfFile == null) {
                i.pdfFile = i.invoiceNumber + ".pdf";
            }
        }
        for (State.Cart c : st.carts) {
            max = Math.max(max, c.cartId);
            for (State.CartLine l : c.lines) {
                max = Math.max(max, l.cartItemId);
            }
        }
        for (State.PantryList p : st.pantryLists) {
            max = Math.max(max, p.pantryListId);
            for (State.PantryItem i : p.items) {
                max = Math.max(max, i.pantryItemId);
            }
        }
        for (State.Comment c : st.comments) {
            max = Math.max(max, c.commentId);
        }
        for (State.SpecialPrice s : st.specialPrices) {
            max = Math.max(max, s.specialPriceId);
        }
        for (State.Customer c : st.customers) {
            max = Math.max(max, c.customerId);
            for (State.Address a : c.addresses) {
                max = Math.max(max, a.addressId);
            }
        }
        st.nextId = Math.max(st.nextId, max + 1);
        for (State.Customer c : st.customers) {
            st.defaultPantry(c.customerId);
        }
    }

    /** Today minus the given days, at the given time. */
    static Date daysAgo(int days, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
