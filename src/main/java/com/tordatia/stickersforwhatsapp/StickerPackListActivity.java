/*
 * Lists the sticker packs passed in the launching intent and lets each be added through the
 * inherited add flow. A navigation drawer offers sharing, the developer's store page, the privacy
 * policy, rating and ad-consent settings. On every resume a background task refreshes each pack's
 * whitelist flag and hands the list back to the adapter; on pause that task is cancelled. A layout
 * listener sets how many sticker previews fit in a row. The consent callbacks pass the user's
 * ad-personalization choice to the StartApp SDK.
 */
package com.tordatia.stickersforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.michaelflisar.gdprdialog.AdNetworks;
import com.michaelflisar.gdprdialog.ConsentManager;
import com.michaelflisar.gdprdialog.ConsentRequestData;
import com.michaelflisar.gdprdialog.ConsentState;
import com.michaelflisar.gdprdialog.ConsentType;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.RequestLocationCheck;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the sticker packs in a scrollable list, with a navigation drawer for the other pages.
 */

public class StickerPackListActivity extends AddStickerPackActivity implements NavigationView.OnNavigationItemSelectedListener, ConsentManager.ConsentCallback {
    /**
     * Read once from the intent. LoadPacksTask later updates these same pack objects in place.
     */
    public ArrayList<StickerPack> stickerPacks;
    public RecyclerView stickerPackList;
    public LinearLayoutManager layoutManager;
    public StickerPackListAdapter adapter;
    public LoadPacksTask loadTask;
    public AdvanceDrawerLayout drawerLayout;
    public GDPRSetup gdprSetup;


    /**
     * Invoked by the adapter's add button for a pack; it passes that pack's identifier and name to
     * the inherited add flow.
     */
    public final StickerPackListAdapter.OnAddButtonClickedListener packClickListener = pack -> addStickerPackToWhatsApp(pack.identifier, pack.name);


    @Override
    public void onBackPressed() {
        // When the start drawer is open, back closes it. Otherwise
        // back keeps its default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_sticker_packs_list));

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Brings the toolbar's drawer indicator into line with the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout.setViewScale(Gravity.START, 0.96f);
        drawerLayout.setRadius(Gravity.START, 40.0f);
        drawerLayout.setViewElevation(Gravity.START, 8.0f);


        stickerPackList = findViewById(R.id.sticker_pack_list);
        // Must be present in the intent, since onResume calls size() on it.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        showStickerPacks(stickerPacks);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancelling keeps onPostExecute from pushing a list into the adapter after the activity
        // has paused.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTask = new LoadPacksTask(this);
        // Passes the packs to the task as its varargs input.
        loadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));
    }

    /**
     * Builds the setup for the consent library and asks its ConsentManager whether a prompt is
     * needed. The setup is kept in a field because onConsentNeedsToBeRequested shows the dialog
     * with the same object.
     */
    public final void showConsentDialog() {
        gdprSetup = new GDPRSetup(AdNetworks.PRIMARY_NETWORK);
        gdprSetup.setPrivacyPolicy("https://privacy-policy.example/home");
        gdprSetup.a(true);
        gdprSetup.b(true);
        gdprSetup.setLocationCheck(RequestLocationCheck.SELECTED);
        gdprSetup.c(true);
        gdprSetup.d(true);
        gdprSetup.a(false);
        gdprSetup.e(true);
        ConsentManager.getInstance().checkIfNeedsToBeShown(this, gdprSetup);
    }

    public final void openDeveloperStore() {
        String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
        Intent developerStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // If no installed app can handle the view intent, startActivity throws and a toast is
        // shown instead.
        try {
            startActivity(developerStore);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(StickerPackListActivity.this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fits as many previews in a row as the first visible item's image row can hold, from 1 to 5.
     * For example, a 600 px row with 100 px images gives 6, capped to 5; a 50 px row gives 0,
     * raised to 1.
     */
    public final void updateGridColumns() {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = stickerPackList.findViewHolderForAdapterPosition(firstVisiblePosition);
        // Before any item is laid out, or when the list is empty, the first visible position is
        // NO_POSITION and no view holder is found, so nothing changes.
        if (viewHolder != null) {
            int width = ((StickerPackListItemViewHolder) viewHolder).imageRowView.getMeasuredWidth();
            int numImages = Math.max(width / imageSize, 1);
            adapter.setMaxNumberOfStickersInARow(Math.min(numImages, 5));
        }
    }

    /**
     * Shares plain text made of a string resource followed by this app's package name, and lets
     * the user pick the target app from a chooser.
     */
    public final void sendShareIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Take a look at:");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().
                getString(R.string.tellafriend) + getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share using"));

    }

    /**
     * Replaces the adapter with one built on the given packs, then sets a vertical linear layout
     * with dividers. Each call adds another decoration and layout listener, so it is only called
     * once, from onCreate.
     */
    public final void showStickerPacks(List<StickerPack> stickerPackList) {
        adapter = new StickerPackListAdapter(stickerPackList, packClickListener, this);
        this.stickerPackList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this.stickerPackList.getContext(), layoutManager.getOrientation());
        this.stickerPackList.addItemDecoration(dividerItemDecoration);
        this.stickerPackList.setLayoutManager(layoutManager);
        this.stickerPackList.getViewTreeObserver().addOnGlobalLayoutListener(this::updateGridColumns);
    }

    /**
     * Holds the activity only through a WeakReference, so a running check does not keep a
     * destroyed activity in memory.
     */
    public static class LoadPacksTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public final WeakReference<StickerPackListActivity> stickerPackListActivityWeakReference;

        public LoadPacksTask(StickerPackListActivity stickerPackListActivity) {
            this.stickerPackListActivityWeakReference = new WeakReference<>(stickerPackListActivity);
        }

        @Override
        public final List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            final StickerPackListActivity stickerPackListActivity = stickerPackListActivityWeakReference.get();
            if (stickerPackListActivity == null) {
                // With the activity gone there is no context for the checks, so the packs are
                // returned unchanged.
                return Arrays.asList(stickerPacks);
            }
            for (StickerPack stickerPack : stickerPacks) {
                boolean isWhitelisted = WhitelistCheck.isWhitelisted(stickerPackListActivity, stickerPack.identifier);
                // Changes the pack objects in place; the returned list is backed by the same
                // array.
                stickerPack.setIsWhitelisted(isWhitelisted);
            }
            return Arrays.asList(stickerPacks);
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPacks) {
            StickerPackListActivity stickerPackListActivity = stickerPackListActivityWeakReference.get();
            if (stickerPackListActivity != null) {
                // Hands the updated packs to the adapter, then redraws every row with its new
                // whitelist state.
                stickerPackListActivity.adapter.setStickerPackList(stickerPacks);
                stickerPackListActivity.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Records the consent choice with the current time and confirms it with a toast.
     */
    public final void setPersonalizedAds(boolean isPersonalized) {
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                isPersonalized
        );
        if (isPersonalized) {
            Toast.makeText(StickerPackListActivity.this,
                    "Consented for Personalized ads", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(StickerPackListActivity.this,
                    "Consented for non Personalized ads", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer is closed first. Each chosen action is then posted to run 230 ms later on the
        // main thread.
        drawerLayout.closeDrawer(GravityCompat.START);

        switch (menuItem.getItemId()) {
            case R.id.tellfriend:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendShareIntent();
                    }
                }, 230);
                break;
            case R.id.more:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The store page is only opened when a connection is available; otherwise
                        // a toast is shown.
                        if (ConnectionChecker.isConnected(StickerPackListActivity.this)) {
                            openDeveloperStore();
                        } else {
                            Toast.makeText(StickerPackListActivity.this, "No Internet Connection..", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 230);
                break;
            case R.id.privacy:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ConnectionChecker.isConnected(StickerPackListActivity.this)) {
                            Intent intent = new Intent(StickerPackListActivity.this, PrivacyPolicyActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(StickerPackListActivity.this, "No Internet Connection..", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 230);
                break;
            case R.id.rateus:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ConnectionChecker.isConnected(StickerPackListActivity.this)) {
                            // Builds a market: link to this app's store listing. Any exception
                            // from starting it ends in a toast.
                            String url = "market://details?id=" + getPackageName();
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Playstore is Not Installed...!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(StickerPackListActivity.this, "No Internet Connection..", Toast.LENGTH_LONG).show();
                        }

                    }
                }, 230);
                break;
            case R.id.consent:
                // Clearing the stored consent before the check makes the manager ask again.
                ConsentManager.getInstance().resetConsent();
                showConsentDialog();
                break;
        }
        return true;
    }

    @Override
    public void onConsentNeedsToBeRequested(ConsentRequestData status) {
        ConsentManager.getInstance().showDialog(this, gdprSetup, status.getLocation());
    }

    @Override
    public void onConsentInfoUpdate(ConsentState status, boolean isNewState) {
        // A new state is applied with a confirmation toast. A state that was already known is
        // re-sent to the SDK without one.
        if (isNewState) {
            switch (status.getConsent()) {
                case PERSONAL_CONSENT:
                case AUTOMATIC_PERSONAL_CONSENT:
                    setPersonalizedAds(status.getConsent().isPersonalConsent());
                    break;
                case NON_PERSONAL_CONSENT_ONLY:
                    // The consent here is never PERSONAL_CONSENT, so this always passes false.
                    setPersonalizedAds(status.getConsent() == ConsentType.PERSONAL_CONSENT);
                    break;
            }
        } else {
            // Consent values not listed here make no call to the SDK.
            switch (status.getConsent()) {
                case NON_PERSONAL_CONSENT_ONLY:
                case PERSONAL_CONSENT:
                case AUTOMATIC_PERSONAL_CONSENT:
                    onConsentChanged(status.getConsent().isPersonalConsent());
                    break;
            }
        }
    }

    /**
     * Makes the same SDK call as setPersonalizedAds, but without a toast.
     */
    public final void onConsentChanged(boolean isPersonalized) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), isPersonalized);
    }

}
