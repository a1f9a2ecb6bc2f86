/*
 * Keeps the app's local SQLite store. String constants define 38 tables, and a nested
 * SQLiteOpenHelper builds them on a fresh file or steps an older file up to version 4. The outer
 * class wraps one connection with insert, delete, update, query, transaction and
 * compiled-statement helpers. A caller constructs DataBase, calls open or openAsReadOnly (which is
 * when creation or upgrade runs), uses the helpers and then calls close; every helper works on the
 * db field those open calls set. Table and column names are pasted into the SQL, while key values
 * are pasted, bound as given, or passed as SQL literals that literalValues turns back into bound
 * values. Most tables carry a CompID column, which the version 2 step adds to older files with the
 * saved COMP_ID preference as default.
 */
package com.aldalia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.aldalia.newmargorder.SplashScreen;

import java.util.ArrayList;

/**
 * Each instance builds its own helper in the constructor, so two DataBase objects hold two
 * separate connections to the same MargOrder file.
 */
public class DataBase {

    /**
     * Only _id is typed, and AUTOINCREMENT keeps a deleted row's id from being handed out again.
     * The other columns have no type, so SQLite stores each value as it is bound, without
     * conversion. The columns from txnIndex on are the ones the version 4 step appends to older
     * files.
     */
    private static final String DATABASE_CREATE_TBL_SalesmanMaster = "create table tbl_UserMaster(_id integer  primary key autoincrement,rid,orderNo,collectionNo,company_name,area,Type,Date,CustomerID,CompanyID,salemanid,GpsRowId,user_rights,IMEI,isActive,password,Licence,Address1,Address2,Address3," +
            "Branch,Phone,Mobile,Email,Contact,Tin,Condition,Company_Deletion_Date,Deleted_Status,SName,AreaCodes,vIndex," +
            "MargEmail,dateStatus,EVersion,txnIndex,dateTxn,CollectionSeries,MargPayCode,MargPayName,MargPayUID,ReferralCode," +
            "scode,smobile,semail,offline_status);";
    /**
     * No primary key is declared, so rows are told apart only by SQLite's implicit rowid. The
     * columns from RateB to ConvertBy must stay in step with the version 3 upgrade list, and the
     * rest with the version 4 step. The login screens insert whole rows of 47 values by position
     * (CColor to FStock bound, PendingStock and Reserved left NULL), so the order and count of
     * columns here are fixed; PendingStock is filled later by name and nothing uses Reserved.
     */
    private static final String DATABASE_CREATE_TBL_Product_Master = "create table tbl_ProductMaster(rid,gcode,catcode,code,name,stock,company,shopcode," +
            "MRP,Is_Deleted,curbatch,exp,remark,Rate,PRate,Deal,Free,Minimum,Mon,Tue,Wed,Thu," +
            "Fri,Sat,Sun,SColour,NRStock,DumpStock,CompID,RateB,RateC,RateD,Cost,Unit,ImageURL,TaxType,TaxPercentage,SCPercentage,LocalSaleType,MRPTaxType,ConvertBy," +
            "CColor,RateF,SStock,FStock,PendingStock,Reserved);";
    /**
     * The login screens insert whole rows of 41 values by position, so the order and count of
     * columns here are fixed.
     */
    private static final String DATABASE_CREATE_TBL_Party_Master = "create table tbl_PartyMaster(rid,area,code,address,name,balance,gcode," +
            "opening,Is_Deleted,phone1,phone2,phone3,phone4,email1,email2," +
            "email3,bank,branch,Mon,Tue,Wed,Thu,Fri,Sat,Sun,SColour,StockType,PartyLat,PartyLng,AcStatus,PushSaleSyncDate,pdc,CompID," +
            "CLimit,CBills,CDays,CType,Misc,FavoriteSyncDate,MargPayMobile,MargPayEmail);";
    /**
     * oid is the rowid alias. delCharge and every column after it are what the version 4 step
     * appends to older files, in this order, so a column added here must also be appended by a new
     * step, at the end.
     */
    private static final String DATABASE_CREATE_TBL_Order_Main = "create table tbl_OrderMain(oid integer  primary key autoincrement,SERVERID,mdate,rid,Type,mOrderId,mOrderNo," +
            "createddate,productcode,productName,qty,partyName,free,cpmID," +
            "custID,sID,partycode,gpsId,lat,lng,voucher,vcn,date,amount," +
            "string,address,party_add,billNo,tax,partyArea,pArea,partyAreaName,partyNumber,numberToCall," +
            "stockStatus,status,CompID,delCharge,deliveryMode,delPriority,orderRemark,offline_status,party_order_code," +
            "rate,disc,mrp,stock,compName,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit);";
    private static final String DATABASE_CREATE_TBL_Order_Main_Server = "create table tbl_OrderMain_Server(oid integer  primary key autoincrement,rrid,voucher,code,qty,free,amount,CompID);";
    private static final String DATABASE_CREATE_TBL_Order_Main_Server_New = "create table tbl_OrderMain_Server_New(oid integer  primary key autoincrement,Amount,code," +
            "companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo," +
            "Tag,BillfmtO,Salesmemo,ratingStatus,Billfmt,CompID);";
    /**
     * The login screens insert whole rows of 8 values by position.
     */
    private static final String DATABASE_CREATE_TBL_STYPE = "create table tbl_Stype(rid,sgcode,scode,name,Is_Deleted,status,CompID,Type);";
    private static final String DATABASE_CREATE_TBL_OUTSTANDING = "create table tbl_Outstanding(rid,code,amount,billno,date,duedays,Voucher,billval," +
            "shopcode,Is_Deleted,SVOUCHER,Area,status,CompID);";
    private static final String DATABASE_CREATE_TBL_PACGROUP = "create table tbl_Pacgroup(rid,code,gcode,name,CompID);";
    private static final String DATABASE_CREATE_TBL_LGLEDGER = "create table tbl_lgledger(rid,voucher,code,date,amount,remark,CompID);";
    private static final String DATABASE_CREATE_TBL_PDC = "create table tbl_Pdc(rid,code,amount,chqno,chqdt,Is_Deleted,shopcode,Area,status,CompID);";
    private static final String DATABASE_CREATE_TBL_Pin = "create table tbl_Pin(_id integer  primary key autoincrement,pinno,status,CompID);";
    private static final String DATABASE_CREATE_TBL_LatLong = "create table tbl_LatLong(_id integer  primary key autoincrement,lat,lng,CompID);";
    private static final String DATABASE_CREATE_TBL_Order_Collection = "create table tbl_Collection(oid integer  primary key autoincrement,CompanyID,CollectionID,PaymentType,PartyID,PartyName," +
            "Amount,ChequeDDNo,ChequeDDDate,CollectionDate,SalesmanRowID,Lat,Lng,GPSID,Address,ActionType,status,CompID);";
    private static final String DATABASE_CREATE_TAGMAIN = "create table tbl_tagmain(oid integer  primary key autoincrement,TAGMAINID,TAGNO,VALUE,BILLS,DATE,NAME,CompID);";
    private static final String DATABASE_CREATE_TAGDETAIL = "create table tbl_tagdetail(oid integer  primary key autoincrement,COMPANYID,COLLECTIONID,TAGDETAILID,PARTYNAME,PAYMENTTYPE," +
            "SID,TAGNO,VCN,DATE,CODE,CODEArray,VOUCHER,DUEDATE,BILLVAL,BALANCE," +
            "SMCODE,SVOUCHER,PYMNTDATE,RCPTAMT,SHOWINGAMT,SHORT,CHQNO,CHQDT,bank," +
            "branch,REMARK,SUBMITTED,STATUS,ITEMARRAY,QTYARRAY,RefTAGMAINID,TagSno,TStatus,BillNoArray,perticularArray,adjBillRemarkArray,paymentTypeID," +
            "PYMNTDATESHOWING,otherOption,type,CompID,ShortTotal,ShowingPaymentType,ShowingPaymentDate);";
    private static final String DATABASE_CREATE_OrderMainOnSync = "create table tbl_OrderMainOnSync(oid integer  primary key autoincrement,rrid,voucher,vcn,date,amount," +
            "string,CompID);";
    private static final String DATABASE_CREATE_OrderDetails = "create table tbl_OrderDetails(oid integer  primary key autoincrement,rrid,voucher,code,qty,free,amount,CompID);";
    private static final String DATABASE_CREATE_Dashboard = "create table tbl_Dashboard(id integer primary key autoincrement,OrderAmount,SaleAmount,CoellectionAmount,Date,CompID);";
    private static final String DATABASE_CREATE_TBL_Order_Bill_Formate = "create table tbl_Billformate(oid integer  primary key autoincrement,ProName,ProLable,BatchNo,Expiry," +
            "Tax,Rate,Mrp,Qty,Free,Discount1,DiscountAmount," +
            "Discount2,ProCode,VCN,Amount,ShortAmount,OrderNos,CompID);";
    private static final String DATABASE_CREATE_JIOMONEY = "create table tbl_JioMoney(id integer primary key autoincrement,merName,superMerchantId,businessName,tipPermission,tipPercent," +
            "notificationNumber,JioMarchantID,JioTerminalID,ActivationCode,CompID);";
    private static final String DATABASE_CREATE_FOCUS_NEAREXP_DUMP = "create table tbl_Focus_NearExp_Dump(name,code,codep,Dt,type,CompID);";
    private static final String DATABASE_CREATE_TBL_Party_Tag_Master = "create table tbl_TagPartyMaster(_id integer  primary key autoincrement,rid,tagNumber,area,code,address,name,balance,gcode," +
            "opening,Is_Deleted,phone1,phone2,phone3,phone4,email1,email2," +
            "email3,bank,branch,Mon,Tue,Wed,Thu,Fri,Sat,Sun,SColour,StockType,PartyLat,PartyLng,AcStatus,PushSaleSyncDate,pdc,CompID);";
    /**
     * The 1 to 2 step runs this same string, so a column added here is already present in files
     * that started at version 1; only files from version 2 or 3 need it appended.
     */
    private static final String DATABASE_CREATE_TBL_CompanyMaster = "create table tbl_CompanyMaster(_id integer  primary key autoincrement,CompanyID,UserID,CompanyName,Address1,Phone,Mobile,Password" +
            ",DispathDateTime,MessageDateTime,DataDownloadStatus,syncOTDateTime,syncStockDT,activeFor);";
    private static final String DATABASE_CREATE_dispatch_OrderInfo = "create table tbl_dispatchOrderInfo(oid integer primary key autoincrement,voucher,OrderID,dateisu,datesub,CompanyIDD,read_unread,datedis,CompID);";
    private static final String DATABASE_CREATE_TBL_Progress = "create table tbl_Progress(_id integer  primary key autoincrement,progressBar,flag,CompID);";
    private static final String DATABASE_CREATE_TBL_Rating = "create table tbl_Rating(rid,voucher,Rate,date,CompID);";
    private static final String DATABASE_CREATE_TBL_LIVESMS = "create table tbl_LiveSMS(_id integer  primary key autoincrement,Comp_id,Massage_Type,ToID,Msg,Msg1,Cr_date,rid);";
    /**
     * As with tbl_CompanyMaster, the 1 to 2 step runs this string, HpCharge included.
     */
    private static final String DATABASE_CREATE_TBL_Conditions = "create table tbl_Conditions(_rid,CompID,CompName,Condition,StockLimit,MiniValMargUser,MinValNonMargUser,DelCharge,HpCharge);";
    /**
     * Made only by createVersion4Tables, so a column added here later needs its own upgrade step,
     * because the CREATE never runs again on an existing version 4 file.
     */
    private static final String DATABASE_CREATE_TBL_Cart = "create table tbl_Cart(_id integer  primary key autoincrement,compId,compName,salesmanId,partyCode,partyArea,PartyAreaName," +
            "productCode,productName,rate,qty,free,tax,disc,mrp,stock,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit,PendingStock," +
            "status,createdAt,updatedAt);";
    private static final String DATABASE_CREATE_TBL_Favorite_Products = "create table tbl_Favorite_products(code,codep,Dt,type,CompID);";
    private static final String DATABASE_CREATE_TBL_Notification = "create table tbl_Notification(title,msg,sendTime,recieveTime,condition,companyId,userId,others);";
    private static final String DATABASE_CREATE_TBL_Retailer_Order = "create table tbl_Retailer_Order(orderId,orderDate,retailerId,retailerName,supplierId,supplierName," +
            "amount,totalItem,Address,billNo,billValue,invoiceNo,orderStatus,mobile,CompID,syncDate);";
    private static final String DATABASE_CREATE_TBL_Retailer_Order_Details = "create table tbl_Retailer_Order_Details(orderId,billNo,SrNo,ProductCompany,ProductCode,ProductName," +
            "Rate,MRP,Qty,Qtyfree,DiscountPercent,DiscountAmount,AmountWithoutTax,TaxAmount,ConvertBy,CompID,syncDate);";
    private static final String DATABASE_CREATE_TBL_App_Rating = "create table tbl_app_rating(app_name,appversion,date,rating);";
    private static final String DATABASE_CREATE_TBL_Leads = "create table tbl_leads(LeadID,ReferralCode,Status,LicenceNo,ActionType,MobileNo,RefferalName,RefferalPincode," +
            "Createon,LicenceStatus,LicIssuedate,IsLeadRedeeem,IsLicIssueRedeem,LeadSource,PartnerName,PartnerMobile,DaysLeft,syncDate,CompID);";
    private static final String DATABASE_CREATE_TBL_Online_Payment_Transaction = "create table tbl_online_payment_transaction(transactionDate,transactionAmount,transStatus," +
            "merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate,CompID);";
    private static final String DATABASE_CREATE_TBL_Other_Transaction = "create table tbl_otherTranction(rid,Type,voucher,vcn,OrderNo,code,Name,date,Amount,companyid);";

    /**
     * The file name SQLiteOpenHelper opens in the app's database directory; a different name
     * starts an empty database and leaves the old file untouched.
     */
    private static final String DATABASE_NAME = "MargOrder";
    /**
     * Stored in the file's user_version. SQLiteOpenHelper compares it on open and calls onUpgrade
     * with the stored number, so raising it needs a matching oldVersion step. A file with a higher
     * version makes the default onDowngrade throw.
     */
    public static final int DATABASE_VERSION = 4;

    /**
     * Built by the constructor, not taken from getHelper; close() closes it, and with it this
     * object's connection.
     */
    private DatabaseHelper DBHelper;
    private final Context context;

    /**
     * Null until open or openAsReadOnly runs. Every other method uses it without a check, so
     * calling one earlier ends in a NullPointerException.
     */
    private SQLiteDatabase db;


    /**
     * SQLiteOpenHelper runs onCreate or onUpgrade inside one transaction on the first
     * getReadableDatabase or getWritableDatabase call. A failing statement therefore rolls back
     * the whole step and leaves the stored version as it was.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {


        /**
         * Shared helper, created on the first getHelper call and kept for the life of the process.
         */
        private static DatabaseHelper instance;

        /**
         * synchronized so that two threads cannot each create a helper. The context from the first
         * call is the one kept; contexts from later calls are ignored.
         */
        public static synchronized DatabaseHelper getHelper(Context context) {
            if (instance == null)
                instance = new DatabaseHelper(context);
            return instance;
        }

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds every table at the current layout in one pass, so a fresh file never goes
            // through onUpgrade. The create strings must therefore match what the upgrade steps
            // produce.
            db.execSQL(DATABASE_CREATE_TBL_SalesmanMaster);
            db.execSQL(DATABASE_CREATE_TBL_Product_Master);
            db.execSQL(DATABASE_CREATE_TBL_Party_Master);
            db.execSQL(DATABASE_CREATE_TBL_Order_Main);
            db.execSQL(DATABASE_CREATE_TBL_Order_Main_Server);
            db.execSQL(DATABASE_CREATE_TBL_Order_Main_Server_New);
            db.execSQL(DATABASE_CREATE_TBL_STYPE);
            db.execSQL(DATABASE_CREATE_TBL_OUTSTANDING);
            db.execSQL(DATABASE_CREATE_TBL_PACGROUP);
            db.execSQL(DATABASE_CREATE_TBL_LGLEDGER);
            db.execSQL(DATABASE_CREATE_TBL_PDC);
            db.execSQL(DATABASE_CREATE_TBL_Pin);
            db.execSQL(DATABASE_CREATE_TBL_LatLong);
            db.execSQL(DATABASE_CREATE_TBL_Order_Collection);
            db.execSQL(DATABASE_CREATE_TAGMAIN);
            db.execSQL(DATABASE_CREATE_TAGDETAIL);
            db.execSQL(DATABASE_CREATE_OrderMainOnSync);
            db.execSQL(DATABASE_CREATE_OrderDetails);
            db.execSQL(DATABASE_CREATE_Dashboard);
            db.execSQL(DATABASE_CREATE_TBL_Order_Bill_Formate);
            db.execSQL(DATABASE_CREATE_JIOMONEY);
            db.execSQL(DATABASE_CREATE_FOCUS_NEAREXP_DUMP);
            db.execSQL(DATABASE_CREATE_TBL_Party_Tag_Master);
            db.execSQL(DATABASE_CREATE_dispatch_OrderInfo);
            db.execSQL(DATABASE_CREATE_TBL_Progress);
            db.execSQL(DATABASE_CREATE_TBL_Rating);
            db.execSQL(DATABASE_CREATE_TBL_LIVESMS);
            db.execSQL(DATABASE_CREATE_TBL_CompanyMaster);
            db.execSQL(DATABASE_CREATE_TBL_Conditions);
            // Uses the same method as the version 4 step, so fresh and upgraded files get
            // identical definitions of these nine tables.
            createVersion4Tables(db);
        }

        /**
         * The tables of version 4 that no earlier version had; onCreate and the version 4 step
         * make them.
         */
        private void createVersion4Tables(SQLiteDatabase db) {
            // tbl_Cart also serves the code that writes tbl_cart: SQLite table names ignore case.
            db.execSQL(DATABASE_CREATE_TBL_Cart);
            db.execSQL(DATABASE_CREATE_TBL_Favorite_Products);
            db.execSQL(DATABASE_CREATE_TBL_Notification);
            db.execSQL(DATABASE_CREATE_TBL_Retailer_Order);
            db.execSQL(DATABASE_CREATE_TBL_Retailer_Order_Details);
            db.execSQL(DATABASE_CREATE_TBL_App_Rating);
            db.execSQL(DATABASE_CREATE_TBL_Leads);
            db.execSQL(DATABASE_CREATE_TBL_Online_Payment_Transaction);
            db.execSQL(DATABASE_CREATE_TBL_Other_Transaction);
        }

        // Each step adds one version; an older install runs every step from its own version on.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if (oldVersion < 2) {
                // These run the current strings, so both tables already get their version 4
                // columns here; the version 4 step relies on that.
                db.execSQL(DATABASE_CREATE_TBL_CompanyMaster);
                db.execSQL(DATABASE_CREATE_TBL_Conditions);
                String query = "";

                // The 25 tables that get a CompID column. ALTER TABLE fails on a table that does
                // not exist, and that failure would roll back the whole upgrade.
                ArrayList<String> tablesToUpdate = new ArrayList<>();
                tablesToUpdate.clear();
                tablesToUpdate.add("tbl_Rating");
                tablesToUpdate.add("tbl_dispatchOrderInfo");
                tablesToUpdate.add("tbl_JioMoney");
                tablesToUpdate.add("tbl_Focus_NearExp_Dump");
                tablesToUpdate.add("tbl_OrderDetails");
                tablesToUpdate.add("tbl_OrderMainOnSync");
                tablesToUpdate.add("tbl_tagdetail");
                tablesToUpdate.add("tbl_tagmain");
                tablesToUpdate.add("tbl_Collection");
                tablesToUpdate.add("tbl_Billformate");
                tablesToUpdate.add("tbl_OrderMain_Server_New");
                tablesToUpdate.add("tbl_OrderMain_Server");
                tablesToUpdate.add("tbl_OrderMain");
                tablesToUpdate.add("tbl_Pacgroup");
                tablesToUpdate.add("tbl_lgledger");
                tablesToUpdate.add("tbl_Pdc");
                tablesToUpdate.add("tbl_Outstanding");
                tablesToUpdate.add("tbl_Stype");
                tablesToUpdate.add("tbl_ProductMaster");
                tablesToUpdate.add("tbl_TagPartyMaster");
                tablesToUpdate.add("tbl_PartyMaster");
                tablesToUpdate.add("tbl_Pin");
                tablesToUpdate.add("tbl_LatLong");
                tablesToUpdate.add("tbl_Progress");
                tablesToUpdate.add("tbl_Dashboard");

                for (int i = 0; i < tablesToUpdate.size(); i++) {
                    // ADD COLUMN with DEFAULT gives every existing row the saved COMP_ID as its
                    // CompID, and later inserts that leave CompID out get it too. Example: a saved
                    // 17 gives ALTER TABLE 'tbl_Rating' ADD COLUMN CompID DEFAULT '17', a text
                    // value.
                    query = "ALTER TABLE '" + tablesToUpdate.get(i) + "' ADD COLUMN CompID DEFAULT '" + SplashScreen.getPreferences("COMP_ID", "") + "'";
                    db.execSQL(query);
                }

                // EVersion is filled the same way, from the saved EVersion preference, for the
                // user rows already stored.
                query = "ALTER TABLE 'tbl_UserMaster' ADD COLUMN EVersion DEFAULT '" + SplashScreen.getPreferences("EVersion", "") + "'";
                db.execSQL(query);

                // Reached only after every statement above has run; an exception skips it and
                // propagates out of onUpgrade.
                SplashScreen.savePreferences("DB_UPGRADE", "YES");

            }

            // Appends twelve columns to tbl_ProductMaster.
            if (oldVersion < 3) {
                String query = "";

                ArrayList<String> fieldstoUpdate = new ArrayList<>();
                fieldstoUpdate.clear();

                // The trailing spaces do no harm, because each entry is pasted after ADD COLUMN.
                fieldstoUpdate.add("RateB ");
                fieldstoUpdate.add("RateC");
                fieldstoUpdate.add("RateD ");
                fieldstoUpdate.add("Cost ");
                // The only entry with a default. SQLite reads the bare word PCS as the text 'PCS',
                // so products already stored get that unit. The create string gives Unit no
                // default, so fresh files leave it NULL when it is omitted.
                fieldstoUpdate.add("Unit DEFAULT PCS");
                fieldstoUpdate.add("ImageURL");
                fieldstoUpdate.add("TaxType ");
                fieldstoUpdate.add("TaxPercentage ");
                fieldstoUpdate.add("SCPercentage ");
                fieldstoUpdate.add("LocalSaleType ");
                fieldstoUpdate.add("MRPTaxType ");
                fieldstoUpdate.add("ConvertBy");


                for (int i = 0; i < fieldstoUpdate.size(); i++) {
                    // Each ADD COLUMN appends, so these land after the CompID that the version 2
                    // step added, giving the create string's order of CompID, RateB, …, ConvertBy.
                    query = "ALTER TABLE 'tbl_ProductMaster' ADD COLUMN " + fieldstoUpdate.get(i);
                    db.execSQL(query);
                }
            }

            if (oldVersion < 4) {
                String query = "";

                String columnName = "delCharge";

                // Added ahead of the tbl_OrderMain entry below, so that delCharge sits between
                // CompID and deliveryMode, as in the create string.
                query = "ALTER TABLE 'tbl_OrderMain' ADD COLUMN " + columnName;
                db.execSQL(query);

                // The columns and tables that the create strings above hold beyond the earlier
                // steps, columns in their order there, as the login screens insert some rows by
                // position. The 1 to 2 step creates the last two tables with theirs.
                String[][] addedColumns = {
                        {"tbl_UserMaster", "txnIndex,dateTxn,CollectionSeries,MargPayCode,MargPayName,MargPayUID,ReferralCode,scode,smobile,semail,offline_status"},
                        {"tbl_ProductMaster", "CColor,RateF,SStock,FStock,PendingStock,Reserved"},
                        {"tbl_PartyMaster", "CLimit,CBills,CDays,CType,Misc,FavoriteSyncDate,MargPayMobile,MargPayEmail"},
                        {"tbl_OrderMain", "deliveryMode,delPriority,orderRemark,offline_status,party_order_code,rate,disc,mrp,stock,compName,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit"},
                        {"tbl_Stype", "Type"},
                        {"tbl_tagdetail", "ShortTotal,ShowingPaymentType,ShowingPaymentDate"},
                        {"tbl_LiveSMS", "rid"},
                        {"tbl_CompanyMaster", "syncOTDateTime,syncStockDT,activeFor"},
                        {"tbl_Conditions", "HpCharge"}};
                // Example: from version 1, tables is 9 - 2 = 7, so tbl_CompanyMaster and
                // tbl_Conditions are skipped; adding syncOTDateTime to them again would fail as a
                // duplicate column and roll back the upgrade. From version 2 or 3 all 9 entries
                // run. This works only while those two tables stay last in the array.
                int tables = oldVersion > 1 ? addedColumns.length : addedColumns.length - 2;
                for (int i = 0; i < tables; i++) {
                    // The list is split on commas, so entries may hold only bare column names,
                    // with no spaces or DEFAULT clauses. Example: tbl_Stype goes from 7 columns to
                    // 8.
                    for (String column : addedColumns[i][1].split(",")) {
                        db.execSQL("ALTER TABLE '" + addedColumns[i][0] + "' ADD COLUMN " + column);
                    }
                }
                // None of the create strings say IF NOT EXISTS. That is sound here only because
                // files below version 4 have none of these tables.
                createVersion4Tables(db);
            }

        }
    }

    /**
     * Only builds the helper; the file is not touched until open or openAsReadOnly runs.
     */
    public DataBase(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }


    /**
     * getReadableDatabase normally returns the same writable connection and falls back to
     * read-only only when the file cannot be written. Unlike open, it does not first close a
     * connection already held.
     */
    public DataBase openAsReadOnly() throws SQLException {
        db = DBHelper.getReadableDatabase();
        return this;
    }

    public DataBase open() throws SQLException {
        // An open connection is closed through the helper first, so getWritableDatabase opens a
        // new one instead of returning the cached one. Returns this, so the call can be chained
        // onto the constructor.
        if (db != null && db.isOpen()) {
            DBHelper.close();
        }
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Throws a NullPointerException if neither open method has run, because db is still null.
        if (db.isOpen())
            DBHelper.close();
    }

    /**
     * Returns the new rowid, or -1 when the insert fails.
     */
    public long insert(String DATABASE_TABLE, ContentValues initialValues) {
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * With IsNumericId the number is written into the SQL, e.g. _id=42; otherwise rowStringId is
     * bound to ?, so quotes in it need no escaping. Returns true only when at least one row was
     * deleted. A null IsNumericId throws on unboxing.
     */
    public boolean delete(String DATABASE_TABLE, String KEY_ROWID, long rowNumericId, String rowStringId, Boolean IsNumericId) {
        if (IsNumericId)
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowNumericId, null) > 0;
        else
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * Same as delete, but the numeric key arrives as a String and is pasted as written, so it must
     * already be an SQL literal such as 42 or 'abc'.
     */
    public boolean deleteOne(String DATABASE_TABLE, String KEY_ROWID, String rowNumericId, String rowStringId, Boolean IsNumericId) {
        if (IsNumericId)
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowNumericId, null) > 0;
        else
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * With true, both keys are pasted as written and joined with AND; with false, only the first
     * key is matched, against rowStringId.
     */
    public boolean deleteOneOnMultiple(String DATABASE_TABLE, String KEY_ROWID, String rowNumericId, String rowStringId, Boolean IsNumericId, String KEY_ROWID2, String rowNumericId2) {
        if (IsNumericId)
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowNumericId + " AND " + KEY_ROWID2 + "=" + rowNumericId2, null) > 0;
        else
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * rowStringId is pasted inside the parentheses, so it must be a comma-separated list of SQL
     * literals such as 1,2 or 'A','B'. With false, the listed rows stay and all others go. SQLite
     * accepts an empty list: "" with true deletes nothing, and with false deletes every row.
     */
    public boolean deleteMultiple(String DATABASE_TABLE, String KEY_ROWID, String rowStringId, Boolean deleteListed) {

        if (deleteListed) {
            return db.delete(DATABASE_TABLE, KEY_ROWID + " IN(" + rowStringId + ")", null) > 0;
        } else {
            return db.delete(DATABASE_TABLE, KEY_ROWID + " NOT IN(" + rowStringId + ")", null) > 0;
        }
    }

    /**
     * As deleteMultiple, limited to the rows whose second key is in rowStringId2, a
     * comma-separated list such as '25','26'.
     */
    public boolean deleteMultipleOnTwo(String DATABASE_TABLE, String KEY_ROWID, String rowStringId, Boolean IsNumericId, String KEY_ROWID2, String rowStringId2) {
        // Only the second list is parsed and bound, one ? per value; the first is still pasted as
        // written. literalValues always yields at least one value, so the clause is never IN(); an
        // empty rowStringId2 becomes one empty string and matches only rows whose second key is
        // ''.
        String[] list = literalValues(rowStringId2);
        String second = " AND " + KEY_ROWID2 + " IN(" + placeholders(list.length) + ")";
        // Here IsNumericId chooses IN or NOT IN for the first key, as deleteListed does in
        // deleteMultiple.
        if (IsNumericId) {
            return db.delete(DATABASE_TABLE, KEY_ROWID + " IN(" + rowStringId + ")" + second, list) > 0;
        } else {
            return db.delete(DATABASE_TABLE, KEY_ROWID + " NOT IN(" + rowStringId + ")" + second, list) > 0;
        }
    }

    public boolean deleteOneOnTwoCondition(String DATABASE_TABLE, String KEY_ROWID, String rowNumericId, String rowStringId, Boolean IsNumericId, String KEY_ROWID2, String rowNumericId2) {
        // With true, each key is written as an SQL literal, unwrapped by literalValue and bound,
        // so 'abc' and abc both match the text abc. A list keeps only its first value.
        if (IsNumericId)
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=? AND " + KEY_ROWID2 + "=?", new String[]{literalValue(rowNumericId), literalValue(rowNumericId2)}) > 0;
        else
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * Same as the two-key form with a third key joined by AND; false still matches only the first
     * key, against rowStringId.
     */
    public boolean deleteOneOnThreeCondition(String DATABASE_TABLE, String KEY_ROWID, String rowNumericId, String KEY_ROWID2, String rowNumericId2, String KEY_ROWID3, String rowNumericId3, String rowStringId, Boolean IsNumericId) {
        if (IsNumericId)
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=? AND " + KEY_ROWID2 + "=? AND " + KEY_ROWID3 + "=?",
                    new String[]{literalValue(rowNumericId), literalValue(rowNumericId2), literalValue(rowNumericId3)}) > 0;
        else
            return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * Deletes the rows whose first key matches and whose second key is in rowNumericId2, a
     * comma-separated list such as 'P1','P2'. As in deleteMultiple, false turns IN into NOT IN:
     * the listed rows are kept and the first key's other rows deleted.
     */
    public boolean deleteAllOnMultiple(String DATABASE_TABLE, String KEY_ROWID, String rowNumericId, String rowStringId, Boolean deleteListed, String KEY_ROWID2, String rowNumericId2) {
        // Example: rowNumericId 'C1' and rowNumericId2 '7','8' give KEY_ROWID=? AND KEY_ROWID2
        // IN(?,?) with C1, 7 and 8 bound. The first key's value always sits at index 0, before the
        // list.
        String[] list = literalValues(rowNumericId2);
        String[] args = new String[list.length + 1];
        args[0] = literalValue(rowNumericId);
        System.arraycopy(list, 0, args, 1, list.length);
        String in = deleteListed ? " IN(" : " NOT IN(";
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=? AND " + KEY_ROWID2 + in + placeholders(list.length) + ")", args) > 0;
    }

    /**
     * Clears the rows but keeps the table. For AUTOINCREMENT tables the next id continues from the
     * old highest one, because sqlite_sequence is left as it is.
     */
    public boolean deleteAll(String DATABASE_TABLE) {
        return db.delete(DATABASE_TABLE, null, null) > 0;
    }

    /**
     * Runs the SQL as given with no bound arguments; the caller owns the cursor and must close it.
     */
    public Cursor getAll(String select) {
        return db.rawQuery(select, null);
    }

    public Cursor getSingle(String select) throws SQLException {
        // The result of moveToFirst is dropped, so an empty result still returns a cursor; callers
        // must check getCount before reading a column.
        Cursor mCursor = db.rawQuery(select, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * True when at least one row has the value in the column.
     */
    public boolean checkIfRecordExist(String DATABASE_TABLE, String KEY_ROWID, String value) {
        // Table and column names are pasted in and the value is bound. LIMIT 1 stops at the first
        // match, so the count is 0 or 1. A null value makes rawQuery throw, because selection
        // arguments cannot be null.
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + DATABASE_TABLE + " WHERE " + KEY_ROWID + "=? LIMIT 1", new String[]{value});
        try {
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally, so the cursor is released even when getCount throws.
            cursor.close();
        }
    }

    /**
     * True when at least one row has all three values in their columns.
     */
    public boolean checkRecordWithCondition(String DATABASE_TABLE, String KEY_ROWID, String value, String KEY_ROWID2, String value2, String KEY_ROWID3, String value3) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + DATABASE_TABLE + " WHERE " + KEY_ROWID + "=? AND " + KEY_ROWID2 + "=? AND " + KEY_ROWID3 + "=? LIMIT 1",
                new String[]{value, value2, value3});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Like delete: a numeric key is pasted as written and a string key is bound. Columns absent
     * from args keep their values. Returns true when at least one row changed.
     */
    public boolean update(String DATABASE_TABLE, ContentValues args, String KEY_ROWID, String rowNumericId, String rowStringId, Boolean IsNumericId) {
        if (IsNumericId)
            return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowNumericId, null) > 0;
        else
            return db.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * With true, both keys are pasted and joined with AND; with false, only the first key is
     * matched, against rowStringId.
     */
    public boolean updateOnTwoConditions(String DATABASE_TABLE, ContentValues args, String KEY_ROWID, String rowNumericId, String rowStringId, Boolean IsNumericId, String KEY_ROWID2, String rowNumericId2) {
        if (IsNumericId)
            return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowNumericId + " and " + KEY_ROWID2 + "=" + rowNumericId2, null) > 0;
        else
            return db.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * With true, the three keys are SQL literals unwrapped by literalValue and bound, as in
     * deleteOneOnThreeCondition.
     */
    public boolean updateOnThreeConditions(String DATABASE_TABLE, ContentValues args, String KEY_ROWID, String rowNumericId, String KEY_ROWID2, String rowNumericId2, String KEY_ROWID3, String rowNumericId3, String rowStringId, Boolean IsNumericId) {
        if (IsNumericId)
            return db.update(DATABASE_TABLE, args, KEY_ROWID + "=? and " + KEY_ROWID2 + "=? and " + KEY_ROWID3 + "=?",
                    new String[]{literalValue(rowNumericId), literalValue(rowNumericId2), literalValue(rowNumericId3)}) > 0;
        else
            return db.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[]{rowStringId}) > 0;
    }

    /**
     * Both branches match on both keys. With true, the values are pasted as written; with false,
     * rowNumericId and rowNumericId2 are bound exactly as given, so they must be plain values
     * without quotes. The row count is logged before the check.
     */
    public boolean updateJio(String DATABASE_TABLE, ContentValues args, String KEY_ROWID, String rowNumericId, String KEY_ROWID2, String rowNumericId2, String rowStringId, Boolean IsNumericId) {

        if (IsNumericId) {
            int result = db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowNumericId + " and " + KEY_ROWID2 + "=" + rowNumericId2, null);
            Log.d("update", "onResponse update result =" + result);
            return result > 0;
        } else {
            int result = db.update(DATABASE_TABLE, args, KEY_ROWID + "=? and " + KEY_ROWID2 + "=?", new String[]{rowNumericId, rowNumericId2});
            Log.d("update", "onResponse update result2 =" + result);
            return result > 0;
        }
    }

    /**
     * Starts an exclusive transaction on db. A failure is only logged, so the statements that
     * follow then run outside any transaction. Pair it with EndTransaction on the same thread.
     */
    public void BeginTransaction() {
        try {
            Log.d("MyLog BeginTranction 1", "BeginTransaction");
            db.beginTransaction();
            Log.d("MyLog BeginTranction 2", "BeginTransaction");
        } catch (Exception e) {
            Log.d("MyLog BeginTranction e", "" + e.getMessage());
        }
    }

    public void EndTransaction() {
        try {
            // Success is marked before ending, so everything run since BeginTransaction is
            // committed, including work done after a swallowed error; nothing in this class rolls
            // back.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {

        }

    }

    /**
     * Returns null, with only a log line, when the SQL does not compile. The statement belongs to
     * db, so it is usable only while that connection stays open, and it can be bound and run many
     * times.
     */
    public SQLiteStatement compileStatment(String Query) {
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = db.compileStatement(Query);
        } catch (Exception e) {
            Log.d("MyLog 22 Exception ", "" + e.getMessage());
        }
        return sqLiteStatement;
    }

    public void bulkInsertion(SQLiteStatement sqLiteStatement) {
        try {
            // Every failure, including a null statement from compileStatment or a constraint
            // error, is dropped without a log, and the caller carries on. Bindings stay on the
            // statement after execute, so a caller that rebinds for each row must set every
            // parameter.
            sqLiteStatement.execute();

        } catch (Exception e) {

        }
    }

    /**
     * Callers of the helpers above hand key values over already written as SQL literals ('abc'
     * with inner quotes doubled, or a bare number), alone or as a comma-separated list. This
     * turns them back into plain values, which are then bound as arguments.
     */
    private static String[] literalValues(String literals) {
        // Example: 'O''Neil', 12 gives O'Neil and 12. The doubled quote inside quotes adds one
        // quote and skips the next character, the comma outside quotes ends a value, and the space
        // outside quotes is dropped. Whitespace and commas inside quotes are kept.
        ArrayList<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < literals.length(); i++) {
            char ch = literals.charAt(i);
            if (ch == '\'') {
                if (quoted && i + 1 < literals.length() && literals.charAt(i + 1) == '\'') {
                    value.append(ch);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (quoted) {
                value.append(ch);
            } else if (ch == ',') {
                values.add(value.toString());
                value.setLength(0);
            } else if (!Character.isWhitespace(ch)) {
                value.append(ch);
            }
        }
        // The last value is added after the loop, so the result always has at least one entry: an
        // empty input gives one empty string, and a trailing comma gives an empty last value.
        values.add(value.toString());
        return values.toArray(new String[0]);
    }

    private static String literalValue(String literal) {
        // Returns the first value only; a null input throws in literalValues.
        return literalValues(literal)[0];
    }

    private static String placeholders(int count) {
        // Example: 3 gives ?,?,? and 0 gives an empty string, which never happens here because
        // literalValues always returns at least one value.
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i != 0)
                marks.append(",");
            marks.append("?");
        }
        return marks.toString();
    }


}
