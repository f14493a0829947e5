/*
 * Shows one sticker pack's name, publisher, tray icon, total size and a grid of its stickers, and
 * lets the user add the pack only after watching a rewarded video ad. The pack arrives as a
 * parcelable intent extra and is shared by the header views, the preview adapter and the add flow.
 * On each resume a background task checks whether the pack is whitelisted and swaps the add button
 * for an already-added label; on pause that task is cancelled. A layout listener fits the grid's
 * column count to the list width, and a scroll listener shows the divider once the list leaves its
 * top.
 */
package com.tordatia.stickersforwhatsapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.lang.ref.WeakReference;

import unnamed.DialogButtonCallback;
import unnamed.InfoDialog;

/**
 * Sticker pack details page.
 * This activity has a list of stickers.
 * Adding the pack to WhatsApp is unlocked by watching a rewarded video ad.
 */
public class StickerPackDetailsActivity extends AddStickerPackActivity {
    /**
     * Runs on every global layout of the sticker list. The column count is the list width divided
     * by one cell's pixel size, rounded down, so a 1080 px list with 240 px cells gets 4 columns.
     * updateSpanCount ignores a count equal to the current one.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateSpanCount(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
        }
    };
    /**
     * Both callbacks recompute the divider from the current scroll offset, so it is correct after
     * drags, flings and programmatic scrolls alike.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        public final void updateDividerVisibility(RecyclerView recyclerView) {
            // An offset above zero means the first row is partly scrolled out of view. At the very
            // top the divider becomes INVISIBLE, which keeps its space, rather than GONE.
            boolean dividerVisible = recyclerView.computeVerticalScrollOffset() > 0;
            // findViewById returns null when the layout has no divider view, so this check keeps
            // scrolling working in that case.
            if (divider != null)
                divider.setVisibility(dividerVisible ? View.VISIBLE : View.INVISIBLE);
        }
    };
    /**
     * Created anew on every resume and cancelled on pause.
     */
    public WhiteListCheckAsyncTask checkTask;
    public StickerPack stickerPack;
    public RecyclerView stickerList;
    public GridLayoutManager layoutManager;
    public View addButton;
    public View alreadyAddedText;
    public View divider;
    /**
     * Starts at 0 so the first layout pass always applies a real column count.
     */
    public int spanCount = 0;
    public StickerPreviewAdapter adapter;
    public ProgressDialog progressDialog;
    /**
     * Set and cleared inside the video-completed callback of showAddDialog.
     */
    public boolean videoWatched = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_details);

        // This extra picks both the up arrow and which title string is used. It defaults to false
        // when absent.
        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
        getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);

        // The header views and the adapter below all read from this pack, so the intent must carry
        // it.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView packPublisherTextView = findViewById(R.id.author);
        ImageView packTrayIcon = findViewById(R.id.tray_image);
        TextView packSizeTextView = findViewById(R.id.pack_size);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);

        // Starts with one column. The real count is set by layoutListener once the list has been
        // measured.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);

        divider = findViewById(R.id.divider);

        // On a fresh activity instance the adapter is always null here, so it is built once per
        // onCreate.
        if (adapter == null) {
            adapter = new StickerPreviewAdapter(
                    getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerPack);
            stickerList.setAdapter(adapter);
        }

        packNameTextView.setText(stickerPack.name);
        packPublisherTextView.setText(stickerPack.publisher);
        packTrayIcon.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.trayImageFile));
        // getTotalSize is a byte count; formatShortFileSize turns it into a short localized size
        // string.
        packSizeTextView.setText(Formatter.formatShortFileSize(this, stickerPack.getTotalSize()));
        addButton.setOnClickListener(view ->
                showAddDialog()
        );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancelling means onPostExecute will not run, so a late result cannot update views of a
        // paused activity.
        if(checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new check runs on every resume, so the add button reflects any change made while the
        // activity was paused.
        checkTask = new WhiteListCheckAsyncTask(this);
        checkTask.execute(stickerPack);
    }


    /**
     * Builds a non-cancelable dialog with a watch button and a cancel button. The watch button
     * checks connectivity, shows a progress dialog and loads a rewarded video. A load failure ends
     * in a toast; a successful load shows the ad. Only the video-completed callback calls the
     * inherited addStickerPackToWhatsApp.
     */
    public final void showAddDialog() {
        final InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle("Add To WhatsApp");
        dialog.setCancelable(false);
        dialog.setMessage("Watch a video Ad to add this sticker pack to WhatsApp!");
        dialog.setIcon(R.drawable.pdlg_icon_info);
        dialog.addButton("Watch video Ad", R.color.pdlg_color_white, R.color.pdlg_color_green, new DialogButtonCallback() {
            @Override
            public void onClick() {
                // When offline, the dialog stays open and only a toast is shown, so the user can
                // retry.
                if (ConnectionChecker.isConnected(StickerPackDetailsActivity.this)) {
                    dialog.dismiss();
                    progressDialog = new ProgressDialog(StickerPackDetailsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setMessage("Loading Video Ad");
                    progressDialog.show();
                    final StartAppAd startAppAd = new StartAppAd(StickerPackDetailsActivity.this);
                    // Loading is asynchronous. Both outcomes dismiss the progress dialog, so it
                    // never stays up after the load ends.
                    startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                            progressDialog.dismiss();
                            Toast.makeText(StickerPackDetailsActivity.this, "Can not load ads right now, try again later", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onReceiveAd(Ad ad) {
                            progressDialog.dismiss();
                            startAppAd.showAd();
                        }
                    });
                    // Registered before the ad can play, because showAd is only called from
                    // onReceiveAd.
                    startAppAd.setVideoListener(new VideoListener() {
                        @Override
                        public void onVideoCompleted() {
                            videoWatched = true;
                            // The progress dialog was normally already dismissed in onReceiveAd,
                            // so it is only dismissed here if still showing.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (videoWatched) {
                                addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
                                // Reset so the next add needs a new completed video.
                                videoWatched = false;
                            } else {
                                Toast.makeText(StickerPackDetailsActivity.this, "You have to watch full Video Ad to get rewarded..!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(StickerPackDetailsActivity.this, "Please Check your internet connection..!", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.addButton("Cancel", R.color.pdlg_color_white, R.color.pdlg_color_red, new DialogButtonCallback() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Without the equality check, notifyDataSetChanged would start another layout pass, which
     * fires layoutListener again; skipping unchanged counts stops that cycle.
     */
    public final void updateSpanCount(int spanCount) {
        if (this.spanCount != spanCount) {
            layoutManager.setSpanCount(spanCount);
            this.spanCount = spanCount;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a pending check does not keep a
     * destroyed activity in memory.
     */
    public static class WhiteListCheckAsyncTask extends AsyncTask<StickerPack, Void, Boolean> {
        public final WeakReference<StickerPackDetailsActivity> stickerPackDetailsActivityWeakReference;

        public WhiteListCheckAsyncTask(StickerPackDetailsActivity stickerPackDetailsActivity) {
            this.stickerPackDetailsActivityWeakReference = new WeakReference<>(stickerPackDetailsActivity);
        }

        @Override
        public final Boolean doInBackground(StickerPack... stickerPacks) {
            final StickerPack stickerPack = stickerPacks[0];
            final StickerPackDetailsActivity stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            // If the activity is gone the result is false, and onPostExecute then also finds no
            // activity and does nothing.
            if (stickerPackDetailsActivity == null) {
                return false;
            }
            return WhitelistCheck.isWhitelisted(stickerPackDetailsActivity, stickerPack.identifier);
        }

        @Override
        public void onPostExecute(Boolean isWhitelisted) {
            StickerPackDetailsActivity stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.setAlreadyAdded(isWhitelisted);
            }
        }
    }

    /**
     * Exactly one of the add button and the already-added label is visible afterwards. The Boolean
     * argument is unboxed here.
     */
    public final void setAlreadyAdded(Boolean alreadyAdded) {
        if (alreadyAdded) {
            addButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }


}
