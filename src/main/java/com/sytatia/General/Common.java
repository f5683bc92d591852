package com.sytatia.General;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.sytatia.CustDetails.CustDetailsGrid;
import com.sytatia.Database.DBAdapter;
import com.sytatia.Database.DBDocs;
import com.sytatia.Ftp.FtpCommon;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * State shared by the screens (current customer, order, item, search and dialog texts) and the
 * helpers that fill it. -1 in docId, docLineId, duplicateId and activeField means "none".
 */
public class Common {

    // current customer
    public static String custKey = "";
    public static String custName = "";
    public static String plist = "0";
    public static String spcPlist = "0";
    public static float custVat = 1;
    public static boolean custDisabled;
    public static String custCity = "";
    public static String custGroup = "";
    public static String custGroupName = "";

    // current order and line
    public static int docId = -1;
    public static int docLineId = -1;
    public static int duplicateId = -1;
    public static String docNum = "";
    public static String docType = "";
    public static String docTarget = "";
    public static String custOrd = "";
    public static String deliveryAddress = "";
    public static String textField = "";
    public static String shipper = "";
    public static String ShowStatus = "0";
    public static boolean inCatalog;
    public static boolean showCatalog;
    public static boolean gotoOrder;
    public static int activeField = -1;
    public static float vatFactor = 1.17f;
    public static float totalSum;

    // current item
    public static String itemKey = "";
    public static String itemName = "";
    public static String itemAlt = "";
    public static String qty = "";
    public static String bonus = "";
    public static String Price = "";
    public static String batchNum = "";
    public static Float origNetto;
    public static String barcode = "";
    public static String webLink = "";

    // sales and deals
    public static int activeSaleType;
    public static int activeSaleID;
    public static String activeSaleName = "";
    public static int activeSaleQtty;
    public static int activeSaleDiscRate;
    public static int saleQtty;
    public static float salePrice;

    // item search
    public static String searchText = "";
    public static String searchQuery = "";
    public static int searchBy;
    public static boolean searchInList;
    public static boolean searchSold;
    public static boolean search316;
    public static boolean dynamicSearch;
    public static boolean itemsOnly;
    public static String ItemSort = "0";
    public static String ItemSortName = "כל הקבוצות";

    // catalog and pictures
    public static String categoryId = "";
    public static String subCategoryId = "";
    public static String subCategoryName = "";
    public static String imageName = "";
    public static String imagePath = "";
    public static String imageId = "";
    public static int imageSeq;
    public static int ImagesCount;
    public static int ImagePointer;
    public static boolean stopTheService;
    public static boolean BackgroundImportActive;
    public static Bitmap MissingPicture;
    public static Bitmap ShoppingCart;
    public static Bitmap titleLogo;

    // dates, mail, receipts, location
    public static String DateSelected = "";
    public static String DateFrom = "";
    public static String DateTo = "";
    public static String salesFirst = "";
    public static String salesLast = "";
    public static String mailRequest = "";
    public static String rcpId = "";
    public static String rcpNum = "";
    public static String cityName = "";
    public static String streetName = "";

    // navigation and dialogs
    public static boolean goHome;
    public static boolean goCustList;
    public static boolean companyActive;
    public static int appType;
    public static String msgText = "";
    public static int msgBackColor = 0xFFC0FFFF;

    // AgentOrders.Type of the agent totals on the home screen
    private static final int ORDERS = 1, SALES = 2, COLLECTION = 3;

    // Nothing in the code says what disables the app, and this runs before the databases open.
    public static boolean AppDisabled() {
        return false;
    }

    public static String getCustKey() {
        return custKey;
    }

    /**
     * Loads the Custs row with this rowid (the customer lists keep rowids as row texts). docId and
     * duplicateId are left as they are.
     */
    public static void GetCust(String custsRowid) {
        Cursor c = DBAdapter.runQuery("SELECT * FROM Custs WHERE rowid = ?", new String[] {custsRowid});
        custKey = DBAdapter.GetTextField(c, "CustKey");
        custName = DBAdapter.GetTextField(c, "CustName");
        plist = DBAdapter.GetTextField(c, "PList");
        spcPlist = DBAdapter.GetTextField(c, "SpcPlist");
        c.close();
    }

    public static String getCustName(String custKey) {
        return getText("SELECT CustName FROM Custs WHERE CustKey = ?", custKey);
    }

    public static String getItemName(String itemKey) {
        return getText("SELECT ItemName FROM Items WHERE ItemKey = ?", itemKey);
    }

    public static String getDocName(String docType) {
        return CustDetailsGrid.getDocName(docType);
    }

    /**
     * Bank code to name; an empty code is a cash line.
     */
    public static String getBankName(String bankCode) {
        String code = Utils.getFld(bankCode).trim();
        if (code.length() == 0) return "מזומן";
        if (!Utils.isNumeric(code)) return "";
        switch (Integer.parseInt(code)) {
            case 4: return "יהב";
            case 9: return "הדואר";
            case 10: return "לאומי";
            case 11: return "דיסקונט";
            case 12: return "הפועלים";
            case 13: return "אגוד";
            case 14: return "אוצר החייל";
            case 17: return "מרכנתיל";
            case 20: return "מזרחי טפחות";
            case 26: return "יובנק";
            case 31: return "הבינלאומי";
            case 46: return "מסד";
            case 52: return "פועלי אגודת ישראל";
            case 54: return "ירושלים";
            default: return "";
        }
    }

    /**
     * "1,250" gives 1250; an empty text gives 0.
     */
    public static float getNumber(String text) {
        if (text.length() == 0) return 0;
        return Utils.getFormatedNumber(text);
    }

    public static String GetNumber(String text) {
        return Float.toString(getNumber(text));
    }

    public static String getStock(float stock) {
        return Utils.Format(stock, "#,##0.##");
    }

    // ---------------------------------------------------------------- orders (Documents.db3)

    /**
     * Per-order state for a new or continued order of the current customer. docId becomes the
     * customer's open (Status 0) order, or -1.
     */
    public static void startOrder() {
        itemsOnly = false;
        showCatalog = false;
        docLineId = -1;
        Cursor c = DBDocs.runQuery("SELECT ID FROM DocsH WHERE Status = 0 AND CustKey = ?", new String[] {custKey});
        docId = (c.getCount() == 0) ? -1 : c.getInt(0);
        c.close();
    }

    /**
     * Inserts an open (Status 0) header for the current customer and makes it the current order.
     */
    public static void createNewOrder(Activity act) {
        DBDocs.runCommand("INSERT INTO DocsH (DocNo, DocType, DocDate, DueDate, CustKey, CustName, MailTo, tDisc, Remark, CustOrd, PhoneOrder, Status)" +
                " VALUES (0, 4, ?, ?, ?, ?, '', 0, '', '', -1, 0)",
                new Object[] {Utils.GetDateTime("yyMMddHHmm"), Utils.GetDateTime("yyMMdd"), custKey, custName});
        Cursor c = DBDocs.runQuery("SELECT last_insert_rowid()");
        docId = c.getInt(0);
        c.close();
        LogW.d("Common", "new order " + docId + " for " + custKey);
    }

    public static void deleteOrder() {
        DBDocs.runCommand("DELETE FROM Docs WHERE DocID = ?", new Object[] {docId});
        DBDocs.runCommand("DELETE FROM DocsH WHERE ID = ?", new Object[] {docId});
        docId = -1;
    }

    /**
     * The item keys of the current order, quoted and comma separated, for an IN (...) list.
     */
    public static String getItemsInOrder() {
        String list = "";
        Cursor c = DBDocs.runQuery("SELECT DISTINCT ItemKey FROM Docs WHERE DocID = ?", new String[] {Integer.toString(docId)});
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            if (i > 0) list += ",";
            list += "'" + Utils.GetSqlStr(Utils.getFld(c.getString(0))) + "'";
        }
        c.close();
        return list;
    }

    /**
     * Company 45: adds table Pikadon (the deposit items of the sent lines, Qtty = Qtty + Bonus,
     * Price = deposit item's Price1) to the NewOrder.db3 that SendOrder has just built.
     */
    public static void AddPikadon() {
        DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS Pikadon(ItemKey, PikadonKey)");
        DBAdapter.runCommand("ATTACH ? AS out", new Object[] {FtpCommon.localFileName});
        DBAdapter.runCommand("CREATE TABLE out.Pikadon AS" +
                " SELECT d.DocID, d.ItemKey, p.PikadonKey, IFNULL(d.Qtty, 0) + IFNULL(d.Bonus, 0) AS Qtty, i.Price1 AS Price" +
                " FROM out.Docs AS d INNER JOIN Pikadon AS p ON d.ItemKey = p.ItemKey" +
                " INNER JOIN Items AS i ON p.PikadonKey = i.ItemKey");
        DBAdapter.runCommand("DETACH out");
    }

    // ---------------------------------------------------------------- item rules

    /**
     * Items.VatSw 1 marks an item without VAT.
     */
    public static void setVatFactor(String itemKey) {
        Utils.SetVatFactor();
        Cursor c = DBAdapter.runQuery("SELECT VatSw FROM Items WHERE ItemKey = ?", new String[] {itemKey});
        if (c == null) return;
        if (c.getCount() > 0 && c.getInt(0) == 1) vatFactor = 1;
        c.close();
    }

    public static float getItemPrice(String itemKey) {
        com.sytatia.Price.Price price = new com.sytatia.Price.Price();
        price.setPrice(itemKey);
        return price.netto;
    }

    /**
     * Items.Price2, the lowest netto allowed; 0 means no minimum.
     */
    public static float getMinPrice(String itemKey) {
        Cursor c = DBAdapter.runQuery("SELECT Price2 FROM Items WHERE ItemKey = ?", new String[] {itemKey});
        if (c == null) return 0;
        float p = (c.getCount() > 0) ? c.getFloat(0) : 0;
        c.close();
        return p;
    }

    public static boolean kneKabelFound() {
        return rowFound("SELECT ItemKey FROM KneKabel WHERE ItemKey = ?", itemKey);
    }

    /**
     * Company 334 (as Order.itemInSale): the OSLS sale whose SLS1 lines hold the item. Without one,
     * activeSaleType is 0.
     */
    public static void setActiveSale(String itemKey) {
        activeSaleType = 0;
        if (AppDefs.companyNum != 334) return;
        Cursor c = DBAdapter.runQuery("SELECT OSLS.* FROM OSLS INNER JOIN SLS1 ON OSLS.ID = SLS1.SlsID WHERE SLS1.ItemKey = ?", new String[] {itemKey});
        if (c == null) return;
        if (c.getCount() > 0) {
            activeSaleType = DBAdapter.GetIntField(c, "SlsType");
            activeSaleID = DBAdapter.GetIntField(c, "ID");
            activeSaleName = Utils.getFld(DBAdapter.GetTextField(c, "Description"));
            activeSaleQtty = DBAdapter.GetIntField(c, "TotalQty");
            activeSaleDiscRate = DBAdapter.GetIntField(c, "SpcDisc");
        }
        c.close();
    }

    /**
     * Company 330 (as ShowCatalog.dekelSale): the SLS1 line of itemKey gives the least quantity
     * (saleQtty) and the special price (salePrice).
     */
    public static boolean setDekelSale() {
        if (AppDefs.companyNum != 330) return false;
        Cursor c = DBAdapter.runQuery("SELECT Qtty, Price FROM SLS1 WHERE ItemKey = ?", new String[] {itemKey});
        if (c == null) return false;
        boolean found = c.getCount() > 0;
        if (found) {
            saleQtty = c.getInt(0);
            salePrice = c.getFloat(1);
        }
        c.close();
        return found;
    }

    /**
     * Sets imageName to the item's CatalogItems.ImageName; true when that file is in imagesDir.
     */
    public static boolean pictureFound() {
        imageName = getText("SELECT ImageName FROM CatalogItems WHERE ItemKey = ?", itemKey);
        return imageName.length() > 0 && new File(AppDefs.imagesDir + imageName).exists();
    }

    public static boolean pdfFound() {
        return new File(AppDefs.imagesDir + itemKey + ".pdf").exists();
    }

    public static boolean webLinkFound() {
        webLink = getText("SELECT WebLink FROM Items WHERE ItemKey = ?", itemKey);
        return webLink.length() > 0;
    }

    /**
     * A catalog listing that is not a numbered sub-category (previous sales, all, search, in order).
     */
    public static boolean specialCategory() {
        return !Utils.isNumeric(subCategoryId);
    }

    // ---------------------------------------------------------------- data database

    public static boolean tableExists(String table) {
        return rowFound("SELECT type FROM sqlite_master WHERE name = ?", table);
    }

    public static void detachDataDbs() {
        Cursor q = DBAdapter.runQuery("PRAGMA database_list");
        for (int i = 0; i < q.getCount(); i++) {
            q.moveToPosition(i);
            if (!q.getString(1).contains("main"))
                DBAdapter.runCommand("DETACH " + q.getString(1));
        }
        q.close();
    }

    /**
     * Hours from the data's update time (Common.UpdDate, read into CompDefs.dateTime as
     * "dd/MM/yy HH:mm") to now; 0 when that text is not in this format.
     */
    public static int getUpdateTimeDiff() {
        try {
            SimpleDateFormat upd = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.US);
            String updTime = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(upd.parse(Utils.getFld(CompDefs.dateTime)));
            return Utils.DateDiff("h", Utils.GetDateTime("yyyyMMddHHmm"), updTime);
        } catch (ParseException e) {
            LogW.d("Common", "UpdDate not dd/MM/yy HH:mm: " + CompDefs.dateTime);
            return 0;
        }
    }

    public static void setAgentCode() {
        AppDefs.agentCode = Utils.getFld(CompDefs.agentNum);
    }

    public static boolean custSalesFound() {
        return rowFound("SELECT CustKey FROM CustSales LIMIT 1");
    }

    public static boolean agentSalesFound() {
        return rowFound("SELECT Agent FROM AgentSales WHERE Agent = ?", AppDefs.agentCode);
    }

    public static float getAgentOrders() {
        return agentTotal(ORDERS);
    }

    public static float getAgentSales() {
        return agentTotal(SALES);
    }

    public static float getAgentCollection() {
        return agentTotal(COLLECTION);
    }

    public static String getOrdersRank() {
        return agentRank(ORDERS);
    }

    public static String getSalesRank() {
        return agentRank(SALES);
    }

    public static String getCollectionRank() {
        return agentRank(COLLECTION);
    }

    // Mail requests are a paid service and nothing in the code says who subscribed to it.
    public static boolean mailRequestsActive() {
        return false;
    }

    // ---------------------------------------------------------------- helpers

    // The agent's AgentOrders total of one type.
    private static float agentTotal(int type) {
        Cursor c = DBAdapter.runQuery("SELECT SUM(Total) FROM AgentOrders WHERE Agent = ? AND Type = CAST(? AS INTEGER)",
                new String[] {AppDefs.agentCode, Integer.toString(type)});
        if (c == null) return 0;
        float total = c.getFloat(0);
        c.close();
        return total;
    }

    // 1 + the number of agents whose AgentOrders total of this type is higher; "" without a total.
    private static String agentRank(int type) {
        if (agentTotal(type) == 0) return "";
        Cursor c = DBAdapter.runQuery("SELECT COUNT(*) + 1 FROM (SELECT SUM(Total) AS T FROM AgentOrders WHERE Type = CAST(? AS INTEGER) GROUP BY Agent)" +
                " WHERE T > (SELECT SUM(Total) FROM AgentOrders WHERE Type = CAST(? AS INTEGER) AND Agent = ?)",
                new String[] {Integer.toString(type), Integer.toString(type), AppDefs.agentCode});
        if (c == null) return "";
        String rank = c.getString(0);
        c.close();
        return rank;
    }

    // First column of the first row, "" when there is none.
    private static String getText(String sql, String... args) {
        Cursor c = DBAdapter.runQuery(sql, args);
        if (c == null) return "";
        String s = (c.getCount() > 0) ? Utils.getFld(c.getString(0)) : "";
        c.close();
        return s;
    }

    private static boolean rowFound(String sql, String... args) {
        Cursor c = DBAdapter.runQuery(sql, args);
        if (c == null) return false;
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }
}
