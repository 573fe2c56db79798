/*
 * Stand-in for the other app's provider at
 * content://com.belledor.common.android.provider.NewOutgoingCallProvider, for tests and runs only
 * (not part of the app): it keeps each number handed to it as a query's selection argument, and
 * answers no cursor, since the app never reads one. Register it with
 * Robolectric.setupContentProvider(NewOutgoingCallProvider.class, AUTHORITY).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewOutgoingCallProvider extends ContentProvider {

    public static final String AUTHORITY = "com.belledor.common.android.provider.NewOutgoingCallProvider";
    public final List<String> numbers = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Collections.addAll(numbers, selectionArgs);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
