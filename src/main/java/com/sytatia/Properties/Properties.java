/*
 * Builds and runs a scrollable settings screen. onCreate lays out two-cell rows, a value cell
 * followed by its header label, for stored application settings, plus a grid of button-colour
 * choices, and each clickable cell carries a numeric id. onClick dispatches on that id. It flips
 * in-memory values held in AppDefs, Utils, ShowCatalog or FtpCommon, rewrites the matching cell
 * through Utils.setCellText and usually saves the value with an UPDATE on the AppDefs table via
 * DBComp. Some ids open other activities, using the id as the request code, and onActivityResult
 * refreshes a label or saves when they return. The helper methods share currentFont and row4, and
 * row4 only exists once onCreate has run.
 */
package com.sytatia.Properties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatia.Database.DBComp;
import com.sytatia.Ftp.FtpCommon;
import com.sytatia.General.AppDefs;
import com.sytatia.General.Common;
import com.sytatia.General.HandyColor;
import com.sytatia.General.LogW;
import com.sytatia.General.Utils;
import com.sytatia.catalog.ShowCatalog;
import com.sytatia.reports.ShowDeviceProperties;

public class Properties extends Activity implements View.OnClickListener {

    /**
     * Vertical container for every row; it is wrapped in the ScrollView at the end of onCreate.
     */
    private LinearLayout root;
    /**
     * Holds only the colour header button, so changeButtonColor can clear and rebuild it without
     * touching other rows.
     */
    private LinearLayout row4;
    private ScrollView scroll;
    /**
     * Background of the 1–5 picker cells in the images-per-row row.
     */
    private int keybdColor = 0xFF80C0FF;
    /**
     * Sizes used when Utils.deviceCode matches none of the cases in onCreate.
     */
    private int height = 25;
    private int width = 110;
    private int headerWidth = 180;
    /**
     * Id of the font row that changeFont edits; selectCurrentFont sets it and changeAllFonts steps
     * it through 1001–1005.
     */
    private int currentFont = Utils.bigFont;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
    	Utils.setResolution(this);
        // Picks cell sizes per device code; any other code keeps the field defaults of 180, 110
        // and 25.
        if(Utils.deviceCode == 0) {
        	headerWidth = 200;
        	width = 110;
            height = 30;
        } else if(Utils.deviceCode == 1) {
        	headerWidth = 110;
        	width = 110;
            height = 60;
        } else if(Utils.deviceCode == 10) {
        	headerWidth = 120;
        	width = 110;
            height = 25;
        } else if(Utils.deviceCode == 11) {
        	headerWidth = 110;
        	width = 110;
            height = 40;
        }
        LogW.d("Properties", Integer.toString(Utils.deviceCode) + ":" + Integer.toString(height));
        
        root = new LinearLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.setOrientation(LinearLayout.VERTICAL);

        // Device properties
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Real pixel size of the default display, shown in the first row.
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);       
        LinearLayout row;
        root.addView(Utils.CreateTitle(this,"הגדרות מערכת"));

        row = new LinearLayout(this);
        // Device kind, then width and height with thousands separators, for example 1080 * 2,340,
        // then the inch figures from getDeviceType.
        String s = (Utils.DeviceIsTablet ? "טבלט" : "טלפון") + " " + Utils.Format(outMetrics.widthPixels,"#,###") + " * " + Utils.Format(outMetrics.heightPixels,"#,###") + getDeviceType();
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        // Value cells are 475 - headerWidth wide, for example 275 when headerWidth is 200. Both
        // cells in this row carry id 1130, so tapping either opens the device details screen.
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1130));
        row.addView(Utils.CreateLabel(this,"סוג מכשיר",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1130));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // Default qty
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        // Both cells carry id 1111, so tapping either one toggles the default quantity between 0
        // and 1.
        row.addView(Utils.CreateLabel(this,Integer.toString(AppDefs.defaultQty),-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1111));
        row.addView(Utils.CreateLabel(this,"ברירת מחדל כמות",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1111));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));
        
        // Pack entry
        s = AppDefs.packEntry == 1 ? "אריזות" : "בודדים";
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        // Only the value cell carries an id here; the header's -1 leaves it without one of the
        // handled ids.
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1112));
        row.addView(Utils.CreateLabel(this,"בודדים / אריזות",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));
        
        // Netto price
        s = AppDefs.nettoChange == 1 ? "שנה מחיר ברוטו" : "חשב %הנחה";
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1113));
        row.addView(Utils.CreateLabel(this,"בשינוי נטו",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // Qty marks
        s = AppDefs.MarkType == 2 ? "מכירה ב- " + AppDefs.MarkDays + " ימים אחרונים" : "מכירה מתחילת החודש";
        row = new LinearLayout(this);
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1114));
        row.addView(Utils.CreateLabel(this,"צביעת לקוחות",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // Ftp server
        s = FtpCommon.newHost.contains("primaryhost") ? "ראשי" : "טסטים";
        row = new LinearLayout(this);
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1115));
        row.addView(Utils.CreateLabel(this,"שרת קבצים",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // Barcode scaner
        s = AppDefs.BarcodeScanerConnected == 0 ? "לא מחובר" : "מחובר";
        row = new LinearLayout(this);
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1116));
        row.addView(Utils.CreateLabel(this,"סורק ברקוד",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));
        
        // Base font
        row = new LinearLayout(this);
        row.setGravity(Utils.gravityHeb);        
        row.setBackgroundColor(0xFFCCCCCC);
        // Shows the standard font size; tapping it opens SelectFont, and its return saves all font
        // sizes and closes this screen.
        row.addView(Utils.CreateLabel(this,Integer.toString(Utils.stdFont), -1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1118));
        row.addView(Utils.CreateLabel(this,"גודל גופן", -1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // StockOverflow
        row = new LinearLayout(this);
        row.setGravity(Utils.gravityHeb);        
        row.setBackgroundColor(0xFFCCCCCC);
        // The mapping is inverted: stockOverflow 1 shows the first label and 0 the second, and
        // onClick for id 1120 keeps the same mapping.
        row.addView(Utils.CreateLabel(this,AppDefs.stockOverflow == 1 ? "לא" : "כן", -1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1120));
        row.addView(Utils.CreateLabel(this,"אפשר חריגה מהמלאי", -1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // Catalog sort
        row = new LinearLayout(this);
        row.setGravity(Utils.gravityHeb);        
        row.setBackgroundColor(0xFFCCCCCC);
        s = AppDefs.sortCatalog == 0 ? "לפי סדר עריכה" : "לפי מספרי פריט";
        row.addView(Utils.CreateLabel(this,s,-1, 0xFF000000, 475-headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, 1119));
        row.addView(Utils.CreateLabel(this,"מיון תמונות בקטלוג", -1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));
        
        // Images per row
        row = new LinearLayout(this);
        row = new LinearLayout(this);
        row.setBackgroundColor(0xFFCCCCCC);
        row.setGravity(Utils.gravityHeb);
        // Picker cells are added 5 down to 1 so they read in order under right-to-left gravity.
        // Each id minus 20000 is the count chosen.
        row.addView(Utils.CreateLabel(this,"5",keybdColor, 0xFF000000, 30, height, Gravity.CENTER, Utils.bigFont, 0, 20005));
        row.addView(Utils.CreateLabel(this,"4",keybdColor, 0xFF000000, 30, height, Gravity.CENTER, Utils.bigFont, 0, 20004));
        row.addView(Utils.CreateLabel(this,"3",keybdColor, 0xFF000000, 30, height, Gravity.CENTER, Utils.bigFont, 0, 20003));
        row.addView(Utils.CreateLabel(this,"2",keybdColor, 0xFF000000, 30, height, Gravity.CENTER, Utils.bigFont, 0, 20002));
        row.addView(Utils.CreateLabel(this,"1",keybdColor, 0xFF000000, 30, height, Gravity.CENTER, Utils.bigFont, 0, 20001));
        row.addView(Utils.CreatePadding(this,100,-1));
        // Current images-per-row value; id 1117 lets the picker rewrite it in place.
        row.addView(Utils.CreateLabel(this,Utils.Format(ShowCatalog.imagesPerRow,"#"),0xFFCCCCCC, 0xFF000000, 30, height, Gravity.CENTER, Utils.bigFont, 0, 1117));
        row.addView(Utils.CreateLabel(this,"תמונות בשורת קטלוג",-1, 0xFF000000, headerWidth, height, Utils.gravityHeb + 16, Utils.bigFont, 0, -1));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,1));

        // Button color
        int i = HandyColor.colorIndex;
        root.addView(Utils.CreatePadding(this,1,15));
        row4 = new LinearLayout(this);
        row4.setGravity(Gravity.CENTER);
        // Colour header button, id 7003; changeButtonColor replaces it with one drawn in the
        // chosen colour.
        row4.addView(Utils.createButton(this, "בחירת צבע כפתורים", 1, 480, height + 10, Utils.bigFont, 7003));
        root.addView(row4);
        root.addView(Utils.CreatePadding(this,1,5));
        
        // colors
        row = new LinearLayout(this);
        row.setGravity(Utils.gravityHeb);
        // Each palette button's colour number and id differ by 7200, for example 5 and 7205, which
        // changeButtonColor relies on. The rows place colours in the order 1–4, 6–9, then 5 and
        // 10.
        row.addView(Utils.createButton(this, "כחול", 1, width, height + 10, Utils.bigFont, 7201,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "סגול", 2, width, height + 10, Utils.bigFont, 7202,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "כתום", 3, width, height + 10, Utils.bigFont, 7203,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "ירוק כהה", 4, width, height + 10, Utils.bigFont, 7204,1));
        row.addView(Utils.CreatePadding(this,10,0));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,5));

        row = new LinearLayout(this);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.createButton(this, "ירוק זית", 6, width, height + 10, Utils.bigFont, 7206,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "ורוד", 7, width, height + 10, Utils.bigFont, 7207,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "ירוק בהיר", 8, width, height + 10, Utils.bigFont, 7208,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "אדום", 9, width, height + 10, Utils.bigFont, 7209,1));
        row.addView(Utils.CreatePadding(this,10,0));
        root.addView(row);
        root.addView(Utils.CreatePadding(this,1,5));

        row = new LinearLayout(this);
        row.setGravity(Utils.gravityHeb);
        row.addView(Utils.createButton(this, "טורקיז", 5, width, height + 10, Utils.bigFont, 7205,1));
        row.addView(Utils.CreatePadding(this,10,0));
        row.addView(Utils.createButton(this, "חום", 10, width, height + 10, Utils.bigFont, 7210,1));
        row.addView(Utils.CreatePadding(this,10,0));
        root.addView(row);
        HandyColor.changeButtonColor(i);


        root.addView(Utils.CreatePadding(this,1,30));

        scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFF000000);
        scroll.addView(root);
        // Only the ScrollView becomes the content, so the whole column scrolls on short screens.
        setContentView(scroll);
    }
   
    /**
     * Returns the screen's physical width, height and diagonal in inches, padded with spaces, for
     * appending to the device label.
     */
    private String getDeviceType() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);       
        // Pixels divided by dots per inch gives inches. For example, 2340 px /
        // 420 dpi is about 5.57.
        float heightInches = outMetrics.heightPixels / outMetrics.ydpi;
        float widthInches = outMetrics.widthPixels / outMetrics.xdpi;
        // Diagonal by Pythagoras; for example 2.57 and 5.57 inches give sqrt(6.60 + 31.02), about
        // 6.14.
        double screenInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        String res = "   x=" + Utils.Format(widthInches,"0.00") + " y=" + Utils.Format(heightInches,"0.00") + " size=" + Utils.Format((float) screenInches,"0.00") + "     "; 
        return res;
    }
        
    /**
     * Turns a palette id into a colour number, for example 7203 into 3. It stores the number,
     * rebuilds the header button in that colour and saves it as ButtonColor.
     */
    private void changeButtonColor(int id) {
    	HandyColor.ButtonBackColor = id - 7200;
    	row4.removeAllViews();    	
    	row4.addView(Utils.createButton(this, "בחירת צבע כפתורים", HandyColor.ButtonBackColor, 480, height + 10, Utils.bigFont, 7003,1));
    	DBComp.runCommand("UPDATE AppDefs SET ButtonColor = " + Integer.toString(HandyColor.ButtonBackColor));
    }
    
    /**
     * Highlights the row whose id equals id among 1001–1005, sets the others to white, and
     * remembers id as the row to edit.
     */
    private void selectCurrentFont(int id) {
    	int color;
    	for(int i = 1001; i <= 1005; i++) {
    		LogW.d("Properties", Integer.toString(i));
    		if(i == id)
    			color = 0xFFC0FFFF;
    		else
    			color = 0xFFFFFFFF;
            findViewById(i).setBackgroundColor(color);
    	}   	
    	currentFont = id;
    }

    /**
     * Applies a size taken from a tapped cell's text to the selected font row, its matching Utils
     * size and the database.
     */
    private void changeFont(String s) {
    	LogW.d("Properties", s);
    	
    	// Change font size in the TextView
    	int size = Integer.valueOf(s);
    	LogW.d("Properties", Integer.toString(currentFont));
    	TextView tv = (TextView) findViewById(currentFont);
    	if(tv == null) {
    		changeAllFonts(s);
    		return;
    	}
    	// The value cell gets the new text and size, and its header partner at currentFont + 100
    	// gets the same size, so the pair stays matched.
    	tv.setText(s);
    	tv.setTextSize(size);
    	tv = (TextView) findViewById(currentFont + 100);
    	tv.setTextSize(size);
    	
    	// Update the global var
    	if(currentFont == 1001)
    		Utils.tinyFont = size;
    	if(currentFont == 1002)
    		Utils.smallFont = size;
    	if(currentFont == 1003)
    		Utils.stdFont = size;
    	if(currentFont == 1004)
    		Utils.bigFont = size;
    	if(currentFont == 1005)
    		Utils.hugeFont = size;
    	updateFontSizes();
    	// Button text follows the standard size, so a change to row 1003 also resizes buttons.
    	Utils.btnTextSize = Utils.stdFont;    	
    }
    
    /**
     * Reuses changeFont for each font id by moving currentFont through 1001–1005.
     */
    private void changeAllFonts(String s) {
    	for(int id = 1001; id <= 1005; id++) {
    		currentFont = id;
    		changeFont(s);
    	}    	
    }
    
    private void updateFontSizes() {
    	// Writes all five sizes in one statement, so a change to any single size rewrites the
    	// whole set.
    	DBComp.runCommand("UPDATE AppDefs SET TinyFont = " + Integer.toString(Utils.tinyFont) + ", SmallFont = " + Integer.toString(Utils.smallFont) + ", StdFont = " + Integer.toString(Utils.stdFont) + ", BigFont = " + Integer.toString(Utils.bigFont) + ", HugeFont = " + Integer.toString(Utils.hugeFont)); 
    }
    
    private void changeDefaultQty() {
    	// Toggles between 0 and 1; any nonzero value becomes 0.
    	if(AppDefs.defaultQty == 0)
    		AppDefs.defaultQty = 1;
    	else
    		AppDefs.defaultQty = 0;
    	Utils.setCellText(this, 1111, Integer.toString(AppDefs.defaultQty));
    	DBComp.runCommand("UPDATE AppDefs SET DefaultQty = " + Integer.toString(AppDefs.defaultQty));
    }
    
    private void changePackEntry() {
    	// Flips first, so the company override below wins regardless of the previous value.
    	if(AppDefs.packEntry == 0)
    		AppDefs.packEntry = 1;
    	else
    		AppDefs.packEntry = 0;
    	
    	// Company 113 always enters single units
    	if(AppDefs.CompanyID != null && AppDefs.CompanyID.contains("113"))
        	AppDefs.packEntry = 0;

    	String s = AppDefs.packEntry == 1 ? "אריזות" : "בודדים";
    	Utils.setCellText(this, 1112, s);
    	DBComp.runCommand("UPDATE AppDefs SET packEntry = " + Integer.toString(AppDefs.packEntry));
    }
    
    private void changeNettoChange() {
    	if(AppDefs.nettoChange == 0)
    		AppDefs.nettoChange = 1;
    	else
    		AppDefs.nettoChange = 0;
    	// Writes the new text into cell 1113 and saves the flag as nettoChange.
    	String s = AppDefs.nettoChange == 1 ? "שנה ברוטו" : "חשב הנחה";
    	Utils.setCellText(this, 1113, s);
    	DBComp.runCommand("UPDATE AppDefs SET nettoChange = " + Integer.toString(AppDefs.nettoChange));
    }
    
    @Override
    public void onClick(View view) { 
        
        // Ids come from the tags set in onCreate. Branches that return end handling; the rest fall
        // through harmlessly, because each id matches only one block.
        int id = view.getId();
        LogW.d("Properties.OnClick", Integer.toString(id));
        
        // Ids 700 and 701 just close the screen; 799 also sets Common.goHome before closing.
        if(id == 700 || id == 701) {
        	finish();
        	return;
        }
        
        if(id == 799) {
            Common.goHome = true;
    		finish();
        	return;
        }  	
        	
        // Map the other font rows to their font ids
        if(id >= 1101 && id <= 1110)
        	id -= 100;

        if(id >= 1001 && id <= 1010) {
        	// Select current font
        	selectCurrentFont(id);
        	return;
        }
        
        // Default qty
        if(id == 1111) {
        	changeDefaultQty();
        	return;
        }
        
        // Pack entry
        if(id == 1112) {
        	changePackEntry();
        	return;
        }
        
        // Netto price
        if(id == 1113) {
        	changeNettoChange();
        	return;
        }
        
        // Marking
        if(id == 1114) {
        	// The request code equals the cell id, so onActivityResult can tell which screen
        	// returned.
        	Intent intent = new Intent(this, MarkCusts.class);
        	startActivityForResult(intent, 1114);
        }
        
        // Ftp server
        if(id == 1115) {
        	// Swaps to the other host and relabels the cell. The choice is kept only in
        	// FtpCommon.newHost, and no UPDATE is issued here.
        	if(FtpCommon.newHost.contains("primaryhost")) {
        		FtpCommon.newHost = "203.0.113.23";
        		Utils.setCellText(this, 1115, "טסטים");
        	} else {
        		FtpCommon.newHost = "ftp.primaryhost.example";
        		Utils.setCellText(this, 1115, "ראשי");
        	}            	
        }

        // Barcode scaner
        if(id == 1116) {
        	if(AppDefs.BarcodeScanerConnected == 0) {
        		AppDefs.BarcodeScanerConnected = 1;
        		Utils.setCellText(this, 1116, "מחובר");
        	} else {
        		AppDefs.BarcodeScanerConnected = 0;
        		Utils.setCellText(this, 1116, "לא מחובר");
        	}            	
        	// Saves the new 0 or 1 value as BarcodeScanerConnected.
        	DBComp.runCommand("UPDATE AppDefs SET BarcodeScanerConnected = " + AppDefs.BarcodeScanerConnected);
        }
        
        // Base font
        if(id == 1118) {
        	Intent intent = new Intent(this, SelectFont.class);
        	startActivityForResult(intent, 1118);
        }

        // Sort catalog
        if(id == 1119) {
        	// Toggles 0 and 1, relabels cell 1119 to match and saves sortCatalog.
        	if(AppDefs.sortCatalog == 0)
        		AppDefs.sortCatalog = 1;
        	else
        		AppDefs.sortCatalog = 0;
        	if(AppDefs.sortCatalog == 0)
        		Utils.setCellText(this, 1119, "לפי סדר עריכה");
        	else
        		Utils.setCellText(this, 1119, "לפי מספרי פריט");
    		DBComp.runCommand("UPDATE AppDefs SET sortCatalog = " + AppDefs.sortCatalog);
        }

        // StockOverflow
        if(id == 1120) {
        	// Toggles 0 and 1; 0 shows the first label, matching the inverted mapping used in
        	// onCreate.
        	if(AppDefs.stockOverflow == 0)
        		AppDefs.stockOverflow = 1;
        	else
        		AppDefs.stockOverflow = 0;
        	if(AppDefs.stockOverflow == 0)
        		Utils.setCellText(this, 1120, "כן");
        	else
        		Utils.setCellText(this, 1120, "לא");
    		DBComp.runCommand("UPDATE AppDefs SET StockOverflow = " + AppDefs.stockOverflow);
        }
        
        // Device properties
        if(id == 1130) {
        	// The result of this screen is only logged in onActivityResult.
        	Intent intent = new Intent(this, ShowDeviceProperties.class);
        	startActivityForResult(intent, 1130);
        }

        // Change font size
        if(id == 2001) {
            // The tapped cell's own text is the size to apply.
            TextView tv = (TextView) view;
            String s = (String) tv.getText();
        	changeFont(s);
        	return;
        }
        
        // Button colors
        if(id >= 7200 && id <= 7210) {
        	changeButtonColor(id);
        	return;
        }

        // number of images per row
        if(id >= 20001 && id <= 20005) {
        	// For example, id 20003 leaves 3. It becomes imagesPerRow, cell 1117 shows it, and it
        	// is saved as ImagesPerRow.
        	id -= 20000;
        	ShowCatalog.imagesPerRow = id; 
            Utils.setCellText(this, 1117, Utils.Format(ShowCatalog.imagesPerRow,"#"));
        	DBComp.runCommand("UPDATE AppDefs SET ImagesPerRow = " + ShowCatalog.imagesPerRow);
        }

    }
       
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {    	
    	// Only request codes 1114 and 1118 act on the result; resultCode is logged but not
    	// checked.
    	LogW.d("Properties", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
    	if(requestCode == 1114) {
    		// Update mark properties
            String s = AppDefs.MarkType == 2 ? "מכירה ב- " + AppDefs.MarkDays + " ימים אחרונים" : "מכירה מתחילת החודש"; 
        	// Refreshes the marking label from the AppDefs values as they stand once the marking
        	// screen returns.
        	Utils.setCellText(this, 1114, s);
    	} else if(requestCode == 1118) {
    		// Save the font sizes and close
    		updateFontSizes();
    		// Writes the current Utils font sizes to the database, then closes this screen too.
    		finish();
    	}
    }

}
