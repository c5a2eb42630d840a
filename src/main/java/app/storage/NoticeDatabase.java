/*
 * Stores notices and per-user shortcut icons in a local SQLite database through SQLiteOpenHelper.
 * The helper calls onCreate to build six tables on first open, and calls onUpgrade when the
 * version passed to the constructor rises. Write methods open the writable database, change one
 * table and then close it. Read methods return an open Cursor for the caller to consume. Notices
 * are found by their noticeID text column, not by the autoincrement _id.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoticeDatabase extends SQLiteOpenHelper {

	private final String primaryKey = "_id";

	// DATABASE NAME AND VERSION
	public NoticeDatabase(Context context) {
		// Seven is the schema version; raising it makes the helper run onUpgrade on existing
		// installs, which drops and rebuilds every table.
		super(context, "ccover_db", null, 7);

	}

	// UPDATE NEW NOTICE TABLE
	public void updateNotice(String noticeID, String title, String message) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("noticeID", noticeID);
		values.put("title", title);
		values.put("message", message);

		// Overwrites every row whose noticeID equals the argument. If no row matches, nothing
		// changes and no row is added, so a notice has to be stored with insertNotice first.
		db.update("newNotices_tbl", values, "noticeID=?",
				new String[] { noticeID });

		// CLOSE DATABASE
		db.close();
	}

	// GET NOTICE TABLE
	public Cursor getNotice(String id) {
		String[] columns = { "noticeID", "title", "message" };

		SQLiteDatabase db = getReadableDatabase();

		// The caller must close the returned Cursor; it can hold several rows because noticeID has
		// no unique constraint.
		return db.query("newNotices_tbl", columns, "noticeID=?",
				new String[] { id }, null, null, null);
	}

	// CLEAR SHORT CUT ICON TABLE
	public void clearShortcutIcons() {
		SQLiteDatabase db = getReadableDatabase();

		// A null where clause removes the icons of every user and user type, not only those of the
		// current user.
		db.delete("shortcuticon_tbl", null, null);
	}

	// GET ALL NOTICES
	public Cursor getAllNotices() {
		SQLiteDatabase db = getReadableDatabase();

		return db.rawQuery("SELECT * FROM newNotices_tbl", null);
	}

	// GET SHORTCUT ICONS OF A USER
	public Cursor getShortcutIcons(String userID, String userType) {
		SQLiteDatabase db = getReadableDatabase();

		// String.valueOf turns a null argument into the text "null", which matches only rows
		// holding that literal text and never rows stored as SQL NULL.
		return db.rawQuery("SELECT * FROM shortcuticon_tbl WHERE userID=? AND userType=? ",
				new String[] { String.valueOf(userID), String.valueOf(userType) });
	}

	// INSERT NOTICE
	public void insertNotice(String noticeID, String title, String notice) {

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("noticeID", noticeID);
		values.put("title", title);
		values.put("message", notice);

		// Repeated noticeIDs are accepted, so inserting the same ID twice leaves two rows, and
		// getNotice and updateNotice both act on both of them.
		db.insert("newNotices_tbl", null, values);

		// CLOSE DATABASE
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// CREATE SHORT CUTE ICON TABLE
		String createShortcutTable = "CREATE TABLE IF NOT EXISTS shortcuticon_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userID TEXT,"
				+ "userType TEXT,"
				+ "title TEXT,"
				+ "imgUrl TEXT,"
				+ "url TEXT," + "urlType TEXT)";

		// IF NOT EXISTS lets onCreate run again from onUpgrade, or against a file that already has
		// some of these tables, without failing.
		db.execSQL(createShortcutTable);

		// CREATE NOTICE TABLE
		String createNoticetable = "CREATE TABLE IF NOT EXISTS newNotices_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "noticeID TEXT," + "title TEXT," + "message TEXT)";

		db.execSQL(createNoticetable);

		// CREATE LATEST COM MESSAGE TABLE
		String createLatestMessageTable = "CREATE TABLE IF NOT EXISTS latest_notices_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "noticeID INTEGER,"
				+ "title TEXT,"
				+ "notice TEXT,"
				+ "image TEXT,"
				+ "noticefor TEXT,"
				+ "noticetype TEXT,"
				+ "branchname TEXT,"
				+ "sendername TEXT,"
				+ "startdate TEXT,"
				+ "insert_date TEXT,"
				+ "download TEXT,"
				+ "userID INTEGER," + "userType TEXT," + "clientID INTEGER)";
		db.execSQL(createLatestMessageTable);

		// CREATE MENU TABLE
		String createMenu = "CREATE TABLE IF NOT EXISTS menu_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userID TEXT,"
				+ "userType TEXT,"
				+ "title TEXT,"
				+ "imgUrl TEXT," + "url TEXT)";
		db.execSQL(createMenu);

		// CREATE FRONT SHORTCUT ICON TABLE
		String createFrontIconItem = "CREATE TABLE IF NOT EXISTS shortcuticonfront_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title TEXT," + "imgUrl TEXT," + "url TEXT)";
		db.execSQL(createFrontIconItem);

		// CREATE TEMP CALCULATION TABLE
		String createTempcalculationTable = "CREATE TABLE IF NOT EXISTS tempcalculation_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "calculationID INTEGER, " + "module TEXT , last_updte DATE)";
		db.execSQL(createTempcalculationTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each upgrade, from any old version, discards the rows of all six tables; a device on
		// version 6 that opens version 7 starts with no notices and no shortcut icons.
		db.execSQL("DROP TABLE IF EXISTS shortcuticon_tbl");
		db.execSQL("DROP TABLE IF EXISTS newNotices_tbl");
		db.execSQL("DROP TABLE IF EXISTS latest_notices_tbl");
		db.execSQL("DROP TABLE IF EXISTS menu_table");
		db.execSQL("DROP TABLE IF EXISTS shortcuticonfront_tbl");
		db.execSQL("DROP TABLE IF EXISTS tempcalculation_tbl");
		onCreate(db);
	}

	// INSERT SHORTCUT ICON IN TABLE
	public void insertShortcutIcon(String userID, String userType, String title,
								   String imgUrl, String url, String urlType) {

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("userID", userID);
		values.put("userType", userType);
		values.put("title", title);
		values.put("imgUrl", imgUrl);
		values.put("url", url);
		values.put("urlType", urlType);
		db.insert("shortcuticon_tbl", null, values);
		// CLOSE DATABASE
		db.close();

	}

}
