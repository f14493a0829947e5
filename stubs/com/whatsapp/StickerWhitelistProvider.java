/*
 * A query gives 1 when the URI's authority and identifier match a pack passed to enable, else 0;
 * writes do nothing.
 */
package com.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for WhatsApp's sticker whitelist provider, for tests: a pack is whitelisted once the
 * app's add intent for it is handed to enable().
 */
public class StickerWhitelistProvider extends ContentProvider {
    public final Set<String> added = new HashSet<>();

    public void enable(Intent intent) {
        added.add(intent.getStringExtra("sticker_pack_authority") + "/" + intent.getStringExtra("sticker_pack_id"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{added.contains(uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier")) ? 1 : 0});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
