/*
 * Robolectric tests that drive the app through the launcher, the pack list, the details page, the
 * drawer items, the ad-gated add flow and the content provider. Static helpers build and idle
 * activities and pop the next started intent, so each test chains launch, open and click. setUp
 * makes async tasks run inline, lets ads fill, and registers StickerWhitelistProvider under
 * WhatsApp's whitelist authority; tests pass add intents to its enable method before expecting a
 * pack to show as added.
 */
package com.tordatia.stickersforwhatsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.whatsapp.StickerWhitelistProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.InfoDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerAppTest {
    /**
     * Must equal StickerContentProvider.AUTHORITY; because the tests keep their own copy, a
     * changed authority fails the add-intent and provider checks.
     */
    static final String AUTHORITY = "com.tordatia.stickersforwhatsapp.stickercontentprovider";
    /**
     * Reassigned in setUp because Robolectric gives each test a fresh application.
     */
    static Context context = RuntimeEnvironment.getApplication();
    StickerWhitelistProvider whatsApp;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Async tasks run on the calling thread, so their results are ready when the triggering
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartAppAd.noFill = false;
        whatsApp = Robolectric.setupContentProvider(StickerWhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
    }

    static void idle() {
        // Advances the paused main looper by 300 ms, running posted and delayed work that falls
        // due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void offline() {
        // A null active network makes ConnectionChecker report offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static Intent launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        // The entry activity must finish during setup; the intent it started is returned.
        assertTrue(entry.isFinishing());
        return next(entry);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup drives create, start, resume and visible; idle then runs posted work such as async
        // loads.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static StickerPackListActivity list() {
        return open(StickerPackListActivity.class, launch()).get();
    }

    static ActivityController<StickerPackDetailsActivity> details(int row) {
        StickerPackListActivity list = list();
        // The click records a details intent on the list activity, which is then opened as its own
        // activity.
        row(list, row).itemView.performClick();
        return open(StickerPackDetailsActivity.class, next(list));
    }

    static Intent next(Activity activity) {
        // Removes and returns the oldest unconsumed started intent, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static StickerPackListItemViewHolder row(StickerPackListActivity list, int position) {
        // Null when the row at that position is not laid out.
        return (StickerPackListItemViewHolder) list.stickerPackList.findViewHolderForAdapterPosition(position);
    }

    static Intent navigate(StickerPackListActivity list, int item) {
        // Acts as if the drawer item were chosen, then returns the activity it started, or null.
        list.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(item, 0);
        idle();
        return next(list);
    }

    static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ((InfoDialog) ShadowDialog.getLatestDialog()).layout.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view in the latest dialog whose text contains the given text; an empty
        // match list throws.
        found.get(0).performClick();
        idle();
    }

    /**
     * Checks the four parts of an add request as built by addStickerPackToWhatsApp.
     */
    static void assertAddIntent(Intent intent, String identifier, String name) {
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals(identifier, intent.getStringExtra("sticker_pack_id"));
        assertEquals(AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals(name, intent.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void startOpensTheListOfBothPacks() {
        Intent next = launch();
        assertEquals(StickerPackListActivity.class.getName(), next.getComponent().getClassName());
        // Two packs in assets mean the launcher opens the list screen, not the details screen.
        assertEquals(2, next.getParcelableArrayListExtra("sticker_pack_list").size());
    }

    @Test
    public void listRowsShowEachPackAndTheAddedMarkOfAPackAddedFromItsRow() {
        ActivityController<StickerPackListActivity> controller = open(StickerPackListActivity.class, launch());
        StickerPackListActivity list = controller.get();
        // Row 1 is the second pack, identifier 2.
        StickerPackListItemViewHolder row = row(list, 1);
        assertEquals("Teal Shapes", row.titleView.getText().toString());
        assertNotNull(((ImageView) row.imageRowView.getChildAt(0)).getDrawable());
        assertEquals("Add", row.addButton.getText().toString());

        row.addButton.performClick();
        Intent add = next(list);
        assertAddIntent(add, "2", "Teal Shapes");
        // Pack 2 is marked added in the whitelist provider; pausing and resuming the list must
        // then turn its button into Added.
        whatsApp.enable(add);
        controller.pause().resume();
        idle();
        assertEquals("Added", row(list, 1).addButton.getText().toString());
    }

    @Test
    public void previewsInARowFollowTheRowWidthFromOneToFive() {
        // At 100dp the row fits one preview. At 1000dp the limit becomes 5, but the first pack has
        // only 3 stickers, so 3 previews show.
        RuntimeEnvironment.setQualifiers("w100dp");
        assertEquals(1, row(list(), 0).imageRowView.getChildCount());
        RuntimeEnvironment.setQualifiers("w1000dp");
        StickerPackListActivity wide = list();
        assertEquals(3, row(wide, 0).imageRowView.getChildCount());
        assertEquals(5, wide.adapter.maxNumberOfStickersInARow);
    }

    @Test
    public void aTappedRowOpensItsDetailsWithTheUpArrowAndASinglePackHasNone() {
        StickerPackDetailsActivity details = details(0).get();
        androidx.appcompat.app.ActionBar bar = details.getSupportActionBar();
        assertEquals("Sticker Pack Details", bar.getTitle());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // The launcher's single-pack intent carries no show_up_button, so the test reopens the
        // pack with it set to false and expects the plain title and no up arrow.
        bar = open(StickerPackDetailsActivity.class, details.getIntent().putExtra("show_up_button", false)).get().getSupportActionBar();
        assertEquals("Sticker Pack", bar.getTitle());
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void detailsShowThePackItsGridAndItsAddedState() {
        ActivityController<StickerPackDetailsActivity> controller = details(1);
        StickerPackDetailsActivity details = controller.get();
        assertEquals("Teal Shapes", details.<TextView>findViewById(R.id.pack_name).getText().toString());
        // The expected text is pack 2's three sticker sizes, 4914 + 926 + 3924 = 9764 bytes,
        // formatted short.
        assertEquals(Formatter.formatShortFileSize(details, 4914 + 926 + 3924), details.<TextView>findViewById(R.id.pack_size).getText().toString());
        assertNotNull(details.<ImageView>findViewById(R.id.tray_image).getDrawable());
        int cell = details.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        // The span is the number of whole cells that fit the grid width; 1080 px over 270 px cells
        // gives 4.
        assertEquals(details.stickerList.getWidth() / cell, details.layoutManager.getSpanCount());

        details.addButton.performClick();
        // Adding from details goes through a dialog whose video-ad choice leads on to the add
        // intent.
        clickInDialog("Watch video Ad");
        whatsApp.enable(next(details));
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, details.addButton.getVisibility());
        assertEquals(View.VISIBLE, details.alreadyAddedText.getVisibility());
    }

    @Test
    public void addingFromDetailsWaitsForTheWatchedVideo() {
        StickerPackDetailsActivity details = details(0).get();
        details.addButton.performClick();
        clickInDialog("Watch video Ad");
        assertAddIntent(next(details), "1", "Orange Shapes");
        // The progress dialog shown while the ad loads must be gone once the add intent is sent.
        assertFalse(details.progressDialog.isShowing());
    }

    @Test
    public void cancelOrNoAdOrOfflineAddsNothing() {
        StickerPackDetailsActivity details = details(0).get();
        details.addButton.performClick();
        clickInDialog("Cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no ad available a toast says so; offline, a different toast appears and the dialog
        // stays open.
        StartAppAd.noFill = true;
        details.addButton.performClick();
        clickInDialog("Watch video Ad");
        assertEquals("Can not load ads right now, try again later", getTextOfLatestToast());

        offline();
        details.addButton.performClick();
        clickInDialog("Watch video Ad");
        assertEquals("Please Check your internet connection..!", getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // None of the three attempts may have started an add intent.
        assertNull(next(details));
    }

    @Test
    public void tellAFriendSharesAStoreLinkToTheApp() {
        Intent share = navigate(list(), R.id.tellfriend).getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent in EXTRA_INTENT, and its text must end with the app's
        // store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.tordatia.stickersforwhatsapp"));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", navigate(list(), R.id.more).getDataString());
    }

    @Test
    public void privacyPolicyShowsThePolicyPage() {
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, navigate(list(), R.id.privacy)).get();
        // The web view is the only child placed in the content frame by setContentView.
        WebView page = (WebView) policy.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals("https://privacy-policy.example/home", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensTheStoreEntryOfTheApp() {
        assertEquals("market://details?id=com.tordatia.stickersforwhatsapp", navigate(list(), R.id.rateus).getDataString());
    }

    @Test
    public void offlineDrawerPagesOnlyToast() {
        StickerPackListActivity list = list();
        offline();
        for (int item : new int[]{R.id.more, R.id.privacy, R.id.rateus}) {
            // Toasts are cleared for each item, so each assertion sees that item's own toast.
            ShadowToast.reset();
            assertNull(navigate(list, item));
            assertEquals("No Internet Connection..", getTextOfLatestToast());
        }
    }

    @Test
    public void withoutAnAppForTheIntentAToastSaysSo() {
        StickerPackListActivity list = list();
        // Robolectric now refuses intents that no installed activity resolves, so each start
        // throws ActivityNotFoundException and the app's own toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigate(list, R.id.more);
        assertEquals("You don't have Google Play installed", getTextOfLatestToast());
        navigate(list, R.id.rateus);
        assertEquals("Playstore is Not Installed...!", getTextOfLatestToast());
        row(list, 0).addButton.performClick();
        assertEquals("WhatsApp is not installed", getTextOfLatestToast());
    }

    @Test
    public void consentChoicesAreRecordedWithTheAdSdk() {
        StickerPackListActivity list = list();
        // The consent choice is read from the ad SDK's preference file under the key pas.
        SharedPreferences recorded = context.getSharedPreferences("startapp", Context.MODE_PRIVATE);
        navigate(list, R.id.consent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Consented for Personalized ads", getTextOfLatestToast());
        assertTrue(recorded.getBoolean("pas", false));

        navigate(list, R.id.consent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Consented for non Personalized ads", getTextOfLatestToast());
        // The default here is true, so reading false proves the negative choice wrote the key.
        assertFalse(recorded.getBoolean("pas", true));
    }

    @Test
    public void backClosesTheOpenDrawerThenLeaves() {
        StickerPackListActivity list = list();
        list.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back press must only close the drawer; the second must finish the activity.
        list.onBackPressed();
        // Robolectric draws no frames: step the closing slide.
        for (int frame = 0; frame < 30; frame++) {
            // Each step advances the drawer's slide; 30 steps with 20 ms of looper time each give
            // it 600 ms to settle.
            list.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(list.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    static android.database.Cursor query(String path) {
        // Queries this app's provider by path, for example metadata/2 for pack 2.
        return context.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null);
    }

    @Test
    public void providerServesPacksStickersAndFiles() throws Exception {
        // metadata gives one row per pack, and stickers/1 gives one row per sticker of pack 1.
        assertEquals(2, query("metadata").getCount());
        android.database.Cursor pack = query("metadata/2");
        assertTrue(pack.moveToFirst());
        assertEquals("Teal Shapes", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals(3, query("stickers/1").getCount());
        Uri file = Uri.parse("content://" + AUTHORITY + "/stickers_asset/1/02.webp");
        // Opening the file URI copies asset 1/02.webp through the cache and must yield all 876 of
        // its bytes.
        assertEquals(876, context.getContentResolver().openInputStream(file).readAllBytes().length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void providerRefusesAnUnknownUri() {
        // unknown matches no pattern, so query throws IllegalArgumentException.
        query("unknown");
    }
}
