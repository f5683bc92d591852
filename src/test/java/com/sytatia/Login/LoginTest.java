/*
 * Starts from SelectCompany to add a company through the Login form and to gate company 325 behind
 * CheckPassword. Each test first grants storage and fine-location permission, and the stored data
 * is read back through DBComp.
 */
package com.sytatia.Login;

import static com.sytatia.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sytatia.Database.DBComp;
import com.sytatia.General.MsgBox;
import com.sytatia.General.Utils;
import com.sytatia.Main.MainActivity;
import com.sytatia.SelectCompany.SelectCompany;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a company (Login) and company 325's password gate (CheckPassword), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before public void permissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Test public void anAddedCompanyIsListedAndOpensButNotWithAnEmptyRequiredField() {
		Activity list = Robolectric.buildActivity(SelectCompany.class).setup().get();
		click(list, 20002);                                   // "הוסף"
		Activity login = next(list);
		// The ten values go to ids 9101 to 9110 in order, and the last one, 9110, is the device
		// code.
		String[] fields = {"7", "חברת בדיקה", "127.0.0.1", "21", "agent7", "pw7", "", "ישראל", "user01", ""};
		for (int i = 0; i < fields.length; i++)
			((EditText) login.findViewById(9101 + i)).setText(fields[i]);
		click(login, 20001);                                  // DeviceID left empty
		// The empty required field starts a MsgBox that names it, and Login stays open.
		assertEquals(MsgBox.class.getName(), started(login));
		assertTrue(Utils.msgText.contains("קוד מכשיר"));
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(9110)).setText("DEV7");
		click(login, 20001);
		back(login, list);
		assertTrue(texts(list).contains("חברת בדיקה"));
		// The company number was typed as text "7" but is stored in SQLite as an integer.
		assertEquals("integer", DBComp.runQuery("SELECT typeof(CompanyID) FROM Companies").getString(0));
		click(list, 20001);                                   // "בחר"
		assertEquals(MainActivity.class, next(list).getClass());
	}

	@Test public void company325OpensOnlyWithTheDevicePassword() {
		Robolectric.buildActivity(SelectCompany.class).setup();
		// The row is written straight into Companies with its eight values bound in column order.
		DBComp.runCommand("INSERT INTO Companies (CompanyID, FtpServerAddress, FtpPort, FtpPassive, UserName, Password, "
				+ "FtpDir, DeviceID) VALUES (?,?,?,?,?,?,?,?)", new Object[] {325, "127.0.0.1", 21, 1, "a", "b", "user01", "DEV325"});
		Activity list = Robolectric.buildActivity(SelectCompany.class).setup().get();   // one company: opened at once
		assertNull(enter(list, ""));                          // no DevicePassword set: nothing matches

		// A fresh SelectCompany is built after the update, before the new password is tried.
		DBComp.runCommand("UPDATE AppDefs SET DevicePassword = ?", new Object[] {"4321"});
		list = Robolectric.buildActivity(SelectCompany.class).setup().get();
		assertNull(enter(list, "1234"));
		// After the wrong "1234", choosing again reopens CheckPassword for the right one.
		click(list, 20001);                                   // "בחר" again
		assertEquals(MainActivity.class.getName(), enter(list, "4321"));
	}

	/** Types pw on the CheckPassword screen list opened and confirms; returns what list opens then (null: nothing). */
	private static String enter(Activity list, String pw) {
		// The list, holding one company 325, must have started CheckPassword, or the class
		// assertion fails.
		Activity check = next(list);
		assertEquals(CheckPassword.class, check.getClass());
		((EditText) check.findViewById(9101)).setText(pw);
		click(check, 20001);
		back(check, list);
		Intent i;
		while ((i = shadowOf(list).getNextStartedActivity()) != null && i.getComponent().getClassName().equals(MsgBox.class.getName()));
		return i == null ? null : i.getComponent().getClassName();
	}
}
