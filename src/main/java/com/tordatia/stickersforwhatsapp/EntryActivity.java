/*
 * Runs once at launch and keeps no screen of its own: it loads the packs from assets, starts one
 * follow-up activity and then finishes.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/** The launcher: opens the list of packs, or the details page of a single pack. */
public class EntryActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ArrayList<StickerPack> stickerPacks = StickerPackLoader.fetchStickerPacks(this);
            // Exactly one pack goes to its details page as extra sticker_pack. Zero packs, or two
            // or more, open the list screen with all of them.
            startActivity(stickerPacks.size() == 1
                    ? new Intent(this, StickerPackDetailsActivity.class).putExtra("sticker_pack", stickerPacks.get(0))
                    : new Intent(this, StickerPackListActivity.class).putParcelableArrayListExtra("sticker_pack_list", stickerPacks));
        } catch (Exception e) {
            Toast.makeText(this, "Could not read the sticker packs: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after success and failure alike, so a failed read leaves only the toast behind.
        finish();
    }
}
