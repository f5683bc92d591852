/*
 * Builds a bar chart as nested Android layouts. The caller constructs it with a size, a bar count
 * and a background color, sets each bar through setBarProperties, and then calls getBarChart for
 * the bars and getChartText for a row of formatted amounts and names. Both methods split
 * chartFrameWidth evenly among the bars, so the two rows line up. Bar heights are scaled by
 * barUnit, computed from the largest value so that the tallest bar fits inside chartFrameHeight,
 * and the text row height depends on Utils.deviceCode.
 */
package com.sytatia.General;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Displays bar chart
 */
public class BarChart {
	private int             backColor = Color.LTGRAY;
	/**
	 * Fill color of every bar; the per-bar colors in colColor are stored but the bars are drawn
	 * with this one.
	 */
	private int             barColor = 0xFFFFC080;
	private int       	    barWidth;
	/**
	 * Kept at 30 when Utils.deviceCode is not 0, 1, 10 or 11.
	 */
	private int             textFrameHeight = 30;
	
	private int             chartFrameWidth;
	private int             chartFrameHeight;
	
										   
	/**
	 * Parallel per-bar arrays indexed 0 to barsCount-1, sized once in the constructor.
	 */
	private Long[]    colValue;	
	private String[]  colName; 
	private Integer[] colColor;  

	
	private Activity        activity;
	private int             barsCount;
	private LinearLayout    textContainer; 
	private LinearLayout    textFrame; 
	/**
	 * Value units per pixel of bar height, set by calcBarUnit and always at least 1.
	 */
	private int             barUnit;
	
	/**
	 * Constructor 
	 * @param ac - Activity
	 * @param chartW - Chart width
	 * @param chartH - Chart height
	 * @param colCount - Number of bars
	 * @param bckColor - Background color
	 */
	public BarChart(Activity ac, int chartW, int chartH, int colCount, int bckColor) {
		activity = ac;
		chartFrameWidth = chartW;
		chartFrameHeight = chartH;
		barsCount = colCount;
		backColor = bckColor;
		
		colColor = new Integer[barsCount];
		colValue = new Long[colCount];
		colName  = new String[colCount];
		
		// Each slot starts at value 0 and an empty name, so a bar that is never set draws with
		// zero height and no label.
		for (int i = 0; i < barsCount; i++) {
			colColor[i] = 0;
			colValue[i] = (long) 0;
			colName[i] = "";			
		}
		
		setDeviceDependantProperties();
	}
	
	/**
	 * iCol must lie in 0 to barsCount-1, or the array store throws.
	 */
	public void setBarProperties (int iCol, long value, String text, int color) {
		colValue[iCol] = value;
		colName[iCol] = text;
		colColor[iCol] = color;
	}
	
	// ------------------------------------------------------------------------
	// return bar chart layout
	// ------------------------------------------------------------------------

	public LinearLayout getBarChart(){
		// calcBarUnit must run before createChart, because createBar divides by barUnit.
		calcBarUnit();
		// Integer division, for example 400 pixels over 3 bars gives 133 and drops the remainder;
		// a bar count of zero would throw ArithmeticException.
		barWidth = chartFrameWidth/barsCount;		
		LinearLayout chartFrame =
			Utils.CreateFrame(activity, FrameLayout.LayoutParams.MATCH_PARENT, 
	    			          chartFrameHeight, 
	    			          0, 
	    			          Gravity.CENTER, backColor);
		
	    chartFrame.addView(createChart());   
	    return chartFrame;
	}
	
    private LinearLayout createChart (){	    	
    	LinearLayout bar;
		LinearLayout chartRow = 
			Utils.CreateFrame(activity, chartFrameWidth, chartFrameHeight, 
			    			  0, Gravity.BOTTOM, backColor);

		// Each slot is a 2-pixel separator, a bar barWidth-4 wide, and another 2-pixel separator,
		// so every slot takes exactly barWidth.
		for (int i = 0; i < barsCount; i++) {		
			// separator
			chartRow.addView(Utils.CreateFrame(activity, 2, chartFrameHeight, 0, Gravity.CENTER));				    			 						
            // bar
			bar = Utils.CreateFrame(activity, barWidth - 4, chartFrameHeight, 1, Gravity.CENTER, Color.GREEN);    	
        	View v = createBar(barWidth - 4, colValue[i], colName[i]);    	
            chartRow.addView(v);                  
            // separator
            chartRow.addView(Utils.CreateFrame(activity, 2, chartFrameHeight, 0, Gravity.CENTER));				    			 						
		}
    	return chartRow;
    }

    private View createBar (int width, long value, String text){
    	// bar bottom
    	int bar_height = (int) (value/barUnit);
		// The height truncates toward zero; with barUnit 4, a value of 1000 gives 250 pixels and a
		// value of 3 gives 0.
		return  Utils.CreateFrame(activity, width, bar_height, 1, Gravity.BOTTOM, barColor);    	
    }
    
    // ------------------------------------------------------------------------
	// return bar chart texts
	// ------------------------------------------------------------------------
	public LinearLayout getChartText(){		
		// Recomputed here so getChartText works even when getBarChart has not been called.
		barWidth = chartFrameWidth/barsCount;
		
		LinearLayout textFrame =
				Utils.CreateFrame(activity, FrameLayout.LayoutParams.MATCH_PARENT, 
		    			          textFrameHeight,
		    			          0,
		    			          Gravity.CENTER, backColor);

	    textFrame.addView(createChartText());
		
		return textFrame;
	}
	
	private LinearLayout createChartText (){
		LinearLayout textRow = 
				Utils.CreateFrame(activity, chartFrameWidth, chartFrameHeight, 
		    			          0, Gravity.BOTTOM, backColor);				
		    	
		for (int i =0; i< barsCount; i++) {
			LinearLayout cont;
			// Both branches build the same white cell.
			if (i == 0 || i == 2) 
				cont = Utils.CreateFrame(activity, barWidth, chartFrameHeight, 1, Gravity.CENTER, Color.WHITE);
			else
				cont = Utils.CreateFrame(activity, barWidth, chartFrameHeight, 1, Gravity.CENTER, Color.WHITE);		
			// amount
			String amount = Utils.Format(colValue[i], "#,###");				 
			// The amount uses a grouping pattern, so 12345 is shown as "12,345".
			cont.addView(Utils.CreateCell(activity, -1, amount, backColor, backColor, Color.BLACK, Gravity.CENTER, barWidth, Utils.stdFont));
			// name
			cont.addView(Utils.CreateCell(activity, -1, colName[i], backColor, backColor, Color.BLACK, Gravity.CENTER, barWidth, Utils.stdFont));
			textRow.addView(cont);
		}
			    	
	    return textRow;
	}
	
	//--------------------------------------------------------------------
	//             calculate bar unit
	//--------------------------------------------------------------------

	private void calcBarUnit() {    	
		long max = 0;
    	for (int i = 0; i < barsCount; i++) {
    		if (colValue[i] > max) max = colValue[i];    				
    	}
    	// Ceiling division keeps the tallest bar within the frame: max 1000 and height 300 give
    	// (1000+299)/300 = 4, so the tallest bar is 250 pixels. When all values are 0, the result
    	// is 0 and is raised to 1 so createBar does not divide by zero.
    	barUnit = (int) ((max + chartFrameHeight - 1)/chartFrameHeight);
    	if (barUnit == 0) barUnit = 1;
    	
    }
    
    private void setDeviceDependantProperties (){
    	// Sets the text row height for the known device codes; the checks are independent and at
    	// most one matches.
    	if (Utils.deviceCode == 0) textFrameHeight = 50;
    	if (Utils.deviceCode == 1) textFrameHeight = 120;
    	if (Utils.deviceCode == 10) textFrameHeight = 40;
    	if (Utils.deviceCode == 11) textFrameHeight = 60;
    }

	
    
}
