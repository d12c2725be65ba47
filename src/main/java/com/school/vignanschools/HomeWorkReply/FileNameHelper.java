/*
 * Finds the human-readable name of a content Uri by querying its resolver for only the
 * DISPLAY_NAME column and reading the first row. The cursor is closed in finally on every path,
 * and null is returned when the query gives no cursor or no rows.
 */
package com.school.vignanschools.HomeWorkReply;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileNameHelper {
    public static String getDisplayName(Context context, Uri uri) {
        String[] projection = { OpenableColumns.DISPLAY_NAME };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider's result lacks the column,
                // rather than reading index -1.
                int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null; // fallback if display name is unavailable
    }
}
