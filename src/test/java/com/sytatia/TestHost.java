package com.sytatia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.sytatia.Ftp.ImportUserData;
import com.sytatia.SelectCompany.SelectCompany;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test host: the company's FTP server (Apache FtpServer on 127.0.0.1:21 over a folder built from
 * stubs/) and the Android host's part (run recorded services, follow started activities, let the
 * main looper's timers run). Call startFtp()/stopFtp() from @Before/@After of a Robolectric test.
 */
public class TestHost {
	/** The server's folder, the home of every account. */
	public static File root;
	static FtpServer server;
	static UserManager users;
	static byte[] dataZip;
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	/** The fixed accounts written in WhatsNew, UpdateVersion, SendCrashLog, RestoreDocs/Data, FilesMgr, SendMailRequest. */
	static final String[] FIXED = {"FTP_USER", "FTP_PASSWORD", "APK", "FTP_PASSWORD_PLACEHOLDER", "backup_user", "FTP_PASSWORD",
			"DeviceBackup", "FTP_PASSWORD", "MailRequests", "<FTP_PASSWORD_ACT>", "Rcp2Mail", "<FTP_PASSWORD_RCP>"};

	/** Lays out the server folder (stubs/*.sql built to .db3, WhatsNew.txt, Images/, upload folders) and starts the server. */
	public static void startFtp() throws Exception {
		root = Files.createTempDirectory("ftproot").toFile();
		for (String d : new String[] {"Agents", "Custs", "Images", "Orders", "Reciepts", "MailRequests"})
			new File(root, d).mkdir();
		for (String n : new String[] {"Today", "SboOrders", "Reciepts", "Objectives", "HandyFast"})
			buildDb(n, new File(root, n + ".db3"));
		Files.copy(new File("stubs/WhatsNew.txt").toPath(), new File(root, "WhatsNew.txt").toPath());
		for (String n : new String[] {"i1001", "i1002", "i1003", "i1004"})
			Files.write(new File(root, "Images/" + n + ".png").toPath(), PNG);
		File db = new File(Files.createTempDirectory("office").toFile(), "HandySel.db3");
		buildDb("HandySel", db);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("HandySel.db3"));
			zip.write(read(db));
		}
		dataZip = bytes.toByteArray();

		PropertiesUserManagerFactory uf = new PropertiesUserManagerFactory();
		uf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		users = uf.createUserManager();
		for (int i = 0; i < FIXED.length; i += 2)
			addUser(FIXED[i], FIXED[i + 1]);
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(21);
		sf.addListener("default", lf.createListener());
		sf.setUserManager(users);
		server = sf.createServer();
		server.start();
	}

	public static void stopFtp() {
		if (server != null) server.stop();
		server = null;
	}

	static void addUser(String name, String password) throws Exception {
		BaseUser u = new BaseUser();
		u.setName(name);
		u.setPassword(password);
		u.setHomeDirectory(root.getAbsolutePath());
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(u);
	}

	/** Runs stubs/<name>.sql into a new SQLite file. */
	static void buildDb(String name, File f) throws Exception {
		String sql = new String(read(new File("stubs/" + name + ".sql")), StandardCharsets.UTF_8);
		SQLiteDatabase d = SQLiteDatabase.openDatabase(f.getPath(), null,
				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		for (String s : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n"))
			if (!s.isBlank()) d.execSQL(s);
		d.close();
	}

	/**
	 * Adds a Companies row as SelectCompany.createCompaniesTable defines it: company companyId on
	 * 127.0.0.1:21, passive, FTP account "agent<companyId>"/"pw<companyId>" (also made on the server),
	 * FtpDir userCode, DeviceID "DEV<companyId>", UserID "U<companyId>"; puts the data zip on the
	 * server as Agents/DEV<companyId>.zip and Custs/U<companyId>.zip.
	 */
	public static void addCompany(int companyId, String userCode) throws Exception {
		addUser("agent" + companyId, "pw" + companyId);
		Files.write(new File(root, "Agents/DEV" + companyId + ".zip").toPath(), dataZip);
		Files.write(new File(root, "Custs/U" + companyId + ".zip").toPath(), dataZip);
		sql("Companies.db3", "CREATE TABLE IF NOT EXISTS Companies (CompanyID, CompanyName, FtpServerAddress, FtpPort, "
				+ "FtpPassive, UserName, Password, UserID, AgentName, FtpDir, DeviceID)");
		sql("Companies.db3", "INSERT INTO Companies VALUES (?,?,?,?,?,?,?,?,?,?,?)", companyId, "חברה " + companyId,
				"127.0.0.1", 21, 1, "agent" + companyId, "pw" + companyId, "U" + companyId, "ישראל ישראלי", userCode,
				"DEV" + companyId);
	}

	/** Runs one statement with bound arguments on the app's database named db (e.g. "Companies.db3"). */
	public static void sql(String db, String sql, Object... args) {
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(db), null);
		d.execSQL(sql, args);
		d.close();
	}

	/** Opens the app from the launcher and returns the home screen (MainActivity) it opens; nothing else is run. */
	public static Activity home() {
		while (shadowOf(app()).getNextStartedActivity() != null) ;   // left over from an earlier screen
		while (shadowOf(app()).getNextStartedService() != null) ;
		grant();
		return next(Robolectric.buildActivity(SelectCompany.class).setup().get());
	}

	/** Grants the storage and location permissions a user grants at the first start. */
	public static void grant() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** home(), then, when it asks for the agent's data, the import as a user runs it; returns the home screen. */
	public static Activity launch() throws Exception {
		return launch(home());
	}

	/** The data import that the home screen main asks for, as a user runs it; returns main. */
	public static Activity launch(Activity main) throws Exception {
		Intent i = shadowOf(main).peekNextStartedActivity();
		if (i != null && i.getComponent().getClassName().equals(ImportUserData.class.getName())) {
			Activity imp = next(main);
			runServices();                 // FtpService action 2: size and date
			click(imp, 9001);              // "יבוא נתונים"
			runServices();                 // action 3: download, then unzip on the next timer ticks
			back(imp, main);
		}
		while (shadowOf(main).getNextStartedActivity() != null) ;   // the MsgBox and any second request
		return main;
	}

	/** Builds and sets up the next activity started (by from or any other). */
	public static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Delivers child's result to parent's onActivityResult. */
	public static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Runs every recorded started service (onHandleIntent of an IntentService), then 3 s of main-looper timers. */
	public static void runServices() throws Exception {
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			Service s = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
					.create().get();
			handle.invoke(s, i);
		}
		idle(3);
	}

	/** Lets the main looper run the timers due within the next seconds. */
	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	public static void click(Activity a, int viewId) {
		a.findViewById(viewId).performClick();
	}

	/** The class name (or, with none, the action) of the next activity a started; null when none. */
	public static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
	}

	/** Clicks button (1 "כן", 2 "לא") of the MsgboxYesNo that from opened and hands its result back. */
	public static void answer(Activity from, int button) {
		Activity box = next(from);
		click(box, button);
		back(box, from);
	}

	/** The text of a's TextView id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first TextView on a's screen with this id (any id when View.NO_ID) that shows text; fails when none. */
	public static TextView find(Activity a, int id, String text) {
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<>()))
			if (v instanceof TextView && (id == View.NO_ID || v.getId() == id) && text.contentEquals(((TextView) v).getText()))
				return (TextView) v;
		throw new AssertionError("no view " + id + " showing " + text);
	}

	/** The first TextView on a's screen that shows text; fails when none. */
	public static TextView find(Activity a, String text) {
		return find(a, View.NO_ID, text);
	}

	/** Clicks the first TextView with this id that shows text (keypad keys share one id); fails unless it takes the click. */
	public static void key(Activity a, int id, String text) {
		if (!find(a, id, text).performClick()) throw new AssertionError(id + " " + text + " took no click");
	}

	/** Clicks the first TextView on a's screen that shows text; fails unless it takes the click. */
	public static void tap(Activity a, String text) {
		key(a, View.NO_ID, text);
	}

	/** Clicks, one a character of keys, the keys with this id that show it. */
	public static void type(Activity a, int id, String keys) {
		for (char k : keys.toCharArray()) key(a, id, String.valueOf(k));
	}

	/** Hands a barcode showing value to the camera screen's detector processor, as the camera does; then 1 s of timers. */
	@SuppressWarnings("unchecked")
	public static void scan(Activity scanner, String value) throws Exception {
		Field f = scanner.getClass().getDeclaredField("barcodeDetector");
		f.setAccessible(true);
		Object detector = f.get(scanner);
		for (Field p : Detector.class.getDeclaredFields())
			if (p.getType() == Detector.Processor.class) {
				p.setAccessible(true);
				Barcode b = new Barcode();
				b.displayValue = b.rawValue = value;
				SparseArray<Barcode> found = new SparseArray<>();
				found.put(0, b);
				((Detector.Processor<Barcode>) p.get(detector)).receiveDetections(new Detector.Detections<>(found, null, true));
			}
		idle(1);
	}

	/** Every TextView text on a's screen, one a line. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<>()))
			if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		return sb.toString();
	}

	/** v and the views under it, depth first, added to l. */
	static List<View> views(View v, List<View> l) {
		l.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), l);
		return l;
	}

	/** The bytes of f. */
	public static byte[] read(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	/** The application under test. */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
