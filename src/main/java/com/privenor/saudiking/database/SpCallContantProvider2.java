/*
 * Exposes one SQLite table of contacts (id, name, number, email, image path) through Android's
 * ContentProvider interface, plus helper methods that read it back through an Activity. onCreate
 * opens the database once and keeps it in db, which query, insert, update and delete all share.
 * The query method accepts either the whole-table URI or a single-row URI, as chosen by
 * uriMatcher. Insert, update and delete act on the table whatever the URI's shape, and each write
 * calls notifyChange so cursors registered in query are told to refresh. The helpers
 * getContactName, getContactPhoto and getContactData query a URI with this provider's authority
 * and turn rows into strings or StoreContact objects.
 */
package com.privenor.saudiking.database;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;

import com.privenor.saudiking.image.ImageSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpCallContantProvider2 extends ContentProvider {

    // Content provider over the local CONTACTS table.

    //Scheme
    static final String URL = "content://" + SpCallContantProvider2.PROVIDER_NAME + "/contacts";

    /**
     * Base URI for the table; insert appends the new row id to it, so row 7 gives .../contacts/7.
     */
    public static final Uri CONTENT_URI = Uri.parse(URL);

    static final String _ID = "_id";

    /**
     * Table schema. Its column names must stay equal to NAME, NUMBER, EMAIL and IMAGR_PATH,
     * because the provider and helpers refer to columns by those strings. _id is declared first,
     * so getContactData can read it as column 0.
     */
    public static final String CREATE_DB_TABLE =
            " CREATE TABLE " + SpCallContantProvider2.CONTACTS_TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + " name TEXT, "
                    + " number TEXT, "
                    + " email TEXT, "
                    + " imagePath TEXT);";

    public static final String CONTACTS_TABLE_NAME="CONTACTS";

    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String EMAIL = "email";
    public static final String IMAGR_PATH = "imagePath";
    static final int CONTACTS = 1;
    static final int CONTACT_ID = 2;

    /**
     * Authority matched by uriMatcher; the helper methods below hard-code the same string in their
     * URIs, so both must change together.
     */
    static final String PROVIDER_NAME =
            "com.privenor.saudiking.database.SpCallContantProvider";

    // Maps "contacts" to CONTACTS and "contacts/<id>" to CONTACT_ID
    static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The '#' wildcard matches only a numeric segment, so contacts/12 yields CONTACT_ID while
        // contacts/abc yields NO_MATCH and query throws.
        uriMatcher.addURI(PROVIDER_NAME, "contacts", CONTACTS);
        uriMatcher.addURI(PROVIDER_NAME, "contacts/#", CONTACT_ID);
    }

    /**
     * Set once in onCreate and shared by every CRUD method, which therefore rely on onCreate
     * having run first.
     */
    private SQLiteDatabase db;

    // Opens the writable database through DatabaseHandler.
    @Override
    public boolean onCreate() {
       Context context = getContext();
      DatabaseHandler dbHelper = new DatabaseHandler(context);

        db = dbHelper.getWritableDatabase();

        // Reports successful startup only when a database handle was obtained.
        return (db == null)? false:true;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(CONTACTS_TABLE_NAME);

        switch (uriMatcher.match(uri)) {
            case CONTACTS:
                qb.setProjectionMap(CONTACTS_PROJECTION_MAP);
                break;
            case CONTACT_ID :
                // Restricts the query to one row using the second path segment; for example,
                // .../contacts/5 adds _id=5 to the WHERE clause alongside any selection the caller
                // passed.
                qb.appendWhere( _ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (sortOrder == null || sortOrder.isEmpty()){
            /*** By default sort on contact names*/
            sortOrder = NAME;
        }
        // No grouping or having clause is applied; a null projection returns every column.
        Cursor c = qb.query(db,	projection,	selection,
                selectionArgs, null, null, sortOrder);

        /*** register to watch a content URI for changes */
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;

    }

    //Inserts the content values into the table.
    @Override
    public Uri insert( Uri uri,  ContentValues values) {

        /*** Add a new contact record*/
        long rowID = db.insert(CONTACTS_TABLE_NAME, "", values);

        /*** If record is added successfully*/
        if (rowID > 0){
            // db.insert returns -1 on failure, so only positive ids reach this branch.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // The caller's uri appears only in this message; the row always goes into CONTACTS.
        throw new SQLException("Failed to add a record into " + uri);

    }

    //Updates the rows matching the selection with the new content.
   @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;

        // The URI is not matched here, so a contacts/<id> URI does not narrow the update; only
        // selection does, and a null selection updates every row.
        count = db.update(CONTACTS_TABLE_NAME, values, selection, selectionArgs);
        // Notifies on the caller's URI after the write, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    //Deletes the rows matching the selection.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = 0;
        // As in update, the URI does not restrict the rows, and a null selection deletes every row
        // in the table.
        count = db.delete(CONTACTS_TABLE_NAME, selection,selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    //Returns the MIME type of the uri argument.
    @Override
    public String getType(Uri uri) {
        // Returns the directory MIME type for the whole-table URI and the item type for a
        // single-row URI.
        switch (uriMatcher.match(uri)){
            /*** All contact records */
            case CONTACTS:
                return "vnd.android.cursor.dir/vnd.example.contacts";
            /*** A particular contact */
            case CONTACT_ID:
                return "vnd.android.cursor.item/vnd.example.contacts";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }


    private static HashMap<String, String> CONTACTS_PROJECTION_MAP;

    /**
     * Looks up a name by number prefix: "0501" becomes the LIKE pattern "0501%". The provider
     * sorts by name by default and the loop overwrites name on each row, so the last match in name
     * order wins; returns null when nothing matches.
     */
    public String getContactName(Activity ac,String contactNumber)
    {
       String  name = null;

        String URL = "content://com.privenor.saudiking.database.SpCallContantProvider/contacts";
        Uri contacts = Uri.parse(URL);
        // managedQuery ties the cursor's lifecycle to the Activity, which is why it is not closed
        // here.
        Cursor c = ac.managedQuery(contacts, null, "number LIKE ?" ,new String[] { contactNumber+"%" }, null);
        if (c != null && c.moveToFirst()) {
            do{
               name = c.getString(c.getColumnIndex( "name" ));

                }while (c.moveToNext());
        }

        return name;
    }

    /**
     * Same prefix lookup as getContactName, but returns the imagePath of the last matching row in
     * name order, or null.
     */
    public String getContactPhoto(Activity ac,String contactNumber)
    {
        String  path = null;

        String URL = "content://com.privenor.saudiking.database.SpCallContantProvider/contacts";
        Uri contacts = Uri.parse(URL);
        Cursor c = ac.managedQuery(contacts, null, "number LIKE ?" ,new String[] { contactNumber+"%" }, null);
        if (c != null && c.moveToFirst()) {
            do{
                path = c.getString(c.getColumnIndex( "imagePath" ));

            }while (c.moveToNext());
        }


        return path;
    }

    /**
     * Reads every row, sorted by name, into StoreContact objects, decoding and scaling each stored
     * image; an empty table gives an empty list, not null.
     */
    public List<StoreContact> getContactData(Activity ac)
    {
        List<StoreContact> localcontactlist  = new ArrayList<StoreContact>();
        String URL = "content://com.privenor.saudiking.database.SpCallContantProvider/contacts";
        Uri contacts = Uri.parse(URL);
        Cursor c = ac.managedQuery(contacts, null, null, null, "name");
        if (c != null && c.moveToFirst()) {
            do{

                StoreContact item = new StoreContact();

                // Column 0 is _id because the projection is null and the schema declares _id
                // first.
                item.setID(Integer.parseInt(c.getString(0)));

                item.setName(c.getString(c.getColumnIndex( "name" )));

                item.setnumber(c.getString(c.getColumnIndex( "number" )));

                item.setEmail(c.getString(c.getColumnIndex( "email" )));

                String photoPath =c.getString(c.getColumnIndex( "imagePath" ));

                // getting Image Bitmap from path
                if(photoPath!=null) {
                    // A null path skips this whole block, leaving the image path and bitmap at
                    // their null defaults; an empty path only sets the bitmap to null.
                    if(!photoPath.equals("")) {
                        item.setImgPath(photoPath);

                        // The decoded bitmap is then scaled to ImageSettings.btmpWidth by
                        // ImageSettings.btmpHeight.
                        Bitmap  btmp = ImageSettings.imageDecodeFile(new File(photoPath));

                        try {

                            // If scaling throws (for instance on a null bitmap), the exception is
                            // ignored and btmp keeps its unscaled value.
                            btmp = Bitmap.createScaledBitmap(btmp, ImageSettings.btmpWidth, ImageSettings.btmpHeight, false);
                        }catch(Exception e){}

                        item.setBitmap(btmp);

                    }else
                        item.setBitmap(null);
                }

                localcontactlist.add(item);


            }while (c.moveToNext());
        }
        return localcontactlist;
    }

}
