package com.belbebex.Quran;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only access to the prebuilt quran.sqlite, which is copied from the assets rather than built
 * by SQL. Call createDB and then openDB before any query method.
 */
public class DatabaseHelpher extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "quran.sqlite";
	private static final String QURAN_INDOPAK = "quran_text";
	private static final String QURAN_UTHMANIC = "quran_text_uthmanic";
	private static final int DATABASE_VERSION = 1;
	Context context;

	/**
	 * The folder where SQLiteOpenHelper keeps DATABASE_NAME, set by the constructor from the
	 * context, so copyDB writes the file that getReadableDatabase opens.
	 */
	static String DB_PATH;
	static String DB_NAME = "quran.sqlite";
	SQLiteDatabase db;

	public DatabaseHelpher(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	/**
	 * Left empty because the schema and rows come from the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		onCreate(db);
	}

	/**
	 * tableName is inserted into the SQL text as-is, so it must be an exact table name such as
	 * quran_text. Columns are read by position (index, sura, aya, text), so the table must keep
	 * that column order.
	 */
	public List<DatabaseModel> getDataFromDBWithTableNameAndAyaNumber(String tableName,int index) {
		List<DatabaseModel> dataFromDB = new ArrayList<DatabaseModel>();
		String selectQuery = "select * from "+tableName+" Where `index` = "+index;
		// db is set only by openDB; before that call it is null.
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				DatabaseModel model = new DatabaseModel();
				model.setIndex(cursor.getString(0));
				model.setSura(cursor.getString(1));
				model.setAya(cursor.getString(2));
				model.setText(cursor.getString(3));
				
				// Adding model to list
				dataFromDB.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();

		Log.d("student data", dataFromDB.toString());

		return dataFromDB;
	}
	public List<DatabaseModel> getDataFromDB(String tableName) {
		List<DatabaseModel> dataFromDB = new ArrayList<DatabaseModel>();
		String selectQuery = "select * from "+tableName;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				DatabaseModel model = new DatabaseModel();
				model.setIndex(cursor.getString(0));
				model.setSura(cursor.getString(1));
				model.setAya(cursor.getString(2));
				model.setText(cursor.getString(3));
				
				// Adding model to list
				dataFromDB.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();

		Log.d("student data", dataFromDB.toString());

		return dataFromDB;
	}

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database
     * */
    public void createDB() {
    	
    	//LOAD CURRENT SETTINGS
    	AppSettings.getInstance(context).LoadCurrentSettingsFromPrefrences();
    	
    	PackageInfo pInfo = null;
    	int CurrentAppVersion = 0;
    	int LastVersionCodeInt;
    	try {
    		// A missing or non-numeric stored code counts as 0.
    		LastVersionCodeInt =Integer.valueOf(AppSettings.getInstance(context).LastVersionCode);
    	}catch (Exception e){
    		LastVersionCodeInt =0;
    	}
    	try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			CurrentAppVersion= pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	// When the installed version code differs from the stored one, the stored code and name
    	// are cleared so the mismatch check below forces a fresh copy. If the package lookup
    	// failed, the version stays 0 and this reset is skipped.
    	if(CurrentAppVersion != 0 && CurrentAppVersion !=  LastVersionCodeInt){
    		AppSettings.getInstance(context).LastVersionCode = "";
    		AppSettings.getInstance(context).LastVersionNumber = "";
    		AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
    	}

		boolean dbExist = checkDB();

		if (dbExist) {

			// These fallbacks are used only when pInfo is null.
			String Version = String.valueOf(45);
			String VersionName = "4.0.3";
			if(pInfo !=null){
				Version = String.valueOf(pInfo.versionCode);
				VersionName = String.valueOf(pInfo.versionName);
			}

			String xVersion = AppSettings.getInstance(context).LastVersionCode;
			String xVersionName = AppSettings.getInstance(context).LastVersionNumber;

			if(!Version.equals(xVersion) || !VersionName.equals(xVersionName)){

				// The helper is opened only to learn the database path, then closed before the
				// file is deleted and replaced.
				SQLiteDatabase db_Read = this.getReadableDatabase();
				String path = db_Read.getPath();
				db_Read.close();
				// delete  Database
				File file = new File(path);
				file.delete();

				try {
					copyDB();
				} catch (Exception e) {

					// Copy failures surface as an Error, so createDB never returns with a
					// half-written database.
					throw new Error("Error copying DB:"+e);

				}
				// The version is saved only after a successful copy, so a failed copy is retried
				// on the next launch.
				AppSettings.getInstance(context).LastVersionCode = Version;
				AppSettings.getInstance(context).LastVersionNumber = VersionName;
				AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
			}


		} else {

			// Creates an empty database, which also creates the databases folder that copyDB
			// writes into.
			this.getReadableDatabase().close();

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.

			try {
				copyDB();
			} catch (Exception e) {

				throw new Error("Error copying DB:"+e);

			}

		}

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDB() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	private boolean checkDB() {

		SQLiteDatabase checkDB = null;

		// Any failure to open, not only a missing file, counts as "no database" and leads to a
		// fresh copy.
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (Exception e) {
			// database doesn't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	public void openDB() {
		String myPath = DB_PATH + DB_NAME;
		db = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);
	
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
	    super.onOpen(db);
	    // Without write-ahead logging, data lives only in the main file, so replacing quran.sqlite
	    // leaves no stale -wal file behind.
	    db.disableWriteAheadLogging();
	}
}
