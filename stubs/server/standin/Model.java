/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the records the
 * stand-in holds. Loaded with Gson from stubs/server/data.json (one object per company, each
 * holding its salesmen, masters and transactions); orders the app uploads are kept in memory only.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

final class Model {

    private Model() {
    }

    /**
     * A row the registration sync pages through. ver is the store's change number of the row's
     * last change (the vIndex/txnIndex cursor), modified the time of that change and fullModified
     * the time of its last change of more than balance/stock (0 = as loaded from the data file).
     */
    static class Row {
        transient long ver;
        transient long modified;
        transient long fullModified;
        boolean deleted;
    }

    static class Company {
        String id = "";
        String name = "";
        String branch = "";
        String licence = "";
        String address1 = "";
        String address2 = "";
        String address3 = "";
        String phone = "";
        String mobile = "";
        String email = "";
        String contact = "";
        String tin = "";
        String margEmail = "";
        String shopCode = "";
        /* conditions: become the Condition string of the login answer */
        boolean conditionOn = true;
        String stockLimit = "N";
        int minOrderLicensed = 500;
        int minOrderNonLicensed = 1000;
        int deliveryCharge = 50;
        int otherCharge = 0;
        String deletionDate = "";
        String eVersion = "1-1-1";
        String edc = "";
        String amountFormat = "";
        String taxHeading = "GST";
        String margPayCode = "";
        String margPayName = "";
        String margPayUID = "";
        List<Salesman> salesmen = new ArrayList<>();
        List<Stype> stypes = new ArrayList<>();
        List<Party> parties = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Outstanding> outstanding = new ArrayList<>();
        List<Pdc> pdcs = new ArrayList<>();
        List<Focus> focus = new ArrayList<>();
        List<NearExpiry> nearExpiry = new ArrayList<>();
        List<LiveSms> liveSms = new ArrayList<>();
        /** Collection tags handed to salesmen, and the receipts the app uploaded. */
        List<Tag> tags = new ArrayList<>();
        transient List<Receipt> receipts = new ArrayList<>();
        /** Monthly targets of the salesmen (SalesManTGTACH). */
        List<Target> targets = new ArrayList<>();
        /** Other documents: sales, purchase orders, quotations, returns... (LiveOrderDispatchRetail). */
        List<OtherDoc> otherDocs = new ArrayList<>();
        transient List<Order> orders = new ArrayList<>();
        transient long focusModified;

        /** Companies below 10 are guest/demo companies: no device binding, no uploads. */
        boolean guest() {
            try {
                return Integer.parseInt(id.trim()) < 10;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /**
         * Fixed-width condition string: [0] Y/N conditions on, [1] stock limit Y/I/N, [2,6) minimum
         * order for licensed users, [6,10) for others, [17,20) delivery charge, [32,35) other
         * charge; the rest is filler '0'.
         */
        String condition() {
            return (conditionOn ? "Y" : "N") + (stockLimit.isEmpty() ? "N" : stockLimit.substring(0, 1))
                    + pad(minOrderLicensed, 4) + pad(minOrderNonLicensed, 4) + "0000000"
                    + pad(deliveryCharge, 3) + "000000000000" + pad(otherCharge, 3);
        }

        private static String pad(int value, int width) {
            String s = String.valueOf(Math.max(0, value));
            while (s.length() < width) {
                s = "0" + s;
            }
            return s.substring(s.length() - width);
        }
    }

    static class Salesman {
        /** CustomerID / SalesmanRowID (numeric). */
        String id = "";
        /** What the user types as User Id. */
        String userId = "";
        String password = "";
        String name = "";
        String type = "S";
        /** One Y/N character per right: order, outstanding, PDC, stock, dispatch, collection. */
        String rights = "";
        String scode = "";
        String mobile = "";
        String email = "";
        String referralCode = "";
        String collectionSeries = "";
        String gpsRowId = "0";
        /** Registered device id; empty until the first device logs in. */
        String deviceId = "";
        List<String> areas = new ArrayList<>();
        boolean deleted;
        int orderMaxrid;
    }

    /** Group rows: areas (sgcode "AREA  "), product companies ("ZZZZZZ"), categories ("CATEGO"). */
    static class Stype extends Row {
        int rid;
        String sgcode = "";
        String scode = "";
        String name = "";
        String type = "";
    }

    static class Party extends Row {
        int rid;
        String code = "";
        String name = "";
        String area = "";
        String address = "";
        String gcode = "";
        double opening;
        String phone1 = "";
        String phone2 = "";
        String phone3 = "";
        String phone4 = "";
        String email1 = "";
        String email2 = "";
        String email3 = "";
        String bank = "";
        String branch = "";
        /** Visit days Monday..Sunday, one Y/N character each. */
        String visitDays = "NNNNNNN";
        String sColour = "";
        String stockType = "0";
        String lat = "";
        String lng = "";
        String acStatus = "";
        double cLimit;
        int cBills;
        int cDays;
        String cType = "";
        String misc = "";
        String margPayMobile = "";
        String margPayEmail = "";
    }

    static class Product extends Row {
        int rid;
        String code = "";
        String name = "";
        String gcode = "";
        String catcode = "";
        double stock;
        double mrp;
        double rate;
        double pRate;
        double rateB;
        double rateC;
        double rateD;
        double rateF;
        double cost;
        String deal = "0";
        String free = "0";
        String minimum = "0";
        String batch = "";
        String exp = "";
        String remark = "";
        String sColour = "";
        String cColor = "";
        double nrStock;
        double dumpStock;
        double sStock;
        double fStock;
        String taxType = "";
        String taxPct = "0";
        String scPct = "0";
        String localSaleType = "";
        String mrpTaxType = "";
        String unit = "PCS";
        String image = "";
        String convertBy = "";
    }

    static class Outstanding extends Row {
        int rid;
        String partyCode = "";
        double amount;
        String billNo = "";
        String date = "";
        String voucher = "";
        double billVal;
        String sVoucher = "";
    }

    static class Pdc extends Row {
        int rid;
        String partyCode = "";
        double amount;
        String chqNo = "";
        String chqDate = "";
    }

    static class Focus {
        String code = "";
    }

    /** Per-party push-sale items: type "2" near expiry, "3" dump. */
    static class NearExpiry {
        String partyCode = "";
        String code = "";
        String dt = "";
        String type = "2";
    }

    static class LiveSms {
        String rid = "";
        String type = "s";
        /** Salesman id the message is for; empty or "0" = every salesman of the company. */
        String toId = "";
        String msg = "";
        String msg1 = "";
        String crDate = "";
    }

    /** A salesman's sales target for one month (1-12) of the current year. */
    static class Target {
        String salesmanId = "";
        int month;
        double amount;
    }

    /**
     * An other document of the company: type letter (S sale, X purchase order, v quotation, O
     * replacement, W breakage/return, T/U price difference, L stock less), voucher, bill number,
     * party, date and lines. added is when it was added (0 = from the data file).
     */
    static class OtherDoc {
        int rid;
        String type = "S";
        String voucher = "";
        String vcn = "";
        String orderNo = "";
        String partyCode = "";
        String date = "";
        List<OtherDocLine> lines = new ArrayList<>();
        transient long added;
    }

    static class OtherDocLine {
        String code = "";
        double qty;
        double free;
        double rate;
        /** Discount percent. */
        double disc;
    }

    /** An uploaded order (filled by the order endpoints). */
    static class Order {
        String serverNo = "";
        int localNo;
        String salesmanId = "";
        String partyRid = "";
        /** When it was first stored ("yyyy-MM-dd HH:mm:ss"). */
        String created = "";
        boolean billed;
        List<OrderLine> lines = new ArrayList<>();
    }

    static class OrderLine {
        String code = "";
        double qty;
        double free;
    }

    /** A collection tag: outstanding bills (by voucher) the office gives a salesman to collect. */
    static class Tag {
        String mainId = "";
        String tagNo = "";
        /** CustomerID of the salesman. */
        String salesmanId = "";
        String date = "";
        String name = "";
        /** Vouchers of the bills, in collection order. */
        List<String> bills = new ArrayList<>();
    }

    /** A receipt the app uploaded: against one bill, or on account when voucher and bill are "0". */
    static class Receipt {
        String salesmanId = "";
        String collectionId = "";
        String tagNo = "";
        String tagDetailId = "";
        String partyCode = "";
        String voucher = "";
        String billNo = "";
        String date = "";
        String paymentType = "";
        String chqNo = "";
        String chqDate = "";
        String bank = "";
        String branch = "";
        String remark = "";
        String particular = "";
        double amount;
        double shortAmount;
    }
}
