// Stand-in for the app's backend, which can't be had: the in-memory state the server stand-in
// works on (users, customers, catalogue, carts, orders, invoices, pantry lists, comments, requests).
// It is seeded from standin/seed.json (see Seed) and is public so tests can read and edit it.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in holds. Plain public fields; lookups are helpers over the lists. The server
 * locks this object while it answers a call, so a test that edits it while the app is talking to the
 * server can do the same: {@code synchronized (server.state()) { ... }}.
 */
public class State {

    /** Global feature flags answered by GetMainFeatures (JSON names, e.g. "IsBackorder", "Currency"). */
    public Map<String, Object> mainFeatures = new LinkedHashMap<>();
    /** Customer features given to customers created by Register. */
    public Map<String, Boolean> defaultCustomerFeatures = new LinkedHashMap<>();
    /** Discount in percent per customer price level ("A" -> 0, "B" -> 5 ...). */
    public Map<String, Double> priceLevels = new LinkedHashMap<>();

    public List<User> users = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Filter> filters = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<SpecialPrice> specialPrices = new ArrayList<>();
    public List<Cart> carts = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Invoice> invoices = new ArrayList<>();
    public List<PantryList> pantryLists = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Enquiry> enquiries = new ArrayList<>();
    public List<SpecialProductRequest> specialProductRequests = new ArrayList<>();
    public List<InvoiceEmailRequest> invoiceEmailRequests = new ArrayList<>();
    public List<RepLocation> repLocations = new ArrayList<>();
    public List<SentEmail> sentEmails = new ArrayList<>();
    /** Issued bearer tokens. */
    public Map<String, Session> sessions = new LinkedHashMap<>();
    /** "METHOD /path" of every call received, in order. */
    public List<String> requests = new ArrayList<>();

    /** One sequence for every id made at run time (carts and orders never share an id). */
    public int nextId = 10000;

    public int newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- entities

    public static class User {
        public int userId;
        public String email;
        public String password;
        /** "Customer" or "SalesRep" (the app's Constants.KEY_ROLE / Constants.KES_SALES_REP). */
        public String role;
        public String firstName;
        public String lastName;
        public String phone;
        /** The customer this login belongs to; a rep's own customer id is 0. */
        public Integer customerId;
        /** A parent login orders for the child customers of its customer. */
        public boolean parent;
        /** A rep's customers. */
        public List<Integer> customerIds = new ArrayList<>();
        public boolean active = true;
        public String resetToken;
        public String deviceToken;
        public String deviceType;

        public String name() {
            return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        }

        public boolean isRep() {
            return "SalesRep".equals(role);
        }
    }

    public static class Customer {
        public int customerId;
        public String customerName;
        public String contactName;
        public String alphaCode;
        public String abn;
        public String address1;
        public String address2;
        public String suburb;
        public String postCode;
        public String stateName;
        public String phone1;
        public String phone2;
        public String fax;
        public String email;
        public String salesmanCode;
        public String creditLimit;
        public String priceLevel = "A";
        public String warehouse;
        public String accountType;
        public String termDescription;
        /** Payment terms in days (ageing and days overdue are counted from invoices with it). */
        public int termDays = 30;
        public boolean debtorOnHold;
        public boolean active = true;
        public boolean sundayOrdering;
        public boolean countryWide;
        public Integer parentCustomerId;
        public Integer repUserId;
        /** Customer features by JSON name ("PantryList", "IsAllowDecimal", "MOQ" ...). */
        public Map<String, Boolean> features = new LinkedHashMap<>();
        /** Weekday name ("Monday") -> packing sequence / run number. */
        public Map<String, String> packingSeq = new LinkedHashMap<>();
        public Map<String, String> runNo = new LinkedHashMap<>();
        /** Delivery days ("Monday" ...); empty = every day. */
        public List<String> permittedDays = new ArrayList<>();
        /** "HH:mm": orders after it are delivered one day later. */
        public String orderCutOff = "14:00";
        public String introDescription;
        public List<Address> addresses = new ArrayList<>();
        public List<DeliveryCharge> deliveryCharges = new ArrayList<>();
        public List<Contact> contactDetails = new ArrayList<>();
        public String termConditionMessage;
        /** Notice board PDF and target-marketing PDFs (file names served under /files/pdf/). */
        public String noticeBoardPdf;
        public List<String> targetMarketingPdfs = new ArrayList<>();
        public List<String> messages = new ArrayList<>();

        public boolean feature(String name) {
            Boolean b = features.get(name);
            return b != null && b;
        }
    }

    public static class Address {
        public int addressId;
        public String address1;
        public String address2;
        public String suburb;
        public String postCode;
        public String stateName;
        public boolean isDefault;
    }

    public static class DeliveryCharge {
        public String frightMessage;
        public String nonDeliveryDaysMessage;
        public double freightCharge;
        /** Freight applies to orders up to this value. */
        public double freightThreshold = 150;
        public double nonDeliveryDayCharge;
    }

    public static class Contact {
        public String name;
        public String designation;
        public String phone;
        public String email;
    }

    public static class Category {
        public int categoryId;
        public String categoryName;
        public String image;
        public List<SubCategory> subCategories = new ArrayList<>();
    }

    public static class SubCategory {
        public int categoryId;
        public String categoryName;
    }

    public static class Filter {
        public int filterId;
        public String filterName;
    }

    public static class Product {
        public int productId;
        public String productCode;
        public String productName;
        public String description;
        public String supplier;
        /** Image file names served under /files/images/. */
        public String image;
        public List<String> images = new ArrayList<>();
        public int mainCategoryId;
        public int subCategoryId;
        public List<Integer> filterIds = new ArrayList<>();
        public List<Uom> uoms = new ArrayList<>();
        public List<String> barcodes = new ArrayList<>();
        /** Stock by warehouse; the product's stock is their sum of stockOnHand, in base units. */
        public List<Warehouse> warehouses = new ArrayList<>();
        public boolean buyIn;
        public boolean gst;
        public boolean statusIn;
        public boolean countrywideRewards;
        /** Minimum / maximum order quantity in base units (a unit's QuantityPerUnit counts); no maximum when null or 0. */
        public Double minOQ;
        public Double maxOQ;
        public boolean active = true;

        public double stock() {
            double s = 0;
            for (Warehouse w : warehouses) {
                s += w.stockOnHand;
            }
            return s;
        }

        public Uom uom(Integer uomId) {
            if (uomId != null) {
                for (Uom u : uoms) {
                    if (u.uomId == uomId) {
                        return u;
                    }
                }
            }
            return null;
        }
    }

    public static class Uom {
        /** 1 EACH, 2 CTN, 3 PACK, 4 KG, 5 BOX, 6 TRAY, 7 BTL, 8 TUB. */
        public int uomId;
        public String uomDesc;
        public double quantityPerUnit = 1;
        public double price;
        public double costPrice;
        /** A special for every customer (latest specials). */
        public Double specialPrice;
        public boolean promotional;
    }

    public static class Warehouse {
        public String warehouse;
        public double stockOnHand;
        public double stockOnOrder;
        public String orderDueDate;
    }

    public static class SpecialPrice {
        public int specialPriceId;
        public int customerId;
        public int productId;
        public int uomId;
        public double price;
        /** false: only for the cart {@link #cartId}. */
        public boolean alwaysApply = true;
        public Integer cartId;
        public Integer repUserId;
        public String createdAt;
    }

    public static class Cart {
        public int cartId;
        public int customerId;
        /** A rep's cart for the customer, kept apart from the customer's own cart. */
        public boolean placedByRep;
        public Integer userId;
        public Integer repUserId;
        public String runNo;
        public String commentLine;
        /** The saved order being amended in this cart; it is replaced when the cart is placed or saved. */
        public Integer amendingOrderId;
        public String createdAt;
        public List<CartLine> lines = new ArrayList<>();

        public CartLine line(int productId) {
            for (CartLine l : lines) {
                if (l.productId == productId) {
                    return l;
                }
            }
            return null;
        }
    }

    public static class CartLine {
        public int cartItemId;
        public int productId;
        public int uomId;
        public double quantity;
        public double price;
        public boolean specialPrice;
        public boolean noPantry;
        public boolean gst;
        public Integer commentId;
        public String orderDate;
    }

    public static class Order {
        public int orderId;
        public String orderNumber;
        public int customerId;
        public Integer userId;
        public boolean placedByRep;
        public Integer repUserId;
        /** 0 saved, 1 placed. */
        public int status;
        public String statusDesc;
        /** When it was placed or saved, "yyyy-MM-dd'T'HH:mm:ss". */
        public String orderDate;
        /** Seed only: orderDate is this many days before start. */
        public Integer daysAgo;
        public String deliveryDate;
        public String poNumber;
        public String comment;
        public Integer commentId;
        public int addressId;
        public String extDoc;
        public String packagingSequence;
        public String runNo;
        public String cutOffTime;
        public String latitude;
        public String longitude;
        public boolean hasFreightCharges;
        public boolean hasNonDeliveryDayCharges;
        public double freightAmount;
        public boolean autoOrdered;
        public Integer unloadCommentId;
        public String deviceType;
        public String deviceToken;
        public String deviceModel;
        public String deviceVersion;
        public String appVersion;
        public List<OrderLine> lines = new ArrayList<>();

        public double linesTotal() {
            double t = 0;
            for (OrderLine l : lines) {
                t += l.quantity * l.price;
            }
            return Json.money(t);
        }

        public double total() {
            return Json.money(linesTotal() + freightAmount);
        }
    }

    public static class OrderLine {
        public int productId;
        public String productName;
        public int uomId;
        public String unitName;
        public double quantity;
        public double price;
        public boolean specialPrice;
        public Integer commentId;
    }

    public static class Invoice {
        public String invoiceNumber;
        public Integer orderId;
        public int customerId;
        public String invoiceDate;
        /** Seed only: invoiceDate is this many days before start. */
        public Integer daysAgo;
        public double amount;
        public boolean paid;
        /** File name served under /files/invoices/. */
        public String pdfFile;
    }

    public static class PantryList {
        public int pantryListId;
        public int customerId;
        public String pantryListName;
        /** The customer's default order list (PantryListID 0 in requests). */
        public boolean isDefault;
        public boolean createdByRep;
        public List<PantryItem> items = new ArrayList<>();

        public PantryItem item(int productId) {
            for (PantryItem i : items) {
                if (i.productId == productId) {
                    return i;
                }
            }
            return null;
        }
    }

    public static class PantryItem {
        public int pantryItemId;
        public int productId;
        public int sortOrder;
    }

    public static class Comment {
        public int commentId;
        public int customerId;
        public String description;
        /** A product (cart line) comment rather than an order comment. */
        public boolean productComment;
        /** The product a line comment was made for (null: offered for every product). */
        public Integer productId;
        /** Rep comments: for the invoice, or for the picking/unload slip. */
        public boolean invoice;
        public boolean unload;
        public Integer userId;
        public String createdAt;
    }

    public static class Enquiry {
        public int enquiryId;
        public Integer userId;
        public Integer customerId;
        public Integer productId;
        public String comment;
        public String createdAt;
    }

    public static class SpecialProductRequest {
        public int requestId;
        public Integer userId;
        public Integer customerId;
        public Integer repUserId;
        public String details;
        public String createdAt;
    }

    public static class InvoiceEmailRequest {
        public int requestId;
        public Integer userId;
        public Integer customerId;
        public String email;
        public String fromDate;
        public String toDate;
        public int invoiceCount;
        public String createdAt;
    }

    public static class RepLocation {
        public int userId;
        public String latitude;
        public String longitude;
        public String createdAt;
    }

    public static class SentEmail {
        public String to;
        public String subject;
        public String body;
        public String createdAt;
    }

    public static class Session {
        public String token;
        public int userId;
        /** The customer the session last asked features for (a child, or a rep's customer). */
        public Integer currentCustomerId;
        public String issuedAt;
    }

    // ---------------------------------------------------------------- lookups

    public User user(String email) {
        for (User u : users) {
            if (u.email != null && u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    public User user(int userId) {
        for (User u : users) {
            if (u.userId == userId) {
                return u;
            }
        }
        return null;
    }

    public Customer customer(Integer customerId) {
        if (customerId != null) {
            for (Customer c : customers) {
                if (c.customerId == customerId) {
                    return c;
                }
            }
        }
        return null;
    }

    public List<Customer> children(int parentCustomerId) {
        List<Customer> out = new ArrayList<>();
        for (Customer c : customers) {
            if (c.parentCustomerId != null && c.parentCustomerId == parentCustomerId) {
                out.add(c);
            }
        }
        return out;
    }

    public List<Customer> repCustomers(User rep) {
        List<Customer> out = new ArrayList<>();
        for (Integer id : rep.customerIds) {
            Customer c = customer(id);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    public Product product(Integer productId) {
        if (productId != null) {
            for (Product p : products) {
                if (p.productId == productId) {
                    return p;
                }
            }
        }
        return null;
    }

    public Product productByBarcode(String code) {
        if (code == null) {
            return null;
        }
        for (Product p : products) {
            if (p.barcodes.contains(code.trim())) {
                return p;
            }
        }
        return null;
    }

    public Category category(int categoryId) {
        for (Category c : categories) {
            if (c.categoryId == categoryId) {
                return c;
            }
        }
        return null;
    }

    public SubCategory subCategory(int categoryId) {
        for (Category c : categories) {
            for (SubCategory s : c.subCategories) {
                if (s.categoryId == categoryId) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The open temp cart of a customer (the customer's own, or the rep's one), or null. */
    public Cart cart(int customerId, boolean placedByRep) {
        for (Cart c : carts) {
            if (c.customerId == customerId && c.placedByRep == placedByRep) {
                return c;
            }
        }
        return null;
    }

    public Cart cartById(Integer cartId) {
        if (cartId != null) {
            for (Cart c : carts) {
                if (c.cartId == cartId) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The cart holding a cart line, or null. */
    public Cart cartOfLine(int cartItemId) {
        for (Cart c : carts) {
            for (CartLine l : c.lines) {
                if (l.cartItemId == cartItemId) {
                    return c;
                }
            }
        }
        return null;
    }

    public Order order(Integer orderId) {
        if (orderId != null) {
            for (Order o : orders) {
                if (o.orderId == orderId) {
                    return o;
                }
            }
        }
        return null;
    }

    public List<Order> orders(int customerId) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.customerId == customerId) {
                out.add(o);
            }
        }
        return out;
    }

    /** The customer's saved order (status 0), or null. */
    public Order savedOrder(int customerId) {
        for (Order o : orders) {
            if (o.customerId == customerId && o.status == 0) {
                return o;
            }
        }
        return null;
    }

    public List<Invoice> invoices(int customerId) {
        List<Invoice> out = new ArrayList<>();
        for (Invoice i : invoices) {
            if (i.customerId == customerId) {
                out.add(i);
            }
        }
        return out;
    }

    public PantryList pantryList(Integer pantryListId) {
        if (pantryListId != null) {
            for (PantryList p : pantryLists) {
                if (p.pantryListId == pantryListId) {
                    return p;
                }
            }
        }
        return null;
    }

    public List<PantryList> pantryLists(int customerId) {
        List<PantryList> out = new ArrayList<>();
        for (PantryList p : pantryLists) {
            if (p.customerId == customerId) {
                out.add(p);
            }
        }
        return out;
    }

    /** The customer's default order list, made empty on first use. */
    public PantryList defaultPantry(int customerId) {
        for (PantryList p : pantryLists) {
            if (p.customerId == customerId && p.isDefault) {
                return p;
            }
        }
        PantryList p = new PantryList();
        p.pantryListId = newId();
        p.customerId = customerId;
        p.pantryListName = "Default Order List";
        p.isDefault = true;
        pantryLists.add(p);
        return p;
    }

    public Comment comment(Integer commentId) {
        if (commentId != null) {
            for (Comment c : comments) {
                if (c.commentId == commentId) {
                    return c;
                }
            }
        }
        return null;
    }

    public List<Comment> comments(int customerId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.customerId == customerId) {
                out.add(c);
            }
        }
        return out;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }
}
