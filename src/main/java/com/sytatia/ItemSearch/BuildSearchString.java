/*
 * Builds the SQL item search into the shared Common.searchQuery from the search settings held in
 * Common. BuildSearchItemQuery is the entry point: it lets one builder start the query according
 * to searchBy, then appends the sold filter, the sort group filter and ORDER BY orderBy. A name
 * search splits the text into words collected in the static searchWords and requires every word in
 * ItemName. All state here is static and carries over between calls.
 */
package com.sytatia.ItemSearch;

import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.LogW;

///////////////////////////////////////////////////////////////////////////////////
//
//                                  BuildSearchString
//
///////////////////////////////////////////////////////////////////////////////////
public class BuildSearchString {
    private static String searchWords;
    private static String queryText;
    /**
     * Public and inserted unescaped after ORDER BY, so it must hold a valid column expression.
     */
    public static String orderBy = "ItemKey";
    private static String sortField;

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                                BuildSearchItemQuery
    //
    //
    //////////////////////////////////////////////////////////////////////////////////
    public static void BuildSearchItemQuery ()
    {
        LogW.d("BuildSearchString", "SearchBy = " + Integer.toString(Common.searchBy));
        // If searchBy is not 1, 2 or 3, no builder runs and searchQuery keeps its old text, which
        // the clauses below are then appended to.
        if (Common.searchBy == 1)
        {
            BuildSearchByItemKey();
        }

        if (Common.searchBy == 2)
        {
            BuildSearchByItemName();
        }

        if (Common.searchBy == 3)
        {
            BuildSearchBySuppItemKey();
        }

        if (Common.searchSold) {
            Common.searchQuery = Common.searchQuery + " AND Sold = 1";
        }

        sortField = "Sort";
        // For company "96" the sort group filter uses the ItemAlt column instead of Sort.
        if (AppDefs.CompanyID.compareTo("96")==0) sortField = "ItemAlt";
        // An ItemSort of "0" means no group filter. Any other value must match the sort field
        // exactly.
        if (Common.ItemSort.compareTo("0") != 0){
            Common.searchQuery = Common.searchQuery + " AND " + sortField + " = '" + Common.ItemSort + "'";
        }

        // ORDER BY is appended last because it must follow every WHERE condition.
        Common.searchQuery = Common.searchQuery + " ORDER BY " + orderBy;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                                BuildSearchByItemKey
    //
    //
    //////////////////////////////////////////////////////////////////////////////////
    private static void BuildSearchByItemKey (){
        // Substring match: a search text of 12 gives ItemKey LIKE '%12%'.
        Common.searchQuery = "SELECT * FROM Items WHERE Enabled = 1 AND Active > 0 AND ItemKey LIKE '%"+Common.searchText.replace("'","''")+"%'";
        if (Common.searchBy == 4) Common.searchQuery = Common.searchQuery + " AND Sold = 1";
        if (Common.searchInList) Common.searchQuery = Common.searchQuery + " AND InList = 1";

    }

    private static void BuildSearchBySuppItemKey (){
        Common.searchQuery = "SELECT * FROM Items WHERE Enabled = 1 AND Active > 0 AND SuppItemKey LIKE '%"+Common.searchText.replace("'","''")+"%'";
        if (Common.searchInList) Common.searchQuery = Common.searchQuery + " AND InList = 1";
    }


    //////////////////////////////////////////////////////////////////////////////////
    //
    //                               BuildSearchByItemName
    //
    //
    //////////////////////////////////////////////////////////////////////////////////
    private static void BuildSearchByItemName ()
    {
        // Reset because the field is static and would otherwise still hold the words from the
        // previous search.
        searchWords = "";
        // Splitting on a single space leaves empty pieces for repeated spaces. For example, "red
        // cup" gives ["red", "", "cup"], and processWord drops the empty piece.
        String[] splits = Common.searchText.split(" ");
        for (int ii=0;ii<splits.length;ii++)
        {
            processWord(splits[ii]);
        }

        LogW.d("BuildSearchString", "searchWords = " + searchWords);
        Common.searchQuery = "SELECT * FROM Items WHERE Enabled = 1 AND Active > 0";
        if (Common.searchInList) {Common.searchQuery = Common.searchQuery + " AND InList = 1";}

        Common.searchQuery = Common.searchQuery + " AND " + getWhere(searchWords);
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                                    getWhere
    //
    //
    //////////////////////////////////////////////////////////////////////////////////
    private static String getWhere(String searchStr)
    {
        // No words means no name filter, and (1=1) keeps the trailing AND in the query valid.
        if (searchStr.length()==0) return " (1=1)";

        String[] splits = searchStr.split(" ");

        // index 0 is the empty part before the leading space
        String where = "";
        // For " red cup" the result is (ItemName LIKE '%red%') AND (ItemName LIKE '%cup%').
        for (int ii=1;ii<splits.length;ii++)
        {
            if (ii>1) where += " AND ";

            where += "(ItemName LIKE '%" + splits[ii].replace("'","''") + "%')";
        }

        LogW.d("BuildSearchString",where);
        return where;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                                    processWord
    //
    //
    //////////////////////////////////////////////////////////////////////////////////
    private static void processWord(String word)
    {
        // Each kept word gets a leading space, which is why getWhere skips index 0.
        if (!word.isEmpty())
        {
            searchWords += " " + word;
        }
    }
}
