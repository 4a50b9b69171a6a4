/*
 * Exposes the app's own contacts table through a ContentProvider and adds helpers that read it
 * back into StoreContact objects. The UriMatcher sorts each URI into either the whole table or a
 * single row by numeric id, and query, delete and update narrow the SQL to that id in the second
 * case. onCreate opens a writable database through DatabaseHandler and keeps it in db for the CRUD
 * methods. The helper methods at the end do not use db; they query CONTENT_URI through the given
 * Activity's ContentResolver.
 */
package com.privenor.saudiking.contentprovider;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;

import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoreContact;
import com.privenor.saudiking.image.ImageSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpCallContantProvider extends ContentProvider {

    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(TaskContract.AUTHORITY, TaskContract.TABLE, TaskContract.CONTACTS);
        // The "#" wildcard matches only a numeric segment, so when CONTACT_ID is returned the last
        // path segment used in the SQL below is made of digits.
        uriMatcher.addURI(TaskContract.AUTHORITY, TaskContract.TABLE + "/#", TaskContract.CONTACT_ID);
    }

    /**
     * Shared by query, insert, delete and update; set in onCreate and cleared there when the
     * opened database turns out to be read-only.
     */
    private SQLiteDatabase db;
    private DatabaseHandler DBHelper;

    
    /**
     * Returns false when the database is opened read-only; the handle is then closed and cleared.
     * The helper is built with its Context constructor, so its Activity field stays null.
     */
    @Override
    public boolean onCreate() {
        boolean ret = true;
        //Create a write able database which will trigger its
        //creation if it doesn't already exist.
        DBHelper = new DatabaseHandler(getContext());
        db = DBHelper.getWritableDatabase();
        if (db == null) {
            ret = false;
        }
        if (db.isReadOnly()) {
            db.close();
            db = null;
            ret = false;
        }
        return ret;
    }

    /**
     * For a CONTACT_ID URI the id goes in through appendWhere and SQLiteQueryBuilder ANDs the
     * caller's selection onto it, e.g. .../CONTACTS/7 with "name = ?" reads rows where _id = 7 and
     * the name matches; no grouping is applied.
     */
    @Override
    //query database using parameters
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TaskContract.TABLE);
        switch (uriMatcher.match(uri)) {
            case TaskContract.CONTACTS:
                break;
            case TaskContract.CONTACT_ID:
                //Adding the id to the original query
                qb.appendWhere(TaskContract.Columns._ID + " = " + uri.getLastPathSegment());
                break;
            default:
                //If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }

        Cursor cursor = qb.query(db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);
        return cursor;
    }

    /**
     * Returns the directory MIME type for the whole table and the item MIME type for a single row.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case TaskContract.CONTACTS:
                return TaskContract.CONTENT_TYPE;
            case TaskContract.CONTACT_ID:
                return TaskContract.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Only the collection URI is accepted. SQLiteDatabase.insert returns -1 on failure, which the
     * row id check sends to SQLException; on success a row id of 12 gives .../CONTACTS/12.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        //Validate the requested uri
        if (uriMatcher.match(uri) != TaskContract.CONTACTS) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        //Insert the new row, will return the row number if successful.
        long rowID = db.insert(TaskContract.TABLE, null, contentValues);
        //Return a URI to the newly inserted row on success.
        if (rowID > 0) {
            return ContentUris.withAppendedId(uri, rowID);
        }
        throw new SQLException("Error inserting into table: " + TaskContract.TABLE);
    }

    /**
     * For CONTACT_ID the id test is put in front of any caller selection, e.g. id 5 with "name =
     * ?" becomes "_id = 5 AND name = ?", and selectionArgs still fill the placeholders in the
     * caller's part. Returns rows removed, 0 when nothing matches.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        //Number of affected rows
        int affected = 0;

        switch (uriMatcher.match(uri)) {
            case TaskContract.CONTACTS:
                affected = db.delete(TaskContract.TABLE, selection, selectionArgs);
                break;
            case TaskContract.CONTACT_ID:

                //Append the id to the original Where statement
                String idStr = uri.getLastPathSegment();
                String where = TaskContract.Columns._ID + " = " + idStr;
                if (selection != null && !selection.isEmpty()) {
                    where += " AND " + selection;
                }

                affected = db.delete(TaskContract.TABLE, where, selectionArgs);
                break;
            default:
                //If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }

        return affected;
    }

    /**
     * Handles URIs the same way as delete, combining the row id with any caller selection, and
     * returns the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        //Number of affected rows
        int affected = 0;
        switch (uriMatcher.match(uri)) {
            case TaskContract.CONTACTS:
                affected = db.update(TaskContract.TABLE, contentValues, selection, selectionArgs);
                break;
            case TaskContract.CONTACT_ID:

                //Append the id to the original Where statement
                String idStr = uri.getLastPathSegment();
                String where = TaskContract.Columns._ID + " = " + idStr;
                if (selection != null && !selection.isEmpty()) {
                    where += " AND " + selection;
                }

                affected = db.update(TaskContract.TABLE, contentValues, where, selectionArgs);
                break;
            default:
                //If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }

        return affected;
    }


    /**
     * Reads every contact sorted by name. A null projection returns all columns in table order, so
     * index 0 is _id. An image path of "" clears the bitmap, while a null path sets neither path
     * nor bitmap.
     */
    public List<StoreContact> getContactData(Activity ac) {
        List<StoreContact> contactList = new ArrayList<StoreContact>();
        Uri uriContacts = TaskContract.CONTENT_URI;
        Cursor c = ac.getContentResolver().query(uriContacts, null, null, null, "name ASC");
        if (c != null && c.moveToFirst()) {

            // looping through all rows and adding to list
            do {
                StoreContact item = new StoreContact();
                item.setID(Integer.parseInt(c.getString(0)));
                item.setName(c.getString(c.getColumnIndex(TaskContract.Columns.NAME)));
                item.setnumber(c.getString(c.getColumnIndex(TaskContract.Columns.NUMBER)));
                item.setEmail(c.getString(c.getColumnIndex(TaskContract.Columns.EMAIL)));

                String imgPath = c.getString(c.getColumnIndex(TaskContract.Columns.IMAGR_PATH));
                if (imgPath != null) {
                    if (!imgPath.equals("")) {
                        item.setImgPath(imgPath);

                        // The file is decoded and then scaled to the ImageSettings size; if
                        // scaling throws, the exception is swallowed and the unscaled decoded
                        // bitmap is kept.
                        Bitmap btmp = (ImageSettings.imageDecodeFile(new File(imgPath)));
                        try {
                            btmp = Bitmap.createScaledBitmap(btmp, ImageSettings.btmpWidth, ImageSettings.btmpHeight, false);
                        } catch (Exception e) {
                        }
                        item.setBitmap(btmp);
                    } else {
                        item.setBitmap(null);
                    }
                }

                // Adding contact to list
                contactList.add(item);
            } while (c.moveToNext());
        }
        // A null cursor or an empty table gives an empty list.
        if (c != null)
            c.close();

        // return contact list
        return contactList;
    }

    /**
     * Filters on _id with a bound argument and returns null when no row matches.
     */
    public StoreContact getSingleContact(Activity ac, int ID) {
        Uri uriContacts = TaskContract.CONTENT_URI;
        String[] WhereArgs = new String[]{String.valueOf(ID)};
        Cursor c = ac.getContentResolver().query(uriContacts, null, TaskContract.Columns._ID + " = ?", WhereArgs, null);
        if (c != null && c.moveToFirst()) {
            StoreContact item = new StoreContact();
            item.setID(Integer.parseInt(c.getString(0)));
            item.setName(c.getString(c.getColumnIndex(TaskContract.Columns.NAME)));
            item.setnumber(c.getString(c.getColumnIndex(TaskContract.Columns.NUMBER)));
            item.setEmail(c.getString(c.getColumnIndex(TaskContract.Columns.EMAIL)));

            String imgPath = c.getString(c.getColumnIndex(TaskContract.Columns.IMAGR_PATH));
            // All needed columns are already copied into locals, so the cursor closes before the
            // image decoding.
            c.close();
            // A contact without an image path column value has no image
            if (imgPath != null) {
                if (!imgPath.equals("")) {
                    item.setImgPath(imgPath);

                    Bitmap btmp = (ImageSettings.imageDecodeFile(new File(imgPath)));
                    try {
                        btmp = Bitmap.createScaledBitmap(btmp, ImageSettings.btmpWidth, ImageSettings.btmpHeight, false);
                    } catch (Exception e) {
                    }
                    item.setBitmap(btmp);
                } else {
                    item.setBitmap(null);
                }
            }
            return item;
        }
        if (c != null)
            c.close();
        return null;
    }

    /**
     * Uses a prefix match: contactNumber plus "%" with LIKE, so "0501" matches "0501234567". When
     * several rows match, each pass overwrites name, so the last row returned wins; no sort order
     * is given. Returns null when nothing matches.
     */
    public String getContactName(Activity ac, String contactNumber) {
        String name = null;
        Uri uriContacts = TaskContract.CONTENT_URI;
        String[] WhereArgs = new String[]{String.valueOf(contactNumber + "%")};

        Cursor c = ac.getContentResolver().query(uriContacts, null, TaskContract.Columns.NUMBER + " LIKE ?", WhereArgs, null);

        if (c != null && c.moveToFirst()) {
            do {
                name = c.getString(c.getColumnIndex(TaskContract.Columns.NAME));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return name;
    }

    /**
     * Uses the same prefix lookup as getContactName but returns the imagePath of the last matching
     * row. The result is null when no row matches, and it can also be null or empty when the
     * matching row has no image stored.
     */
    public String getContactPhoto(Activity ac, String contactNumber) {
        String imagePath = null;
        Uri uriContacts = TaskContract.CONTENT_URI;
        String[] WhereArgs = new String[]{String.valueOf(contactNumber + "%")};

        Cursor c = ac.getContentResolver().query(uriContacts, null, TaskContract.Columns.NUMBER + " LIKE ?", WhereArgs, null);

        if (c != null && c.moveToFirst()) {
            do {
                imagePath = c.getString(c.getColumnIndex(TaskContract.Columns.IMAGR_PATH));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return imagePath;
    }

}
