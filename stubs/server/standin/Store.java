/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the in-memory
 * store. Holds what data.json gives (companies with salesmen, masters, bills, cheques, messages)
 * plus what the app uploads, numbers every change (the sync cursor) and checks logins and device
 * registrations. Handlers lock the store while they read or change it.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DATE = Pattern.compile(
            "(\\d{1,4})[-/](\\d{1,2})[-/](\\d{1,4})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");

    /** Registration answers the app reacts to. */
    static final String USER_DELETED = "User Already Deleted";
    static final String IMEI_BLANK = "IMEI Blank";
    static final String OTHER_DEVICE = "This user is registered on another device. Please contact your distributor";
    static final String BAD_COMPANY = "Invalid Company ID";
    static final String BAD_LOGIN = "Invalid User ID or Password";

    /** Rows per page of the registration sync. */
    int pageSize = 50;
    List<Model.Company> companies = new ArrayList<>();
    /** Accounts of the payment host's API (auth/login). */
    List<Payments.Account> payAccounts = new ArrayList<>();
    /** Referral leads of the salesmen (LeadReferral calls). */
    List<Leads.Lead> leads = new ArrayList<>();

    private transient long seq;
    transient final List<String[]> gpsLog = new ArrayList<>();

    static Store load(Path file) throws IOException {
        Store store;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(in, Store.class);
        }
        if (store.pageSize < 1) {
            store.pageSize = 50;
        }
        for (Model.Company c : store.companies) {
            for (Model.Row row : rows(c)) {
                row.ver = ++store.seq;
            }
        }
        return store;
    }

    /** Every paged row of a company, in data-file order. */
    static List<Model.Row> rows(Model.Company c) {
        List<Model.Row> all = new ArrayList<>();
        all.addAll(c.products);
        all.addAll(c.stypes);
        all.addAll(c.parties);
        all.addAll(c.outstanding);
        all.addAll(c.pdcs);
        return all;
    }

    /**
     * Records a change of row: it gets the next change number and the current time; full = more
     * than balance/stock changed (the device then gets the whole row again).
     */
    void touch(Model.Row row, boolean full) {
        long now = System.currentTimeMillis();
        row.ver = ++seq;
        row.modified = now;
        if (full) {
            row.fullModified = now;
        }
    }

    static String now() {
        return LocalDateTime.now().format(CLOCK);
    }

    /**
     * Epoch millis of a date the app sends ("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss", with or
     * without time; a day 0 as the app makes it counts as the last day of the month before);
     * 0 when blank or unreadable.
     */
    static long parseTime(String text) {
        Matcher m = DATE.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            return 0;
        }
        try {
            boolean yearFirst = m.group(1).length() == 4;
            int y = Integer.parseInt(yearFirst ? m.group(1) : m.group(3));
            int mo = Integer.parseInt(m.group(2));
            int d = Integer.parseInt(yearFirst ? m.group(3) : m.group(1));
            int h = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            int mi = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
            int s = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
            return LocalDateTime.of(y, mo, 1, h, mi, s).plusDays(d - 1L)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    Model.Company company(String id) {
        for (Model.Company c : companies) {
            if (c.id.equals(id == null ? "" : id.trim())) {
                return c;
            }
        }
        return null;
    }

    /** A salesman of the company by what the app sends: the typed user id or the CustomerID. */
    static Model.Salesman salesman(Model.Company c, String user) {
        String u = user == null ? "" : user.trim();
        for (Model.Salesman s : c.salesmen) {
            if (s.userId.equalsIgnoreCase(u)) {
                return s;
            }
        }
        for (Model.Salesman s : c.salesmen) {
            if (s.id.equals(u)) {
                return s;
            }
        }
        return null;
    }

    static Model.Party party(Model.Company c, String code) {
        for (Model.Party p : c.parties) {
            if (p.code.equals(code)) {
                return p;
            }
        }
        return null;
    }

    static Model.Product product(Model.Company c, String code) {
        for (Model.Product p : c.products) {
            if (p.code.equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** Whether the party is in the salesman's areas (no areas = all). */
    static boolean inAreas(Model.Salesman s, Model.Party p) {
        return p != null && (s.areas.isEmpty() || s.areas.contains(p.area));
    }

    /** The device id from the app's IEMI field ("<id>|2"); "" when none was sent. */
    static String deviceOf(String iemi) {
        String d = iemi == null ? "" : iemi.trim();
        int bar = d.indexOf('|');
        if (bar >= 0) {
            d = d.substring(0, bar).trim();
        }
        return d.equalsIgnoreCase("null") ? "" : d;
    }

    /** Outcome of a login check: the company and salesman, or the message that refuses it. */
    static final class Login {
        Model.Company company;
        Model.Salesman salesman;
        String refusal;
    }

    /**
     * Checks company, user, password, deletion and device, in that order. A salesman without a
     * registered device gets this one; one registered to another device is refused. Guest
     * companies are not bound to devices.
     */
    Login login(String companyId, String user, String password, String iemi) {
        Login result = new Login();
        result.company = company(companyId);
        if (result.company == null) {
            result.refusal = BAD_COMPANY;
            return result;
        }
        result.salesman = salesman(result.company, user);
        if (result.salesman == null || !result.salesman.password.equals(password == null ? "" : password)) {
            result.refusal = BAD_LOGIN;
            return result;
        }
        if (result.salesman.deleted) {
            result.refusal = USER_DELETED;
            return result;
        }
        if (result.company.guest()) {
            return result;
        }
        String device = deviceOf(iemi);
        if (device.isEmpty() || device.equals("0")) {
            result.refusal = IMEI_BLANK;
        } else if (result.salesman.deviceId.isEmpty()) {
            result.salesman.deviceId = device;
        } else if (!result.salesman.deviceId.equals(device)) {
            result.refusal = OTHER_DEVICE;
        }
        return result;
    }

    /** Highest local order number the salesman's device has used (the app numbers on from it). */
    static int orderMaxrid(Model.Company c, Model.Salesman s) {
        int max = s.orderMaxrid;
        for (Model.Order o : c.orders) {
            if (o.salesmanId.equals(s.id)) {
                max = Math.max(max, o.localNo);
            }
        }
        return max;
    }

    /** Number text without a trailing ".0". */
    static String num(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100) / 100.0);
    }
}
