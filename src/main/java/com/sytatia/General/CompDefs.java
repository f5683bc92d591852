/*
 * Loads company-wide settings from the local Common table into static fields that other code
 * reads. SetCompanyDefs first makes sure the table and its added columns exist, then copies one
 * row's values, turning integer flags into booleans only when the stored value is exactly 1. Two
 * company checks then force some price permissions on, whatever the stored values say.
 */
package com.sytatia.General;

import android.database.Cursor;

import com.sytatia.Database.DBAdapter;

public class CompDefs {

    public static int erpSoftware;
    public static String agentNum;
    public static String agentName;
    public static boolean changeNettoEnabled;
    public static boolean changeBrutoEnabled;
    public static String showPrices = "";
    public static boolean allowPrice0;
    public static boolean changePrice0;
    /**
     * Stays 100 until SetCompanyDefs reads a stored value.
     */
    public static float maxDiscount = 100;

    public static void SetCompanyDefs() {

        String fldStr;
        int fldInt;
        float fldNum;

        // These statements run on every call, so each must be harmless when the table or column
        // already exists; the UPDATEs give NULL ShowPrices and MaxDiscount the same values as the
        // column defaults.
        DBAdapter.runCommand("CREATE TABLE IF NOT EXISTS Common(ErpSoftware,UpdDate,IsManager,Agent,AgentName,ChangeNettoEnabled,ChangeBrutoEnabled,ShowPrices,AllowPrice0,ChangePrice0)");
        DBAdapter.runCommand("ALTER TABLE Common ADD Agent DEFAULT 0");
        DBAdapter.runCommand("ALTER TABLE Common ADD AgentName DEFAULT ''");
        DBAdapter.runCommand("ALTER TABLE Common ADD ChangeNettoEnabled DEFAULT 0");
        DBAdapter.runCommand("ALTER TABLE Common ADD ChangeBrutoEnabled DEFAULT 0");
        DBAdapter.runCommand("ALTER TABLE Common ADD ShowPrices DEFAULT ''");
        DBAdapter.runCommand("ALTER TABLE Common ADD AllowPrice0 DEFAULT 0");
        DBAdapter.runCommand("ALTER TABLE Common ADD ChangePrice0 DEFAULT 0");
        DBAdapter.runCommand("UPDATE Common SET ShowPrices = '' WHERE ShowPrices IS NULL");
        DBAdapter.runCommand("ALTER TABLE Common ADD MaxDiscount DEFAULT 100");
        DBAdapter.runCommand("UPDATE Common SET MaxDiscount = 100 WHERE MaxDiscount IS NULL");

        Cursor cCommon = DBAdapter.runQuery("SELECT * FROM Common");
        // A null cursor returns before dateTime is reset, leaving every static as it was.
        if (cCommon == null)
            return;

        dateTime = "";

        // With no rows, dateTime becomes empty while the other fields keep their previous values.
        if (cCommon.getCount() == 0) {
            cCommon.close();
            return;
        }

        fldInt = DBAdapter.GetIntField(cCommon,"ErpSoftware");
        erpSoftware = fldInt;

        fldStr = DBAdapter.GetTextField(cCommon,"UpdDate");
        dateTime = fldStr;

        fldInt = DBAdapter.GetIntField(cCommon,"IsManager");
        isManager = (fldInt == 1);

        fldStr = DBAdapter.GetTextField(cCommon,"Agent");
        agentNum = fldStr;

        fldStr = DBAdapter.GetTextField(cCommon,"AgentName");
        agentName = fldStr;

        fldInt = DBAdapter.GetIntField(cCommon,"ChangeNettoEnabled");
        changeNettoEnabled = (fldInt == 1);

        fldInt = DBAdapter.GetIntField(cCommon,"ChangeBrutoEnabled");
        changeBrutoEnabled = (fldInt == 1);

        fldStr = DBAdapter.GetTextField(cCommon,"ShowPrices");
        showPrices = fldStr;

        fldInt = DBAdapter.GetIntField(cCommon,"AllowPrice0");
        allowPrice0 = (fldInt == 1);

        fldInt = DBAdapter.GetIntField(cCommon,"ChangePrice0");
        changePrice0 = (fldInt == 1);

        fldNum = DBAdapter.GetNumField(cCommon,"MaxDiscount");
        maxDiscount = fldNum;

        // Substring match, so any CompanyID containing "22", such as "122" or "2201", enables net
        // price changes; CompanyID must not be null at this point.
        if (AppDefs.CompanyID.contains("22"))
            changeNettoEnabled = true;

        // Company 215 gets all four price permissions regardless of the stored flags.
        if (AppDefs.companyNum == 215) {
            allowPrice0 = true;
            changeBrutoEnabled = true;
            changeNettoEnabled = true;
            changePrice0 = true;
        }

        cCommon.close();

    }

    public static String dateTime;

    public static boolean isManager;


}
