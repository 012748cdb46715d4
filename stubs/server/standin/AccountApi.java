// Stand-in for the app's backend, which can't be had: sign-in (/token), register, forgot / set /
// change password, profile, main and per-customer features, addresses, ordering info (delivery
// dates and cut-off) and the status check.
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

final class AccountApi {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** The site's reset page; the app's manifest opens links to it with ChangeForgotPasswordFragment. */
    static final String RESET_LINK = "https://wholesale-app.example/reset-password?code=";
    private static final String[] WEEK = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private AccountApi() {
    }

    static void register(StandInServer.Router r) {
        r.on("/token", AccountApi::token);
        r.on("/api/Account/Register", AccountApi::registerUser);
        r.on("/api/Account/GetUserProfile", AccountApi::profile);
        r.on("/api/Account/SetPassword", AccountApi::setPassword);
        r.on("/api/Account/ForgotPassword", AccountApi::forgotPassword);
        r.on("/api/Account/ChangePassword", AccountApi::changePassword);
        r.on("/api/Account/GetMainFeatures", AccountApi::mainFeatures);
        r.on("/api/Account/GetCustomerDetailsAndFeatures", AccountApi::customerFeatures);
        r.on("/api/Account/GetCustomerAddresses", AccountApi::addresses);
        r.on("/api/Account/GetDefaultOrderingInfo", AccountApi::orderingInfo);
        r.on("/api/values/getstatus", AccountApi::status);
    }

    // ---------------------------------------------------------------- sign in

    /** OAuth password grant: form fields username, password, grant_type, deviceToken, deviceType. */
    static Object token(Call c) {
        String grant = c.form.get("grant_type");
        if (!"password".equals(grant)) {
            return new StandInServer.Reply(400, Json.obj("error", "unsupported_grant_type",
                    "error_description", "The authorization grant type is not supported."));
        }
        String username = c.form.get("username");
        String password = c.form.get("password");
        State.User u = c.st.user(username);
        if (u == null || password == null || !password.equals(u.password)) {
            return new StandInServer.Reply(400, Json.obj("error", "invalid_grant",
                    "error_description", "The user name or password is incorrect."));
        }
        if (!u.active) {
            return new StandInServer.Reply(400, Json.obj("error", "invalid_grant",
                    "error_description", "This account is not active. Please contact us."));
        }
        u.deviceToken = c.form.get("deviceToken");
        u.deviceType = c.form.get("deviceType");
        State.Session s = new State.Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.userId;
        s.currentCustomerId = u.isRep() ? null : u.customerId;
        s.issuedAt = Json.now();
        c.st.sessions.put(s.token, s);
        return Json.obj(
                "access_token", s.token,
                "token_type", "bearer",
                "expires_in", 1209599,
                "UserID", String.valueOf(u.userId),
                "CustomerID", String.valueOf(u.customerId == null ? 0 : u.customerId),
                "Role", u.role,
                "Name", u.name(),
                "Email", u.email,
                "Parent", u.parent);
    }

    // ---------------------------------------------------------------- register and passwords

    static Object registerUser(Call c) {
        String email = trim(c.s("Email"));
        String password = c.s("Password");
        String confirm = c.s("ConfirmPassword");
        if (email.isEmpty() || !EMAIL.matcher(email).matches()) {
            return Json.fail("400", "Please enter a valid email address.");
        }
        if (c.st.user(email) != null) {
            return Json.fail("409", "An account with this email address already exists.");
        }
        if (password == null || password.length() < 8) {
            return Json.fail("400", "The password must be at least 8 characters long.");
        }
        if (confirm != null && !confirm.equals(password)) {
            return Json.fail("400", "The password and confirmation password do not match.");
        }
        String abn = trim(c.s("ABN"));
        State.Customer customer = null;
        if (c.b("ExistingAccount") && !abn.isEmpty()) {
            for (State.Customer x : c.st.customers) {
                if (x.abn != null && x.abn.replace(" ", "").equals(abn.replace(" ", ""))) {
                    customer = x;
                }
            }
        }
        String first = trim(c.s("FirstName"));
        String business = trim(c.s("BusinessName"));
        if (customer == null) {
            customer = new State.Customer();
            customer.customerId = c.st.newId();
            customer.customerName = business.isEmpty() ? first : business;
            customer.contactName = first;
            customer.alphaCode = alpha(customer.customerName, customer.customerId);
            customer.abn = abn;
            customer.address1 = trim(c.s("StreetAddress"));
            customer.suburb = trim(c.s("Suburb"));
            customer.postCode = trim(c.s("Postcode"));
            customer.phone1 = trim(c.s("Phone"));
            customer.email = email;
            customer.termDescription = "30 Days";
            customer.creditLimit = "0.00";
            customer.accountType = "Credit";
            customer.features.putAll(c.st.defaultCustomerFeatures);
            customer.permittedDays.addAll(java.util.Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"));
            State.Address a = new State.Address();
            a.addressId = c.st.newId();
            a.address1 = customer.address1;
            a.suburb = customer.suburb;
            a.postCode = customer.postCode;
            a.isDefault = true;
            customer.addresses.add(a);
            State.DeliveryCharge d = new State.DeliveryCharge();
            d.frightMessage = "A freight charge of $15.00 applies to orders of $150.00 or less.";
            d.nonDeliveryDaysMessage = "Delivery on this day is outside your delivery days and attracts a $20.00 charge. Continue?";
            d.freightCharge = 15;
            d.nonDeliveryDayCharge = 20;
            customer.deliveryCharges.add(d);
            customer.messages.add("Welcome " + customer.customerName + ". Your account is ready for ordering.");
            c.st.customers.add(customer);
            c.st.defaultPantry(customer.customerId);
        }
        State.User u = new State.User();
        u.userId = c.st.newId();
        u.email = email;
        u.password = password;
        u.role = "Customer";
        u.firstName = first;
        u.lastName = trim(c.s("LastName"));
        u.phone = trim(c.s("Phone"));
        u.customerId = customer.customerId;
        u.deviceToken = c.s("DeviceToken");
        u.deviceType = c.s("DeviceType");
        c.st.users.add(u);
        return Json.ok("Registration successful. You can now sign in.",
                Json.obj("UserID", u.userId, "CustomerID", customer.customerId));
    }

    static Object forgotPassword(Call c) {
        String email = trim(c.s("Email"));
        State.User u = c.st.user(email);
        if (u == null) {
            return Json.fail("404", "No account is registered with this email address.");
        }
        u.resetToken = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        State.SentEmail mail = new State.SentEmail();
        mail.to = u.email;
        mail.subject = "Reset your password";
        mail.body = "Open this link to choose a new password: " + RESET_LINK + u.resetToken;
        mail.createdAt = Json.now();
        c.st.sentEmails.add(mail);
        return Json.ok("A link to reset your password has been sent to " + u.email + ".", null);
    }

    static Object setPassword(Call c) {
        String token = trim(c.s("ResetToken"));
        String pwd = c.s("NewPassword");
        String confirm = c.s("ConfirmPassword");
        State.User u = null;
        for (State.User x : c.st.users) {
            if (!token.isEmpty() && token.equals(x.resetToken)) {
                u = x;
            }
        }
        if (u == null) {
            return Json.fail("400", "The reset link is invalid or has expired.");
        }
        if (pwd == null || pwd.length() < 8) {
            return Json.fail("400", "The password must be at least 8 characters long.");
        }
        if (confirm != null && !confirm.equals(pwd)) {
            return Json.fail("400", "The password and confirmation password do not match.");
        }
        u.password = pwd;
        u.resetToken = null;
        return Json.ok("Your password has been reset.", null);
    }

    /** Body {Oldpwd, Newpwd, Eid}: the user is the signed-in one, else Eid (user id or e-mail). */
    static Object changePassword(Call c) {
        State.User u = c.userOr("Eid");
        if (u == null) {
            return Json.fail("404", "User not found.");
        }
        String old = c.s("Oldpwd");
        String pwd = c.s("Newpwd");
        if (old == null || !old.equals(u.password)) {
            return Json.fail("400", "The old password is incorrect.");
        }
        if (pwd == null || pwd.isEmpty()) {
            return Json.fail("400", "Please enter a new password.");
        }
        u.password = pwd;
        return Json.ok("Password changed successfully", null);
    }

    // ---------------------------------------------------------------- profile and features

    static Object mainFeatures(Call c) {
        return Json.ok("Success", new LinkedHashMap<>(c.st.mainFeatures));
    }

    /** Body {UserID, CustomerID, IsRepUser}; the customer becomes the session's current customer. */
    static Object customerFeatures(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        if (c.session != null) {
            c.session.currentCustomerId = cu.customerId;
        }
        Map<String, Object> detail = Json.obj(
                "CustomerID", cu.customerId,
                "CustomerName", cu.customerName,
                "AlphaCode", cu.alphaCode,
                "DebtorOnHold", cu.debtorOnHold,
                "RunNo", runNoToday(cu),
                "TermconditionMessage", cu.termConditionMessage == null ? "" : cu.termConditionMessage,
                "PriceLevel", cu.priceLevel);
        List<Object> details = Json.list();
        details.add(detail);
        List<Object> charges = Json.list();
        for (State.DeliveryCharge d : cu.deliveryCharges) {
            charges.add(Json.obj("FrightMessage", d.frightMessage, "NonDeliveryDaysMessage", d.nonDeliveryDaysMessage,
                    "FreightCharge", d.freightCharge, "FreightThreshold", d.freightThreshold,
                    "NonDeliveryDayCharge", d.nonDeliveryDayCharge));
        }
        List<Object> contacts = Json.list();
        for (State.Contact k : cu.contactDetails) {
            contacts.add(Json.obj("Name", k.name, "Designation", k.designation, "Phone", k.phone, "Email", k.email));
        }
        Map<String, Object> pdf = null;
        if (cu.noticeBoardPdf != null || !cu.targetMarketingPdfs.isEmpty()) {
            List<Object> groups = Json.list();
            for (String g : cu.targetMarketingPdfs) {
                groups.add(Json.obj("PdfFile", c.file("pdf", g)));
            }
            pdf = Json.obj("PdfFile", cu.noticeBoardPdf == null ? null : c.file("pdf", cu.noticeBoardPdf), "GroupDetails", groups);
        }
        return Json.ok("Success", Json.obj(
                "CustomerDetails", details,
                "CustomerFeatures", new LinkedHashMap<>(cu.features),
                "DeliveryCharges", charges,
                "PDFDetails", pdf,
                "ContactDetails", contacts));
    }

    /** Body {UserID (text), CustomerID, IsRepUser}: account status and ageing from unpaid invoices. */
    static Object profile(Call c) {
        State.Customer cu = c.customer("CustomerID");
        State.User u = c.userOr("UserID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        double[] ageing = ageing(c.st, cu);
        State.User rep = cu.repUserId == null ? null : c.st.user(cu.repUserId);
        List<Object> messages = Json.list();
        for (String m : cu.messages) {
            messages.add(Json.obj("Message", m));
        }
        Map<String, Object> r = Json.obj(
                "Firstname", u != null && u.firstName != null ? u.firstName : cu.contactName,
                "Lastname", u == null ? null : u.lastName,
                "BusinessName", cu.customerName,
                "Phone", cu.phone1,
                "Email", cu.email,
                "Salesrep", rep == null ? "" : rep.name(),
                "DebtorOnHold", cu.debtorOnHold,
                "Terms", cu.termDescription,
                "DaysOverdue", daysOverdue(c.st, cu),
                "CurrentBalance", ageing[0],
                "Bal30Days", ageing[1],
                "Bal60Days", ageing[2],
                "Bal90Days", ageing[3],
                "Bal120PlusDays", ageing[4],
                "TotalBalance", ageing[5],
                "CreditLimit", cu.creditLimit,
                "Messages", messages);
        List<Object> list = Json.list();
        list.add(r);
        return Json.ok("Success", list);
    }

    /** Unpaid invoice amounts by age: current (&lt;30 days), 30, 60, 90, 120+ days, total. */
    static double[] ageing(State st, State.Customer cu) {
        double[] a = new double[6];
        long now = System.currentTimeMillis();
        for (State.Invoice i : st.invoices(cu.customerId)) {
            if (i.paid) {
                continue;
            }
            Date d = Json.parseDate(i.invoiceDate);
            long days = d == null ? 0 : (now - d.getTime()) / 86400000L;
            int bucket = days < 30 ? 0 : days < 60 ? 1 : days < 90 ? 2 : days < 120 ? 3 : 4;
            a[bucket] += i.amount;
            a[5] += i.amount;
        }
        for (int k = 0; k < a.length; k++) {
            a[k] = Json.money(a[k]);
        }
        return a;
    }

    /** Days past the payment terms of the oldest unpaid invoice (0 when none is late). */
    static int daysOverdue(State st, State.Customer cu) {
        long now = System.currentTimeMillis();
        int worst = 0;
        for (State.Invoice i : st.invoices(cu.customerId)) {
            Date d = Json.parseDate(i.invoiceDate);
            if (!i.paid && d != null) {
                worst = Math.max(worst, (int) ((now - d.getTime()) / 86400000L) - cu.termDays);
            }
        }
        return worst;
    }

    static Object addresses(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        return addressList(cu);
    }

    static Map<String, Object> addressList(State.Customer cu) {
        List<Object> list = Json.list();
        for (State.Address a : cu.addresses) {
            list.add(Json.obj("AddressId", a.addressId, "Address1", a.address1, "Address2", a.address2,
                    "Suburb", a.suburb, "PostCode", a.postCode, "StateName", a.stateName, "IsDefault", a.isDefault));
        }
        return Json.ok(list.isEmpty() ? "No delivery address found." : "Success", list);
    }

    // ---------------------------------------------------------------- ordering info

    /** Body {CustomerID}: the next delivery dates, cut-off and permitted days (camelCase keys). */
    static Object orderingInfo(Call c) {
        State.Customer cu = c.customer("CustomerID");
        if (cu == null) {
            return Json.fail("404", "Customer not found.");
        }
        List<Date> dates = deliveryDates(cu, 2);
        Map<String, Object> r = orderingInfo(cu, dates);
        String when = dates.isEmpty() ? "your next delivery day" : new java.text.SimpleDateFormat("EEEE d MMMM", Locale.US).format(dates.get(0));
        String description = cu.introDescription != null ? cu.introDescription
                : "Welcome " + cu.customerName + ". Order before " + cu.orderCutOff + " for delivery on " + when + ".";
        Map<String, Object> out = Json.obj("intro", Json.obj("description", description, "orderCutOff", cu.orderCutOff));
        out.putAll(r);
        return Json.ok("Success", out);
    }

    /** orderDates, orderDate2, permittedDays, sundayOrdering, customerPhone (+ orderDatesLong). */
    static Map<String, Object> orderingInfo(State.Customer cu, List<Date> dates) {
        // The app appends the year and parses these as "EEE, dd MMMM yyyy" (DatePickerFragment).
        java.text.SimpleDateFormat shortFmt = new java.text.SimpleDateFormat("EEE, dd MMMM", Locale.US);
        java.text.SimpleDateFormat longFmt = new java.text.SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
        List<String> text = new ArrayList<>();
        List<String> textLong = new ArrayList<>();
        List<Long> utc = new ArrayList<>();
        for (Date d : dates) {
            text.add(shortFmt.format(d));
            textLong.add(longFmt.format(d));
            Calendar local = Calendar.getInstance();
            local.setTime(d);
            Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            u.clear();
            u.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
            utc.add(u.getTimeInMillis());
        }
        return Json.obj(
                "orderDates", text,
                "orderDate2", utc,
                "permittedDays", new ArrayList<>(cu.permittedDays),
                "sundayOrdering", cu.sundayOrdering,
                "customerPhone", cu.phone1,
                "orderDatesLong", textLong);
    }

    /**
     * The next delivery dates: from tomorrow (the day after when the cut-off has passed), days that
     * are permitted (all when none are listed), Sundays only with Sunday ordering.
     */
    static List<Date> deliveryDates(State.Customer cu, int count) {
        Calendar cal = Calendar.getInstance();
        int cutH = 14;
        int cutM = 0;
        try {
            String[] hm = cu.orderCutOff.split(":");
            cutH = Integer.parseInt(hm[0].trim());
            cutM = Integer.parseInt(hm[1].trim().substring(0, 2));
        } catch (RuntimeException ignored) {
            // keep 14:00
        }
        boolean late = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE) >= cutH * 60 + cutM;
        cal.add(Calendar.DAY_OF_MONTH, late ? 2 : 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        List<Date> out = new ArrayList<>();
        for (int i = 0; i < 60 && out.size() < count; i++) {
            String day = Products.weekday(cal.getTime());
            boolean permitted = cu.permittedDays.isEmpty() || containsIgnoreCase(cu.permittedDays, day);
            if ("Sunday".equals(day) && !cu.sundayOrdering) {
                permitted = false;
            }
            if (permitted) {
                out.add(cal.getTime());
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    static String runNoToday(State.Customer cu) {
        String today = Products.weekday(new Date());
        String r = cu.runNo.get(today);
        if (r == null) {
            for (String d : WEEK) {
                if (cu.runNo.get(d) != null) {
                    return cu.runNo.get(d);
                }
            }
        }
        return r;
    }

    static Object status(Call c) {
        return Json.ok("Online", Json.obj("Status", "Online", "ServerTime", Json.now()));
    }

    // ---------------------------------------------------------------- helpers

    private static boolean containsIgnoreCase(List<String> list, String v) {
        for (String s : list) {
            if (s.equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String alpha(String name, int id) {
        String letters = name == null ? "" : name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        return (letters.length() > 4 ? letters.substring(0, 4) : letters) + id;
    }
}
