/*
 * Opens the "zemplusDB" SQLite database and owns three tables: a call log, an account
 * configuration table, and the contacts table from TaskContract that SpCallContantProvider serves.
 * Writes to the call log and the configuration table are upserts: addContactsData looks up the
 * call id and either inserts or hands off to updateContact, and addXmlData does the same for the
 * configuration row through updateContactforAccount. getDataForCallLog turns each logged call into
 * a display item, adding a name and a photo from the phone's contacts or from the app's own
 * contacts. Methods take a database handle from the helper on each call, and several close it in a
 * finally block or right after writing.
 */
package com.privenor.saudiking.database;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.privenor.saudiking.callLog.PhoneContacts;
import com.privenor.saudiking.contact.FetchPhoneContacts;
import com.privenor.saudiking.contentprovider.SpCallContantProvider;
import com.privenor.saudiking.contentprovider.TaskContract;
import com.privenor.saudiking.image.ImageSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "zemplusDB";

    // Account configuration table name
    private static final String TABLE_FOR_ACCOUNT_CONFIGURATION = "XmlData";

    /**
     * The column order (id, number, callerStatus, duration, date, CALlid) is what
     * getDataForCallLog relies on when it reads cursor positions 0 to 4.
     */
    private static final String TABLE_FOR_CALLLOG ="ContactData";

    //Call log Table Column Names
    private static final String KEY_ID = "id";
    private static final String KEY_CALLER_STATUS="callerStatus";
    private static final String KEY_NUMBER="number";
    private static final String KEY_DURATION="duration";
    private static final String KEY_DATE="date";
    /**
     * Holds the call identifier that addContactsData, getCount and updateContact use to decide
     * whether a call is already logged.
     */
    private static final String KEY_CALL_ID="CALlid";
    

    private static final String KEY_FOOTER = "footer";
    /**
     * Serves as both the column name and the value written into it, so configuration rows carry
     * this fixed marker, which updateContactforAccount selects on.
     */
    private static final String KEY_NAME = "ZEMPLUS";

    private static final String KEY_HEADER = "header";
    private static final String KEY_SIPIP = "sipip";
    private static final String KEY_PROXY = "proxy";
    private static final String KEY_BALANCE_LINK = "balancelink";
    private static final String KEY_ENCRIPTION_KEY = "encryptionkey";
    private static final String KEY_PTIME = "ptime";
    private static final String KEY_DIALER_PADDING = "dialerpadding";
    private static final String KEY_PROXY_PADDING = "proxypadding";
    private static final String KEY_CDR = "cdr";
    private static final String KEY_IVR = "ivr";
    private static final String KEY_KEEP_ALIVE_TIME = "keepalive";
    private static final String KEY_TRANSPORT = "transport";
    private static final String KEY_ID_ACCOUNT = "id";


    /**
     * Set only by the Activity constructor and passed to the contact lookups in getDataForCallLog;
     * with the Context constructor it stays null.
     */
    Activity myActivity;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper itself is built on the application context; the Activity is kept only for the
     * lookups that need it.
     */
    public DatabaseHandler(Activity activity) {
        super(activity.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        myActivity = activity;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet; the helper then records
        // DATABASE_VERSION so that this does not run again.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_FOR_CALLLOG + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NUMBER + " TEXT," + KEY_CALLER_STATUS + " TEXT,"
                + KEY_DURATION + " TEXT," + KEY_DATE + " TEXT,"+ KEY_CALL_ID + " TEXT TEXT)";


        db.execSQL(CREATE_CONTACTS_TABLE);
        System.out.println("Table created for CALL LOG");

        // Fifteen columns, id first; getXmlDataforAccount reads them by positions 0 to 14, so the
        // order here and there must stay in step.
        String CREATE_ACCOUNT_CONFIG_TABLE = "CREATE TABLE " + TABLE_FOR_ACCOUNT_CONFIGURATION + "("
                + KEY_ID_ACCOUNT + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_HEADER + " TEXT,"
                + KEY_FOOTER + " TEXT," + KEY_SIPIP + " TEXT," + KEY_PROXY + " TEXT,"
                + KEY_BALANCE_LINK + " TEXT," + KEY_ENCRIPTION_KEY + " TEXT," + KEY_PTIME + " TEXT,"
                + KEY_DIALER_PADDING + " TEXT," + KEY_PROXY_PADDING + " TEXT,"
                + KEY_CDR + " TEXT," + KEY_IVR + " TEXT," + KEY_KEEP_ALIVE_TIME + " TEXT," + KEY_TRANSPORT + " TEXT)";

        db.execSQL(CREATE_ACCOUNT_CONFIG_TABLE);
        System.out.println("Table created for xmldata");

        // The provider's contacts table lives in this same file, which is why
        // SpCallContantProvider opens its database through this class.
        db.execSQL(TaskContract.CREATE_DB_TABLE);
        System.out.println("Table created for Custom Contact");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOR_CALLLOG);
        // Runs only after DATABASE_VERSION is raised; all three tables are dropped, so stored
        // calls, configuration and custom contacts are lost before onCreate rebuilds the tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOR_ACCOUNT_CONFIGURATION);
        db.execSQL("DROP TABLE IF EXISTS " + TaskContract.CONTACTS_TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

 /**
  * Returns true when the call was inserted, and false when getCount found a row with the same call
  * id and updateContact overwrote that row instead; saving the same call twice gives true, then
  * false, and leaves one row.
  */
 public boolean addContactsData(StoredData data){
     boolean isSave;
      if(getCount(data) == 0) {
           // getCount closed the database in its finally block, so a fresh writable handle is
           // taken here.
           SQLiteDatabase db = this.getWritableDatabase();

           ContentValues values = new ContentValues();
           values.put(KEY_NUMBER, data.getnumber());
           values.put(KEY_CALLER_STATUS, data.getcallerStatus());
           values.put(KEY_DURATION, data.getduration());
           values.put(KEY_DATE, data.getdate());

           values.put(KEY_CALL_ID, data.getcallId());

           // Inserting Row
           db.insert(TABLE_FOR_CALLLOG, null, values);
           db.close(); // Closing database connection
           isSave = true;
       }else{
           updateContact(data);
           isSave = false;
       }
     return isSave;
    }

    /**
     * Picks the row with the highest id through descending order with LIMIT 1 and returns that id;
     * an empty table gives 0.
     */
    public int getLastRowID(){
        String selectQuery = "SELECT * FROM " + TABLE_FOR_CALLLOG + " ORDER BY " + KEY_ID + " DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            int id = Integer.parseInt(c.getString(0));
            c.close();
            return id;
        }
        c.close();
        return 0;
    }
/**
 * Returns the value in the first column (the id) of the first row whose call id equals the given
 * one, or 0 when no row matches; addContactsData only compares the result with 0. The database is
 * closed in finally.
 */
public int getCount(StoredData data){

        int count =0;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String countQuery = "SELECT  * FROM " + TABLE_FOR_CALLLOG + " where "+KEY_CALL_ID+" = ?";


            cursor = db.rawQuery(countQuery, new String[]{String.valueOf(data.getcallId())});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return  count;
    }
    // Getting all call log entries
    public List<StoredData> getDataForCallLog(Context context) {
        // Builds one StoredData per logged call, newest id first. For each row the name comes from
        // the phone contacts when READ_CONTACTS is granted, then from the app's contacts, and
        // otherwise is the raw number. The photo comes from the app contact's image path or, when
        // that path is null, from the phone contact's photo.
        List<StoredData> contactList = new ArrayList<StoredData>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_FOR_CALLLOG + " ORDER BY " + KEY_ID + " DESC";

            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    StoredData item = new StoredData();
                    item.setID(Integer.parseInt(cursor.getString(0)));
                    // To get name of contacting from phone contacts
                    String phnContactName = null;

                    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
                    // hasPermissions reports true below Android M, so there the phone contact
                    // lookup runs without a runtime check.
                    if (hasPermissions(context, PERMISSIONS)) {
                        PhoneContacts pCon = new PhoneContacts(context, cursor.getString(1));
                        phnContactName = pCon.getName();
                    }

                    //To get name of contact if it num is exit in user custom contact
                    SpCallContantProvider sConProvider = new SpCallContantProvider();
                    // The provider object is used only for its helper, which queries through
                    // myActivity's ContentResolver with a prefix match on the number.
                    String appContactName = sConProvider.getContactName(myActivity, cursor.getString(1));

                    // For example, if the number "0501234567" is saved under one name in the phone
                    // and under another in the app, the phone name is shown; if it is saved in
                    // neither, the number itself is shown.
                    if (phnContactName != null) {
                        item.setName(phnContactName);
                    } else if (appContactName != null) {
                        item.setName(appContactName);
                    } else {
                        item.setName(cursor.getString(1));
                    }


                    item.setnumber(cursor.getString(1));
                    item.setcallerStatus(cursor.getString(2));
                    item.setduration(cursor.getString(3));
                    item.setdate(cursor.getString(4));


                    // The phone photo is fetched for every row, even when an app image path takes
                    // precedence below.
                    String numForImage = cursor.getString(1);
                    try {
                        FetchPhoneContacts pto = new FetchPhoneContacts(myActivity);
                        Bitmap phnImg = pto.getContactsPhoto(numForImage);

                        SpCallContantProvider sConImgPath = new SpCallContantProvider();
                        String appContactImgPath = sConImgPath.getContactPhoto(myActivity, numForImage);

                        // An app image path of "" counts as present: no bitmap is set and the
                        // phone photo is not used either. Only a null path falls back to the phone
                        // photo.
                        if (appContactImgPath != null) {
                            if (!appContactImgPath.equals("")) {
                                Bitmap btmp = (ImageSettings.imageDecodeFile(new File(appContactImgPath)));
                                // A file that fails to decode leaves the item without a bitmap.
                                if (btmp != null) {
                                    btmp = Bitmap.createScaledBitmap(btmp, ImageSettings.btmpWidth, ImageSettings.btmpHeight, false);
                                    item.setBitmap(btmp);
                                }
                            }
                        } else {

                            if (phnImg != null) {
                                Bitmap btmp = Bitmap.createScaledBitmap(phnImg, ImageSettings.btmpWidth, ImageSettings.btmpHeight, false);
                                item.setBitmap(btmp);
                            }

                        }

                    } catch (Exception ex) {
                        // Any failure while loading images is printed, and the item is still added
                        // without a bitmap.
                        ex.printStackTrace();
                    }





                    // Adding contact to list
                    contactList.add(item);
                } while (cursor.moveToNext());
            }
        }finally {
            // The finally block closes the cursor and the database even when a lookup outside the
            // image block throws.
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        // return contact list
        return contactList;
    }



    // Code to get permission at run time
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false as soon as any listed permission is not granted; below Android M, or with
        // a null context or permission list, it returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Updating single call log entry
    public int updateContact(StoredData data) {
        // Matches rows by call id and rewrites number, status, duration and date, leaving id and
        // call id unchanged. Returns the number of rows changed and leaves the database open.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NUMBER, data.getnumber());
        values.put(KEY_CALLER_STATUS, data.getcallerStatus());
        values.put(KEY_DURATION, data.getduration());
        values.put(KEY_DATE, data.getdate());
        // updating row
        return db.update(TABLE_FOR_CALLLOG, values, KEY_CALL_ID + " = ?",
                new String[]{String.valueOf(data.getcallId())});



    }
    //Deleting single call log item
    public void deleteContact(StoredData data) {
        // Deletes by the item's primary key id, not by its call id.
        int id = data.getID();
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FOR_CALLLOG, KEY_ID + " = " + id, null);
        db.close();
    }
    public void deleteAllContacts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FOR_CALLLOG, null, null);
        db.close();
    }
    // Getting call log Count
    public int getContactsCount() {
        // Counts by loading every row and asking the cursor for its size; getRecordCount gets the
        // same kind of result with COUNT(*).
        String countQuery = "SELECT  * FROM " + TABLE_FOR_CALLLOG;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


    /**
     * The first save inserts a configuration row; once getCountForAccount finds one, later saves
     * go to updateContactforAccount instead. Returns true on insert and false on update.
     */
    public boolean addXmlData(XmlData xml) {
        boolean isSaveData;
        if(getCountForAccount(xml) == 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The name column receives the marker value itself, which is what the lookup and
            // update below match on.
            values.put(KEY_NAME, KEY_NAME);
            values.put(KEY_HEADER, xml.getHeader());
            values.put(KEY_FOOTER, xml.getFooter());
            values.put(KEY_SIPIP, xml.getSipIp());
            values.put(KEY_PROXY, xml.getProxy());
            values.put(KEY_BALANCE_LINK, xml.getBalanceLink());
            values.put(KEY_ENCRIPTION_KEY, xml.getEncriptionKey());
            values.put(KEY_PTIME, xml.getPtime());
            values.put(KEY_DIALER_PADDING, xml.getDialerPadding());
            values.put(KEY_PROXY_PADDING, xml.getProxyPadding());
            values.put(KEY_CDR, xml.getCDR());
            values.put(KEY_IVR, xml.getIVR());
            values.put(KEY_KEEP_ALIVE_TIME, xml.getKeepAlive());
            values.put(KEY_TRANSPORT, xml.getTransport());

            // Inserting Row
            db.insert(TABLE_FOR_ACCOUNT_CONFIGURATION, null, values);
            db.close(); // Closing database connection

            isSaveData = true;
        }else{
            updateContactforAccount(xml);
            isSaveData = false;
        }
        return isSaveData;
    }

    public int getCountForAccount(XmlData xml){

        int count =0;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The condition compares the name column with itself, so any row with a non-null name
            // matches; the first such row's id is returned, or 0 when there is none.
            String countQuery = "SELECT  * FROM " + TABLE_FOR_ACCOUNT_CONFIGURATION + " where "+KEY_NAME+" = "+KEY_NAME;

            cursor = db.rawQuery(countQuery, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return  count;
    }

    /**
     * Returns all configuration rows in table order, or an empty list when there are none; the
     * database is closed afterwards.
     */
    public List<XmlData> getXmlDataforAccount() {
        List<XmlData> xmlList = new ArrayList<XmlData>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_FOR_ACCOUNT_CONFIGURATION;

            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    XmlData xml = new XmlData();
                    xml.setID(Integer.parseInt(cursor.getString(0)));
                    xml.setName(cursor.getString(1));
                    xml.setHeader(cursor.getString(2));
                    xml.setFooter(cursor.getString(3));
                    xml.setSipIp(cursor.getString(4));
                    xml.setProxy(cursor.getString(5));
                    xml.setBalanceLink(cursor.getString(6));
                    xml.setEncriptionKey(cursor.getString(7));
                    xml.setPtime(cursor.getString(8));
                    xml.setDialerPadding(cursor.getString(9));
                    xml.setProxyPadding(cursor.getString(10));
                    xml.setCDR(cursor.getString(11));
                    xml.setIVR(cursor.getString(12));
                    xml.setKeepAlive(cursor.getString(13));
                    xml.setTransport(cursor.getString(14));

                    xmlList.add(xml);
                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        // return account configuration list
        return xmlList;
    }

    // Updating account configuration
    public int updateContactforAccount(XmlData xml) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, KEY_NAME);
        values.put(KEY_HEADER, xml.getHeader());
        values.put(KEY_FOOTER, xml.getFooter());
        values.put(KEY_SIPIP, xml.getSipIp());
        values.put(KEY_PROXY, xml.getProxy());
        values.put(KEY_BALANCE_LINK, xml.getBalanceLink());
        values.put(KEY_ENCRIPTION_KEY, xml.getEncriptionKey());
        values.put(KEY_PTIME, xml.getPtime());
        values.put(KEY_DIALER_PADDING, xml.getDialerPadding());
        values.put(KEY_PROXY_PADDING, xml.getProxyPadding());
        values.put(KEY_CDR, xml.getCDR());
        values.put(KEY_IVR, xml.getIVR());
        values.put(KEY_KEEP_ALIVE_TIME, xml.getKeepAlive());
        values.put(KEY_TRANSPORT, xml.getTransport());

        String selection = KEY_NAME + " = ?";
        // Bound as an argument, so it matches the marker value stored at insert rather than the
        // column itself. Returns the rows updated, which is 0 before any insert.
        String[] selectionArgs = {KEY_NAME};

        // updating row
        return db.update(TABLE_FOR_ACCOUNT_CONFIGURATION, values, selection,
                selectionArgs);
    }
    // Counting rows of the given table
    public long getRecordCount(String TableName) {
        // The table name is concatenated into the SQL, so it must name an existing table;
        // simpleQueryForLong reads the single COUNT(*) value.
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM " + TableName;
        SQLiteStatement statement = mDatabase.compileStatement(sql);
        long count = statement.simpleQueryForLong();
        statement.close();
        return count;
    }

}
