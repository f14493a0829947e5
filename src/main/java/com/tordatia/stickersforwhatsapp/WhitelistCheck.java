/*
 * Builds a query URI carrying this app's authority and the pack identifier as parameters and reads
 * the result column of the first row.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp's whitelist provider whether a pack of this app is already added.
 */
public class WhitelistCheck {
    public static boolean isWhitelisted(Context context, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // Only a first row whose result is 1 counts as added. A null cursor or an empty one
            // gives false, and a missing result column throws.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
