/*
 * Stores items in one SQLite table, each with a name, an integer state, a page number, a URL and a
 * market key, and answers fixed queries about them. open() must run before any other method,
 * because it builds the helper and the writable database that every query and update uses; close()
 * releases it through the helper. Rows are told apart by name ('movie', 'package', 'interaction',
 * 'AutoPlay') and grouped by page, and the update methods move state to 2. Cursor-returning
 * methods leave the cursor open for the caller, while the int and String getters read one column
 * by index and close their cursor.
 */
package billing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotesDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_URL = "url";
	public static final String KEY_NAME = "name";
	public static final String KEY_STATe = "state";
	public static final String KEY_PAGE = "page";
	public static final String KEY_MARKETKEY = "marketkey";
	private DatabaseHelper mDbHelper;

	/**
	 * Column order fixes the indexes the positional getters read: _id 0, name 1, state 2, page 3,
	 * url 4, marketkey 5.
	 */
	private static final String DATABASE_CREATE = "create table status (_id integer primary key autoincrement, "
			+ "name text not null,"
			+ "state integer not null, "
			+ "page integernot null,"
			+ "url text,"
			+ "marketkey text);";

	private static final String TAG = "NotesDbAdapter";

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "status";
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// An upgrade discards every stored row and recreates an empty table rather than
			// migrating data.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	private SQLiteDatabase mDb;

	public NotesDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Returns this so construction and opening can be chained; every other method depends on mDb
	 * being set here.
	 */
	public NotesDbAdapter open() throws SQLException {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Calling this before open() throws a NullPointerException, because mDbHelper is only assigned
	 * in open().
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * The type argument is stored in the state column. Returns the new row id, or -1 if the insert
	 * fails.
	 */
	public long createNote(String name, int type, int page, String url,
			String market_key) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_STATe, type);
		initialValues.put(KEY_PAGE, page);
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_MARKETKEY, market_key);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * True only if a row with that id existed and was deleted.
	 */
	public boolean deleteNote(long rowId) {

		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllNotes() {

		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NAME,
				KEY_STATe, KEY_PAGE, KEY_URL, KEY_MARKETKEY }, null, null,
				null, null, null);
	}

	/**
	 * Matching on the primary key gives at most one row; the cursor is moved onto it, or left past
	 * the end when none matches.
	 */
	public Cursor fetchNote(long rowId) throws SQLException {

		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NAME,
				KEY_STATe, KEY_PAGE, KEY_URL, KEY_MARKETKEY }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * The returned cursor is not positioned; its single row holds the count of state-1 rows in
	 * column 0.
	 */
	public Cursor CountNOte() throws SQLException {

		String qr = "SELECT count(*) FROM status WHERE state = 1";

		Cursor cur = mDb.rawQuery(qr, null);

		return cur;
	}

	public Cursor GetPage(int page) throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'movie' AND page = "
				+ page;

		Cursor cur = mDb.rawQuery(qr, null);

		return cur;
	}

	/**
	 * Picks the bundleNo-th (zero-based) row of the page in query order and reads state from
	 * column 2; e.g. page 1, bundleNo 0 gives the first row's state. A bundleNo past the last row
	 * makes getInt throw.
	 */
	public int GetBundle_State(int page, int bundleNo) throws SQLException {

		String qr = "SELECT * FROM status WHERE page = " + page;

		Cursor cur = mDb.rawQuery(qr, null);
		int value;
		cur.moveToPosition(bundleNo);
		value = cur.getInt(2);

		cur.close();
		return value;
	}

	/**
	 * Returns the name of the first row found for the page; an empty page makes getString throw.
	 */
	public String GetBundle_type(int page) throws SQLException {

		String qr = "SELECT * FROM status WHERE page = " + page;

		Cursor cur = mDb.rawQuery(qr, null);

		String value;
		cur.moveToPosition(0);
		value = cur.getString(1);

		cur.close();

		return value;
	}

	public Cursor Get_Pack_Cursor() throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'package'";

		Cursor cur = mDb.rawQuery(qr, null);

		return cur;

	}

	/**
	 * Same row selection as GetBundle_State, but returns the _id column.
	 */
	public int GetBundle_id(int page, int bundleNo) throws SQLException {

		String qr = "SELECT * FROM status WHERE page = " + page;

		Cursor cur = mDb.rawQuery(qr, null);
		int value;
		cur.moveToPosition(bundleNo);
		value = cur.getInt(0);
		cur.close();

		return value;
	}

	public Cursor Get_Bundle_Cursor() throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'interaction' OR name = 'movie'";

		Cursor cur = mDb.rawQuery(qr, null);

		return cur;
	}

	/**
	 * The key is bound as an argument; returns the page column of the first matching row.
	 */
	public int Get_Page_marketkey(String market_Key) throws SQLException {

		String qr = "SELECT * FROM status WHERE marketkey = ?";

		Cursor cur = mDb.rawQuery(qr, new String[] { String.valueOf(market_Key) });
		cur.moveToFirst();

		int value = cur.getInt(3);
		cur.close();

		return value;
	}

	/**
	 * For package rows the page column serves as the package number; returns marketkey from column
	 * 5.
	 */
	public String Get_marketKey(int page) throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'package' AND page = "
				+ page;

		Cursor cur = mDb.rawQuery(qr, null);
		cur.moveToFirst();

		String value = cur.getString(5);
		cur.close();

		return value;
	}

	/**
	 * No is a zero-based index into movie rows ordered by _id; e.g. No 2 returns the third movie's
	 * URL from column 4.
	 */
	public String Get_URL(int No) throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'movie' ORDER BY _id ASC";

		Cursor cur = mDb.rawQuery(qr, null);

		cur.moveToPosition(No);
		String value = cur.getString(4);

		cur.close();

		return value;
	}

	public Cursor GetAutoPlay() throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'AutoPlay'";

		Cursor cur = mDb.rawQuery(qr, null);

		return cur;
	}

	public Cursor GetAutoPlay_Numbuers(int page) throws SQLException {

		// The argument is compared with _id, not with the page column, so it acts as a lower bound
		// on row id.
		String qr = "SELECT * FROM status WHERE state = 3 AND name = 'movie' AND _id >= "
				+ page;

		Cursor cur = mDb.rawQuery(qr, null);

		return cur;
	}

	// Returns false when the package state is 1, true for any other state
	public boolean GetPackage_state(int packageNum) throws SQLException {

		String qr = "SELECT * FROM status WHERE name = 'package' AND page = "
				+ packageNum;

		Cursor cur = mDb.rawQuery(qr, null);
		// If several package rows share this page, the last one returned decides the result.
		cur.moveToLast();

		int state = cur.getInt(2);
		boolean issell;

		if (state == 1) {
			issell = false;
		} else {
			issell = true;
		}

		return issell;
	}

	public int Getbuy_pack_count() throws SQLException {

		// Counts package rows in state 2 whose page is 1 to 4.
		String qr = "SELECT count(*) FROM status WHERE name = 'package' AND state = 2 AND page in(1,2,3,4)";

		Cursor cur = mDb.rawQuery(qr, null);
		cur.moveToLast();

		int val = cur.getInt(0);
		cur.close();

		return val;
	}

	public int GetState_Count(int Page, int state) throws SQLException {

		// Counts movie rows on one page that have the given state.
		String qr = "SELECT count(*) FROM status WHERE state = " + state
				+ " AND page = " + Page + " AND name = 'movie'";

		Cursor cur = mDb.rawQuery(qr, null);
		cur.moveToLast();

		int val = cur.getInt(0);
		cur.close();

		return val;
	}

	public boolean update_State_Note(int id, int body) {

		ContentValues args = new ContentValues();
		args.put(KEY_STATe, body);

		// True when the row with this _id had its state changed.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + id, null) > 0;
	}

	public boolean update_package_state(String id, int body) {

		ContentValues args = new ContentValues();
		args.put(KEY_STATe, body);

		// The id argument is matched against marketkey, not against _id.
		return mDb.update(DATABASE_TABLE, args, KEY_MARKETKEY + " = ?",
				new String[] { String.valueOf(id) }) > 0;
	}

	public boolean update_AllPackage() {

		ContentValues args = new ContentValues();
		args.put(KEY_STATe, 2);
		// Promotes movie rows from state 1 to 2; this update's result is not checked.
		mDb.update(DATABASE_TABLE, args, KEY_STATe + " = 1" + " AND " + KEY_NAME
				+ " = 'movie'", null);

		// Every package row gets state 2, whatever its page; only this second update decides the
		// return value.
		return mDb.update(DATABASE_TABLE, args, KEY_NAME + " = 'package'", null) > 0;
	}

	public boolean update_Package(int packagenum) {

		ContentValues args = new ContentValues();

		args.put(KEY_STATe, 2);

		// Marks the package rows whose page equals packagenum as state 2.
		return mDb.update(DATABASE_TABLE, args,
				KEY_PAGE + "= " + packagenum + " AND " + KEY_NAME
						+ " = 'package'", null) > 0;
	}

}
