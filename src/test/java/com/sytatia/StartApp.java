package com.sytatia;

import android.app.Activity;

import com.sytatia.SelectCompany.SelectCompany;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README: mvn -B -q test -Dtest=StartApp): Robolectric hosts the app. It does the
 * host's part only: starts the FTP server stand-in on 127.0.0.1, launches the launcher SelectCompany,
 * runs the services the app starts, lets the main looper run, and prints the texts of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		TestHost.startFtp();
		Activity launcher = Robolectric.buildActivity(SelectCompany.class).setup().get();
		TestHost.runServices();
		System.out.println("== " + launcher.getClass().getName() + " ==");
		System.out.print(TestHost.texts(launcher));
	}

	@After
	public void stop() {
		TestHost.stopFtp();
	}
}
