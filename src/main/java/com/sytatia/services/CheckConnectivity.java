/*
 * Reacts to a connectivity broadcast by reading its "noConnectivity" extra. When the connection is
 * lost it only writes a log entry. When the device is connected it starts CustList in a new task
 * and clears any existing task.
 */
package com.sytatia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytatia.Cust.CustList;
import com.sytatia.General.LogW;

public class CheckConnectivity extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		// If the extra is missing, it defaults to false, so the state counts as connected.
		boolean ConnectedState = !intent.getBooleanExtra("noConnectivity", false); 
		
		if (!ConnectedState) {
			LogW.d("CheckConnectivity", "Internet Connection Lost");
		} else {
    		LogW.d("CheckConnectivity", "Internet Connected");
			Intent newIntent = new Intent(context, CustList.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			context.startActivity(newIntent);
		}
	}
}
