/*
 * Routes each content URI through a UriMatcher: metadata selects every pack, metadata/{id} one
 * pack, stickers/{id} the file names of one pack, and stickers_asset/{id}/{file} a sticker file.
 * The pack list comes from StickerPackLoader on the first query and is reused by later ones.
 * Inserts, updates and deletes are refused.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Serves the packs to WhatsApp: metadata of all packs or one, a pack's stickers, and the files.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.tordatia.stickersforwhatsapp.stickercontentprovider";
    public static final String STICKERS_ASSET = "stickers_asset";
    /**
     * Match codes: query serves the first three and openAssetFile only STICKER_FILE.
     */
    public static final int METADATA = 1, METADATA_SINGLE_PACK = 2, STICKERS = 3, STICKER_FILE = 4;
    public final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until the first query loads it; if that load throws, it stays null and the next query
     * retries.
     */
    public List<StickerPack> stickerPacks;

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        // The two wildcards become path segments 1 and 2: the pack identifier and the file name.
        matcher.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKER_FILE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = matcher.match(uri);
        // Unmatched URIs and sticker-file URIs both end here.
        if (code != METADATA && code != METADATA_SINGLE_PACK && code != STICKERS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(code == STICKERS ? new String[]{"sticker_file_name"}
                : new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon"});
        try {
            if (stickerPacks == null) {
                stickerPacks = StickerPackLoader.fetchStickerPacks(getContext());
            }
            for (StickerPack pack : stickerPacks) {
                // The other codes compare the identifier with the last path segment, so metadata/2
                // gives one row and an unknown identifier gives an empty cursor.
                boolean asked = code == METADATA || pack.identifier.equals(uri.getLastPathSegment());
                // Under STICKERS a selected pack adds one row per sticker, so a three-sticker pack
                // gives three rows.
                if (asked && code == STICKERS) {
                    for (Sticker sticker : pack.stickers) {
                        cursor.addRow(new Object[]{sticker.imageFileName});
                    }
                } else if (asked) {
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile});
                }
            }
        } catch (Exception e) {
            // Wrapped because query can throw only unchecked exceptions.
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    // The asset is copied to a cache file, so the descriptor covers that file alone.
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // For stickers_asset/1/02.webp the cache file is 1_02.webp and the asset read is
        // 1/02.webp; each open rewrites that file.
        File file = new File(getContext().getCacheDir(), segments.get(1) + "_" + segments.get(2));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(StickerPackLoader.readAsset(getContext(), segments.get(1) + "/" + segments.get(2)));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // Offset 0 with unknown length lets the reader take the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
