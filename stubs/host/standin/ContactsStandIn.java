/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), used only under
 * Robolectric, which has none; not the real provider. A run registers it with register() and puts
 * contacts in with add(). The rows live in an in-memory SQLite database; it serves only what the
 * app queries: Phone.CONTENT_URI, PhoneLookup.CONTENT_FILTER_URI/<number>, Contacts.CONTENT_URI
 * and Email.CONTENT_URI. It holds no photos: any other URI gives a null cursor.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

public class ContactsStandIn extends ContentProvider {

    private static final int PHONES = 1;
    private static final int PHONE_LOOKUP = 2;
    private static final int CONTACTS = 3;
    private static final int EMAILS = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
    }

    private SQLiteDatabase db;

    /** Creates the stand-in and registers it for ContactsContract.AUTHORITY. */
    public static ContactsStandIn register() {
        return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " display_name TEXT, has_phone_number INTEGER, in_visible_group INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER,"
                + " is_primary INTEGER)");
        db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, d.contact_id AS contact_id,"
                + " c.display_name AS display_name, d.data1 AS data1, d.data2 AS data2,"
                + " d.is_primary AS is_primary, c.has_phone_number AS has_phone_number,"
                + " c.in_visible_group AS in_visible_group, NULL AS photo_thumb_uri"
                + " FROM data d JOIN contacts c ON d.contact_id = c._id"
                + " WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW emails AS SELECT d._id AS _id, d.contact_id AS contact_id,"
                + " c.display_name AS display_name, d.data1 AS data1, d.data2 AS data2,"
                + " d.is_primary AS is_primary"
                + " FROM data d JOIN contacts c ON d.contact_id = c._id"
                + " WHERE d.mimetype = '" + Email.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /**
     * Adds one visible contact with one primary mobile number and, when email is not null, one
     * email address.
     */
    public void add(String name, String number, String email) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("has_phone_number", number != null ? 1 : 0);
        contact.put("in_visible_group", 1);
        long contactId = db.insert("contacts", null, contact);
        if (number != null) {
            addData(contactId, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE);
        }
        if (email != null) {
            addData(contactId, Email.CONTENT_ITEM_TYPE, email, Email.TYPE_HOME);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    /** One primary data row (a phone number or an email address) of the contact. */
    private void addData(long contactId, String mimetype, String value, int type) {
        ContentValues data = new ContentValues();
        data.put("contact_id", contactId);
        data.put("mimetype", mimetype);
        data.put("data1", value);
        data.put("data2", type);
        data.put("is_primary", 1);
        db.insert("data", null, data);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Robolectric's SQLite knows Android's LOCALIZED collation, so sort orders pass as they are.
        Cursor c;
        switch (MATCHER.match(uri)) {
        case PHONES:
            c = db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case CONTACTS:
            c = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case EMAILS:
            c = db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case PHONE_LOOKUP:
            c = lookup(uri.getLastPathSegment(), projection);
            break;
        default:
            return null;
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** The phone rows whose number matches, as PhoneLookup columns (_id is the contact's id). */
    private Cursor lookup(String number, String[] projection) {
        if (projection == null) {
            projection = new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
                    PhoneLookup.NUMBER, PhoneLookup.TYPE };
        }
        MatrixCursor result = new MatrixCursor(projection);
        Cursor rows = db.rawQuery("SELECT contact_id, display_name, data1, data2 FROM phones", null);
        while (rows.moveToNext()) {
            String stored = rows.getString(2);
            if (!PhoneNumberUtils.compare(number, stored)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                if (col.equals(PhoneLookup._ID)) {
                    row[i] = rows.getLong(0);
                } else if (col.equals(PhoneLookup.DISPLAY_NAME)) {
                    row[i] = rows.getString(1);
                } else if (col.equals(PhoneLookup.NUMBER)) {
                    row[i] = stored;
                } else if (col.equals(PhoneLookup.TYPE)) {
                    row[i] = rows.getInt(3);
                }
            }
            result.addRow(row);
        }
        rows.close();
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is written here and null is returned, whereas the real provider inserts the row
        // and returns its URI. Contacts enter only through add().
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are removed and 0 is always reported, whereas the real provider deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No rows change and 0 is always reported, whereas the real provider updates the matching
        // rows.
        return 0;
    }
}
