// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// lacks. It answers, from in-memory rows, the queries the app makes: contacts, group summaries,
// data rows (group membership, phone numbers, photo blobs) and contact photos. A test or the start
// fills it with the static add methods and registers it with
// Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts"); it is not in the
// manifest.
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps contacts, groups and data rows as column-name maps in static lists shared under one lock,
 * and ids come from a single counter across all three lists. A query matches the URI to a list,
 * filters and sorts its rows and copies them into a MatrixCursor.
 */
public class ContactsStandIn extends ContentProvider {
    static final String AUTHORITY = "com.android.contacts";
    static final String PHONE = "vnd.android.cursor.item/phone_v2";
    static final String PHOTO = "vnd.android.cursor.item/photo";
    static final String MEMBERSHIP = "vnd.android.cursor.item/group_membership";

    static final String[] CONTACT_COLUMNS = {"_id", "lookup", "display_name", "photo_uri", "starred"};
    static final String[] GROUP_COLUMNS = {"_id", "sourceid", "title", "summ_count", "account_name", "account_type", "group_visible"};
    static final String[] DATA_COLUMNS = {"_id", "contact_id", "lookup", "mimetype", "data1", "data15", "is_super_primary"};

    static final int CONTACTS = 1, GROUPS = 2, DATA = 3, PHOTO_BY_ID = 4, PHOTO_BY_LOOKUP = 5;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "groups_summary", GROUPS);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", PHOTO_BY_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/display_photo", PHOTO_BY_ID);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/photo", PHOTO_BY_LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/display_photo", PHOTO_BY_LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#/photo", PHOTO_BY_LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#/display_photo", PHOTO_BY_LOOKUP);
    }

    static final Object lock = new Object();
    static final List<Map<String, Object>> contacts = new ArrayList<>();
    static final List<Map<String, Object>> groups = new ArrayList<>();
    static final List<Map<String, Object>> data = new ArrayList<>();
    static long nextId = 1;
    static ContactsStandIn instance;

    @Override
    public boolean onCreate() {
        instance = this;
        return true;
    }

    // ---- filling (tests and the start) ----

    /**
     * Adds a contact and returns its id.
     */
    public static long addContact(String lookupKey, String displayName, boolean starred) {
        long id;
        synchronized (lock) {
            id = nextId++;
            contacts.add(row(CONTACT_COLUMNS, id, lookupKey, displayName, null, starred ? 1 : 0));
        }
        changed();
        return id;
    }

    public static void addPhone(long contactId, String number, boolean superPrimary) {
        synchronized (lock) {
            data.add(row(DATA_COLUMNS, nextId++, contactId, lookupOf(contactId), PHONE, number, null, superPrimary ? 1 : 0));
        }
        changed();
    }

    /**
     * Gives the contact a photo (encoded image bytes); its photo_uri then points at it.
     */
    public static void setPhoto(long contactId, byte[] image) {
        synchronized (lock) {
            data.add(row(DATA_COLUMNS, nextId++, contactId, lookupOf(contactId), PHOTO, null, image, 0));
            Map<String, Object> c = contact("_id", contactId);
            if (c != null) c.put("photo_uri", "content://" + AUTHORITY + "/contacts/" + contactId + "/photo");
        }
        changed();
    }

    /**
     * Adds a group (group_visible 0, the provider's default) and returns its id.
     */
    public static long addGroup(String sourceId, String title) {
        long id;
        synchronized (lock) {
            id = nextId++;
            groups.add(row(GROUP_COLUMNS, id, sourceId, title, 0, null, null, 0));
        }
        changed();
        return id;
    }

    public static void addToGroup(long contactId, long groupId) {
        synchronized (lock) {
            data.add(row(DATA_COLUMNS, nextId++, contactId, lookupOf(contactId), MEMBERSHIP, groupId, null, 0));
        }
        changed();
    }

    public static void clear() {
        synchronized (lock) {
            contacts.clear();
            groups.clear();
            data.clear();
        }
        changed();
    }

    static void changed() {
        ContactsStandIn p = instance;
        if (p != null && p.getContext() != null) {
            p.getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }
    }

    static Map<String, Object> row(String[] columns, Object... values) {
        Map<String, Object> r = new HashMap<>();
        for (int i = 0; i < columns.length; i++) r.put(columns[i], values[i]);
        return r;
    }

    static Map<String, Object> contact(String column, Object value) {
        for (Map<String, Object> c : contacts) {
            if (String.valueOf(c.get(column)).equals(String.valueOf(value))) return c;
        }
        return null;
    }

    static String lookupOf(long contactId) {
        Map<String, Object> c = contact("_id", contactId);
        return c != null ? (String) c.get("lookup") : null;
    }

    // ---- queries ----

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // As the device's provider does, reads need READ_CONTACTS.
        if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS) != android.content.pm.PackageManager.PERMISSION_GRANTED) throw new SecurityException("READ_CONTACTS");
        synchronized (lock) {
            switch (MATCHER.match(uri)) {
                case CONTACTS:
                    return select(contacts, CONTACT_COLUMNS, projection, selection, selectionArgs, sortOrder);
                case GROUPS:
                    for (Map<String, Object> g : groups) {
                        int count = 0;
                        for (Map<String, Object> d : data) {
                            if (MEMBERSHIP.equals(d.get("mimetype")) && String.valueOf(g.get("_id")).equals(String.valueOf(d.get("data1")))) count++;
                        }
                        g.put("summ_count", count);
                    }
                    return select(groups, GROUP_COLUMNS, projection, selection, selectionArgs, sortOrder);
                case DATA:
                    return select(data, DATA_COLUMNS, projection, selection, selectionArgs, sortOrder);
                case PHOTO_BY_ID:
                case PHOTO_BY_LOOKUP: {
                    Map<String, Object> p = photoRow(uri);
                    List<Map<String, Object>> rows = new ArrayList<>();
                    if (p != null) rows.add(p);
                    return select(rows, DATA_COLUMNS, projection, null, null, null);
                }
                default:
                    return null;
            }
        }
    }

    /**
     * The photo data row of the contact a photo URI names, by id or by lookup key.
     */
    static Map<String, Object> photoRow(Uri uri) {
        List<String> seg = uri.getPathSegments();
        Map<String, Object> c = MATCHER.match(uri) == PHOTO_BY_ID ? contact("_id", seg.get(1)) : contact("lookup", seg.get(2));
        if (c == null) return null;
        for (Map<String, Object> d : data) {
            if (PHOTO.equals(d.get("mimetype")) && String.valueOf(c.get("_id")).equals(String.valueOf(d.get("contact_id")))) return d;
        }
        return null;
    }

    static Cursor select(List<Map<String, Object>> table, String[] columns, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : columns;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : table) {
            if (matches(r, selection, args)) rows.add(r);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String col = parts[0];
            // Only the first word is taken as the column, and DESC only when it is the last word,
            // whereas the real provider hands any SQL ORDER BY to SQLite, so multi-column or
            // expression orders are not honoured here.
            final boolean desc = parts[parts.length - 1].equalsIgnoreCase("DESC");
            final Collator collator = Collator.getInstance();
            rows.sort((a, b) -> {
                Object x = a.get(col), y = b.get(col);
                int c;
                if (x == null || y == null) c = (x == null ? 0 : 1) - (y == null ? 0 : 1);
                else if (x instanceof Number && y instanceof Number) c = Long.compare(((Number) x).longValue(), ((Number) y).longValue());
                else c = collator.compare(String.valueOf(x), String.valueOf(y));
                return desc ? -c : c;
            });
        }
        MatrixCursor cursor = new MatrixCursor(cols, rows.size());
        for (Map<String, Object> r : rows) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = r.get(cols[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Selections are terms "column=?", "column='text'" or "column=number" joined by "and".
     */
    static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        int arg = 0;
        // The real provider passes the selection to SQLite as a WHERE clause; here only equality
        // terms joined by AND are understood, and OR, LIKE, IN or parentheses are not.
        for (String term : selection.trim().split("(?i)\\s+and\\s+")) {
            int eq = term.indexOf('=');
            String col = term.substring(0, eq).trim();
            String value = term.substring(eq + 1).trim();
            if (value.equals("?")) value = args[arg++];
            else if (value.startsWith("'") && value.endsWith("'")) value = value.substring(1, value.length() - 1);
            if (!String.valueOf(row.get(col)).equals(value)) return false;
        }
        return true;
    }

    // ---- photo streams ----

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        byte[] image;
        synchronized (lock) {
            int match = MATCHER.match(uri);
            Map<String, Object> p = (match == PHOTO_BY_ID || match == PHOTO_BY_LOOKUP) ? photoRow(uri) : null;
            image = p != null ? (byte[]) p.get("data15") : null;
        }
        if (image == null) throw new FileNotFoundException(uri.toString());
        try {
            File f = File.createTempFile("photo", ".img", getContext().getCacheDir());
            f.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(image);
            }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets null here, whereas the real provider returns a MIME type such as the
        // contacts directory type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are ignored and give null here, whereas the real provider stores the row and
        // returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted here, so the count is always 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed here, so the count is always 0.
        return 0;
    }
}
