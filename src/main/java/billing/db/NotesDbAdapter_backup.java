/*
 * Keeps a table of eleven text flags, app1 to app10 plus all_app, using the same database file
 * name, table name and version as NotesDbAdapter. open() must be called first to obtain the
 * writable database. createNote seeds a row with app1 "2" and every other flag "1", and updateNote
 * sets one flag chosen by number on the row whose _id is 1. fetchAllNotes and fetchNote return
 * cursors over those columns.
 */
package billing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotesDbAdapter_backup {

	public static final String KEY_APP1="app1";
	public static final String KEY_APP2="app2";
	public static final String KEY_APP3="app3";
	public static final String KEY_APP4="app4";
	public static final String KEY_APP5="app5";
	public static final String KEY_APP6="app6";
	public static final String KEY_APP7="app7";
	public static final String KEY_APP8="app8";
	public static final String KEY_APP9="app9";
	public static final String KEY_APP10="app10";
	public static final String KEY_ALL="all_app";	
	public static final String KEY_ROWID = "_id";

	private static final String TAG = "NotesDbAdapter";
	private DatabaseHelper mDbHelper;
	

	/**
	 * onCreate executes an identical literal instead of this constant, so a schema change has to
	 * be made in both places.
	 */
	private static final String DATABASE_CREATE =
			"create table status (_id integer primary key autoincrement, "
					+ "app1 text not null,app2 text not null,app3 text not null,app4 text not null,app5 text not null,app6 text not null,app7 text not null,app8 text not null,app9 text not null,app10 text not null,all_app text not null);";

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

			db.execSQL("create table status (_id integer primary key autoincrement, "
					+ "app1 text not null,app2 text not null,app3 text not null,app4 text not null,app5 text not null,app6 text not null,app7 text not null,app8 text not null,app9 text not null,app10 text not null,all_app text not null);");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Drops all stored flags; after the upgrade the table is empty until createNote
			// inserts a row again.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	private SQLiteDatabase mDb;


	public NotesDbAdapter_backup(Context ctx) {
		this.mCtx = ctx;
	}


	public NotesDbAdapter_backup open() throws SQLException {
		
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		mDbHelper.close();
	}



	/**
	 * Each call inserts another row with a new _id; only the first, _id 1, is the one updateNote
	 * changes.
	 */
	public long createNote() {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_APP1, "2");
		initialValues.put(KEY_APP2, "1");
		initialValues.put(KEY_APP3, "1");
		initialValues.put(KEY_APP4, "1");
		initialValues.put(KEY_APP5, "1");
		initialValues.put(KEY_APP6, "1");
		initialValues.put(KEY_APP7, "1");
		initialValues.put(KEY_APP8, "1");
		initialValues.put(KEY_APP9, "1");
		initialValues.put(KEY_APP10, "1");
		initialValues.put(KEY_ALL, "1");
	
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}


	public boolean deleteNote(long rowId) {

		// Logs the requested id before deleting; the result is true only if a row was removed.
		Log.i("!","value__"+rowId);
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}


	public Cursor fetchAllNotes() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_APP1,KEY_APP2,KEY_APP3,KEY_APP4,KEY_APP5,KEY_APP6,KEY_APP7,KEY_APP8,KEY_APP9,KEY_APP10,KEY_ALL}, null, null, null, null, null);
	}


	public Cursor fetchNote(long rowId) throws SQLException {

		// Distinct query on the primary key; the cursor is moved onto the single match, or past
		// the end when none exists.
		Cursor mCursor =

			mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,KEY_APP1,KEY_APP2,KEY_APP3,KEY_APP4,KEY_APP5,KEY_APP6,KEY_APP7,KEY_APP8,KEY_APP9,KEY_APP10,KEY_ALL}, KEY_ROWID + "=" + rowId, null,
					null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

		
	}


	public boolean updateNote(int title, String body) {
		
		ContentValues args = new ContentValues();
		
		// Title 1 to 10 selects appN and 11 selects all_app; any other number puts nothing into
		// args.
		if(title==1){
		args.put(KEY_APP1, body);
		}else if(title==2){
		args.put(KEY_APP2, body);
		}else if(title==3){
		args.put(KEY_APP3, body);
		}else if(title==4){
		args.put(KEY_APP4, body);
		}else if(title==5){
		args.put(KEY_APP5, body);
		}else if(title==6){
		args.put(KEY_APP6, body);
		}else if(title==7){
		args.put(KEY_APP7, body);
		}else if(title==8){
	    args.put(KEY_APP8, body);
		}else if(title==9){
		args.put(KEY_APP9, body);
		}else if(title==10){
		args.put(KEY_APP10, body);
		}else if(title==11){
		args.put(KEY_ALL, body);
		}

		// Only the row with _id 1 is written, so createNote must already have inserted it; returns
		// false when that row is absent.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + 1, null) > 0;
	}
}
