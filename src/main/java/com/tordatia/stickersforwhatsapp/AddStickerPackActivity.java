/*
 * Base for activities that ask WhatsApp to add one of this app's packs. It builds the enable
 * intent from the pack's identifier, this app's provider authority and the pack name, starts it
 * for a result with request code 200, and shows a toast when no app handles the action.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AddStickerPackActivity extends AppCompatActivity {
    public final void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        // The authority names the provider that serves this pack, so the receiving app knows where
        // to query it.
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
