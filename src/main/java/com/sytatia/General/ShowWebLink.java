/*
 * Opens a fixed product web page in whichever app handles ACTION_VIEW, skips the launch when no
 * app can resolve it, and then finishes at once without showing a layout of its own.
 */
package com.sytatia.General;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ShowWebLink extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://shop.example/product/%d7%a1%d7%98-%d7%a1%d7%9c%d7%95%d7%a0%d7%99-%d7%a8%d7%90%d7%98%d7%9f-%d7%aa%d7%9c%d7%aa-%d7%9e%d7%95%d7%a9%d7%91%d7%99-%d7%93%d7%92%d7%9d-%d7%95%d7%9c%d7%a0%d7%a1%d7%99%d7%94/"));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
		finish();
	}
}
