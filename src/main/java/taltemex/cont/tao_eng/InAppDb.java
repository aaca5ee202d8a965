/*
 * Stores one integer purchase state per title in an SQLite table. setInsertDB calls checkDB first,
 * then inserts or updates. Get_InAppState reads the state back, or -1 when the title is absent,
 * and delete removes the matching rows. Each method opens the writable database itself and closes
 * it before returning.
 */
package taltemex.cont.tao_eng;

import LORLEVIO.Manager.BmaManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InAppDb extends SQLiteOpenHelper
{
    public static final String DBNAME = "inAppDB.db";
    public Context con;
    
    public static final String TableName         = "inAppDB";
    
    private SQLiteDatabase loadDB = null;
    
    /**
     * Both column names end in a space, so appending the type makes "inAppDB (Title TEXT ,state
     * INTEGER)" in Table.
     */
    public static String InApp_State = "state ";
    public static String TITLE = "Title ";
    
    public static String Table = TableName + " ("+TITLE+"TEXT ,"+InApp_State+"INTEGER"+")" ;
    
    public InAppDb(Context con) 
     {
          super(con, DBNAME, null, 1);
          this.con = con;
     }

     @Override
     public void onCreate(SQLiteDatabase db) 
     {
    	  String buddy_sql = "CREATE TABLE IF NOT EXISTS " + Table;
    	  db.execSQL(buddy_sql);
     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
     {
          String dropsql = "DROP TABLE IF EXISTS " + Table;
          db.execSQL(dropsql);
          onCreate(db);
     }
     
     // 없으면 추가, 있으면 상태 갱신
  	public void setInsertDB(String InApp_id, int InApp_state)
  	{
  		if(!checkDB(InApp_id))
  		{
  			loadDB = getWritableDatabase();
  			// The id is bound as a parameter, while the state int is written straight into the SQL
  			// text.
  			String sql2 = "INSERT INTO " +TableName + " VALUES(?,"+InApp_state+")";
  			loadDB.execSQL(sql2, new Object[] { String.valueOf(InApp_id) });
  			close();	
  		}
  		else 
  		{
  			loadDB = getWritableDatabase();
  			// The update changes every row whose Title equals the id.
  			String sql2 = "UPDATE "+TableName+" SET state"+" = "+InApp_state+" WHERE "+TITLE+"= ?";
  			loadDB.execSQL(sql2, new Object[] { String.valueOf(InApp_id) });
  			close();	
  		}
  	}
  	
  	public int Get_InAppState(String InAppId) {
  		loadDB = getWritableDatabase();
  		String sql2 = "SELECT * FROM "+TableName+" WHERE "+TITLE+"= ?";
        Cursor c = loadDB.rawQuery(sql2, new String[] { String.valueOf(InAppId) });
        
        BmaManager.getInstance();
        // Stays -1 when no row matches. When several rows match, the loop leaves the last row's
        // state, which is in column index 1.
        int inAppState = -1;
        
        if(c.moveToFirst()) 
        {
			do 
			{
				inAppState = c.getInt(1);				
			} while(c.moveToNext());
     	}
        
        loadDB.close();
        
        return inAppState;
  	}
  	
  	public boolean checkDB(String InAppId) 
  	{
  		loadDB = getWritableDatabase();
  		String sql2 = "SELECT * FROM "+TableName+" WHERE "+TITLE+"= ?";
  		Cursor c = loadDB.rawQuery(sql2, new String[] { String.valueOf(InAppId) });
  		boolean cheDB = false;
  		// moveToFirst is true exactly when at least one row matches.
  		cheDB = c.moveToFirst();
  		c.close();
  		loadDB.close();
  		return cheDB;
  	}
  	
	public void delete(String InAppId) {
		if(checkDB(InAppId))
		{
			String sql2 = "DELETE FROM "+TableName+" WHERE "+TITLE+"= ?";
			loadDB = getWritableDatabase();
			loadDB.execSQL(sql2, new Object[] { String.valueOf(InAppId) });
			close();
		}
	}
}
