/*
 * Builds the pack list from the JSON index and each pack's sticker files, reads whole assets into
 * byte arrays, and forms the content URIs through which the provider serves sticker files.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the packs from assets/contents.json, their files from assets/{identifier}/. An asset
 * stream knows its remaining length, so a sticker's size is read without reading the file.
 */
public class StickerPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException, JSONException {
        // The index is decoded as UTF-8 and must hold a sticker_packs array; a missing key or pack
        // field throws JSONException.
        JSONArray packs = new JSONObject(new String(readAsset(context, "contents.json"), "UTF-8")).getJSONArray("sticker_packs");
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            String identifier = pack.getString("identifier");
            JSONArray files = pack.getJSONArray("stickers");
            ArrayList<Sticker> stickers = new ArrayList<>();
            for (int j = 0; j < files.length(); j++) {
                String file = files.getJSONObject(j).getString("image_file");
                // Opening a listed sticker that is not in assets throws IOException, so one bad
                // entry aborts the whole load.
                try (InputStream in = context.getAssets().open(identifier + "/" + file)) {
                    stickers.add(new Sticker(file, in.available()));
                }
            }
            stickerPacks.add(new StickerPack(identifier, pack.getString("name"), pack.getString("publisher"),
                    pack.getString("tray_image_file"), stickers));
        }
        return stickerPacks;
    }

    public static byte[] readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            // The buffer is sized by available(), and readFully either fills it completely or
            // throws EOFException.
            byte[] bytes = new byte[in.available()];
            new DataInputStream(in).readFully(bytes);
            return bytes;
        }
    }

    public static Uri getStickerAssetUri(String identifier, String fileName) {
        // For pack 1 and file 02.webp the path is stickers_asset/1/02.webp under the provider's
        // authority, the shape the provider matches as STICKER_FILE.
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(fileName).build();
    }
}
