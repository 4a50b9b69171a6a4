/*
 * Holds the names shared by the provider and the database helper: authority, table and column
 * names, URI match codes, MIME types, and the CREATE TABLE statement for the contacts table.
 */
package com.privenor.saudiking.contentprovider;

import android.content.ContentResolver;
import android.net.Uri;

public class TaskContract {

    public static final String AUTHORITY = "com.privenor.saudiking.contentprovider.SpCallContantProvider";
    /**
     * URI match codes: CONTACTS means the whole table and CONTACT_ID means a single row.
     */
    public static final int CONTACTS = 1;

    //TABLE
    public static final String TABLE = "CONTACTS";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    public static final int CONTACT_ID = 2;
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/zem.contacts/"
            + TABLE;
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/zem.contacts/"
            + TABLE;


    //Column names
    public class Columns {
        public static final String _ID = "_id";
        public static final String NAME = "name";
        public static final String NUMBER = "number";
        public static final String EMAIL = "email";
        public static final String IMAGR_PATH = "imagePath";
    }

    public static final String CONTACTS_TABLE_NAME = "CONTACTS";
    /**
     * _id is the first column, which the helpers rely on when they read the id at cursor index 0.
     */
    public static final String CREATE_DB_TABLE = " CREATE TABLE " + CONTACTS_TABLE_NAME
            + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + " " + Columns.NAME + " TEXT, "
            + " " + Columns.NUMBER + " TEXT, "
            + " " + Columns.EMAIL + " TEXT, "
            + " " + Columns.IMAGR_PATH + " TEXT"

            + ");";

}
