/*
 * Runs the app's launch path under Robolectric. It starts the entry activity, opens whichever
 * screen that activity chose, prints the screen's title and its packs, and saves a drawing of its
 * window to target/screen.png.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Collections;

/** The README's start: the launcher, then the screen it opens, printed and drawn. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent next = StickerAppTest.launch();
        // The class comes from the started intent, so this works whether the launcher picked the
        // list screen or the details screen.
        AppCompatActivity screen = StickerAppTest.open((Class<AppCompatActivity>) Class.forName(next.getComponent().getClassName()), next).get();
        System.out.println("Screen: " + screen.getSupportActionBar().getTitle());
        // The list screen exposes all its packs and the details screen just one, wrapped in a
        // singleton list so a single loop prints both cases.
        for (StickerPack pack : screen instanceof StickerPackListActivity ? ((StickerPackListActivity) screen).stickerPacks
                : Collections.singletonList(((StickerPackDetailsActivity) screen).stickerPack)) {
            System.out.println("Pack: " + pack.name + " by " + pack.publisher);
        }
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
