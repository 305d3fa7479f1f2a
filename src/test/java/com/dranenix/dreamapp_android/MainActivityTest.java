/*
 * Robolectric tests that drive MainActivity end to end against a local stub shop server, started
 * once on port 8765 from stubs/server/shops. Each test starts the activity with launch, which
 * returns only after the WebView has a URL. Tests then act through taps, clicks and broadcasts,
 * and let the main looper run with idle, settle or waitFor, since server replies come from
 * background threads. Pushes are injected as GCM receive broadcasts, and the stored push list
 * survives a relaunch within a test.
 */
package com.dranenix.dreamapp_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.dranenix.dreamapp_android.fragments.*;
import com.dranenix.dreamapp_android.infobase.InfoBase;
import com.renvetra.imageview.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * FILES is the stub's file folder for the shop uominikr, and SHOP_URL is its index page, which
     * the skin makes the WebView load.
     */
    static final String FILES = "http://localhost:8765/files/uominikr/", SHOP_URL = FILES + "index.html";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        // The server and its visit and token counters are shared by all tests, so tests compare
        // against a baseline or clear the counters first.
        ShopServer.start(8765, Paths.get("stubs/server/shops"));
    }

    @After
    public void finish() {
        // Every test must call launch, since this teardown uses the controller that launch sets.
        controller.pause().stop().destroy();
    }

    // MainActivity started, its skin delivered and the shop page loaded.
    void launch(Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The URL appears only once the skin has arrived from the server and the page load has
        // been requested.
        waitFor(() -> webView().getUrl() != null);
    }

    void waitFor(BooleanSupplier done) {
        // Polls up to 100 times, 50 ms apart, for about five seconds in all. Between waits it runs
        // queued main-thread tasks so results posted from background threads land. The final
        // assertion fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The drawer slides as it is drawn.
    void settle(int millis) {
        // Nothing draws during tests, so computeScroll advances the drawer's scroller by hand;
        // e.g. 1000 ms gives 10 steps of 100 ms.
        for (int t = 0; t < millis; t += 100) {
            activity.findViewById(R.id.drawer_layout).computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    WebView webView() {
        // The WebView is added at index 0 of the toolbar's parent, so it is that parent's first
        // child.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.toolbar).getParent()).getChildAt(0);
    }

    ListView sideMenu() {
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_minimalsidelist).getView();
    }

    Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    ListView pushList() {
        // The inbox layout holds the close button first and the list second.
        return (ListView) ((ViewGroup) top().getView()).getChildAt(1);
    }

    // A GCM message as a phone gets it.
    void receivePush(String idn, String redirect) {
        // The extra names must match the keys GcmPushReceiver copies. The title becomes "push
        // <idn>" and the content "about <idn>".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage("com.dranenix.dreamapp_android").putExtra("KEY_IDN", idn).putExtra("TITLE", "push " + idn)
                .putExtra("CONTENT", "about " + idn).putExtra("IMAGE_FILE", FILES + "intro.png").putExtra("REDIRECT", redirect));
        idle();
    }

    @Test
    public void launchShowsTheScreenAndTheMenuButtonOpensTheDrawer() {
        launch(null);
        click(R.id.menuButton);
        settle(1000);
        assertTrue(sideMenu().isShown());
    }

    @Test
    public void skinLoadsTheShopThemesTheToolbarAndFillsTheSideMenu() {
        launch(null);
        assertEquals(SHOP_URL, webView().getUrl());
        View toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertEquals(Color.parseColor("#26A69A"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("고객센터", rowTitle(sideMenu(), 2));
    }

    @Test
    public void reportsTheVisitAndTheTokenAndKeepsTheOrderParseMap() {
        // Because the server is shared, tokens are cleared and visits are measured from the count
        // before launch.
        ShopServer.tokens.clear();
        int visits = ShopServer.visits.getOrDefault("uominikr", 0);
        launch(null);
        InfoBase infoBase = InfoBase.sharedInstance(activity);
        waitFor(() -> ShopServer.tokens.containsKey("uominikr") && infoBase.orderParseMap != null);
        assertEquals(visits + 1, (int) ShopServer.visits.get("uominikr"));
        assertTrue(ShopServer.tokens.get("uominikr").startsWith(activity.SENDER_ID + ":"));
    }

    @Test
    public void splashShowsTheIntroFadesOutThenShowsTheLaunchPush() {
        // The launch intent carries a push as JSON in DATA, just like the notification's intent.
        launch(new Intent().putExtra("TYPE", "PUSH_RECV").putExtra("DATA", "{\"TITLE\":\"opened\"}"));
        CLImageView splash = activity.findViewById(R.id.splash_image_view);
        View splashFrame = activity.findViewById(R.id.splashFrame);
        waitFor(() -> splash._imageBitmap != null);
        // 3.5 seconds covers the splash fade-out, after which the launch push must be showing.
        settle(3500);
        assertEquals(View.GONE, splashFrame.getVisibility());
        assertEquals("opened", text(R.id.push_title));
        assertTrue(CLImageCache.globalCache(activity).getExpectedHeight(splash._URL) > 0);

        splashFrame.setVisibility(View.VISIBLE);
        // A URL that does not load as an image must still start the fade, so the splash cannot get
        // stuck.
        splash.loadImageURL(SHOP_URL + ".png", false);
        waitFor(() -> splashFrame.getAnimation() != null);
        settle(3500);
        assertEquals(View.GONE, splashFrame.getVisibility());

        splashFrame.setVisibility(View.VISIBLE);
        // A failed skin callback must also dismiss the splash.
        activity.getSkinInfoDone.onFunctionDone("getSkinInfo", false);
        settle(3500);
        assertEquals(View.GONE, splashFrame.getVisibility());

        Bitmap intro = splash._imageBitmap;
        // The uncached request is issued before the cached one. After a second of running the
        // looper, the view must still hold the bitmap it had, so the superseded download must not
        // replace it.
        splash.loadImageURL(FILES + "intro.png?late", false);
        splash.loadImageURL(FILES + "intro.png");
        LockSupport.parkNanos(1_000_000_000);
        idle();
        assertSame(intro, splash._imageBitmap);
    }

    @Test
    public void toolbarMovesThroughThePagesAndShares() {
        launch(null);
        // Fake history entries give back and forward somewhere to go.
        shadowOf(webView()).pushEntryToHistory(SHOP_URL + "#1");
        shadowOf(webView()).pushEntryToHistory(SHOP_URL + "#2");
        click(R.id.backButton);
        assertEquals(SHOP_URL + "#1", webView().getUrl());
        click(R.id.forwardButton);
        click(R.id.refreshButton);
        // Refresh counts a reload without changing the URL.
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        assertEquals(SHOP_URL + "#2", webView().getUrl());
        click(R.id.homeButton);
        click(R.id.shareButton);
        // Home returns to SHOP_URL before sharing. The share goes through a chooser, so the real
        // intent sits in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SHOP_URL, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fileChooserResultReachesThePage() {
        launch(null);
        Uri file = Uri.parse("content://media/photo.png");
        List<Uri[]> chosen = new ArrayList<>();
        // Calling the chrome client directly, with a list's add as the callback, captures what the
        // page would receive.
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), chosen::add, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebViewFragment.WEBVIEW_FRAGMENT_REQ_CODE, request.requestCode);
        // Delivering the result through the activity checks that it is routed on to the fragment.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] { file }, chosen.get(0));
    }

    @Test
    public void sideMenuItemsDoTheirJobs() {
        launch(null);
        assertNotNull(((ImageView) sideMenu().getAdapter().getView(1, null, sideMenu()).findViewById(android.R.id.icon)).getDrawable());
        click(R.id.menuButton);
        settle(1000);
        tap(sideMenu(), 1);
        settle(1000);
        assertEquals(SHOP_URL + "#event", webView().getUrl());
        assertFalse(sideMenu().isShown());
        tap(sideMenu(), 2);
        // This menu entry asks for confirmation before dialling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:1588-0000", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(sideMenu(), 3);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // A long press on row 0 opens the developer dialog, which shows the first six characters
        // of the ad ID.
        sideMenu().getOnItemLongClickListener().onItemLongClick(sideMenu(), null, 0, 0);
        assertEquals("기기 ID : " + InfoBase.sharedInstance(activity).adID.substring(0, 6),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pushArrivalIsKeptNotifiedAndShown() {
        launch(null);
        // A redirect push arriving while the app runs shows a toast and the badge, and opens the
        // push view at once.
        receivePush("7", "1");
        assertEquals("푸시알림이 도착하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.toolbar_badge).isShown());
        assertEquals("about 7", text(R.id.push_content));
        assertNotNull(((View) activity.findViewById(R.id.push_panel).getParent()).getBackground());
        click(R.id.push_close);
        assertNull(activity.findViewById(R.id.push_title));

        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Simulates tapping the notification by delivering its saved intent as a new intent.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        idle();
        assertEquals("push 7", text(R.id.push_title));
        click(R.id.push_redirect);
        assertNull(activity.findViewById(R.id.push_title));
        assertEquals(InfoBase.sharedInstance(activity).createRedirectURL(7), webView().getUrl());
    }

    @Test
    public void inboxListsThePushesNewestFirstAndKeepsTheirReadState() {
        // These pushes arrive before launch, so they are only stored; the inbox then lists them
        // newest first.
        receivePush("1", "0");
        receivePush("2", "1");
        launch(null);
        tap(sideMenu(), 0);
        // Row 1 holds push 1, the older one, which is not a redirect and so opens in the view.
        tap(pushList(), 1);
        assertEquals("push 1", text(R.id.push_title));
        // Only push 2 remains unread.
        assertEquals("알림함 (1)", rowTitle(sideMenu(), 0));
        click(R.id.push_close);
        assertEquals("● push 2", rowTitle(pushList(), 0));
        tap(pushList(), 0);
        assertEquals(InfoBase.sharedInstance(activity).createRedirectURL(2), webView().getUrl());
        // The redirect closes the inbox, leaving no fragment in the container.
        assertNull(top());
        assertFalse(activity.findViewById(R.id.toolbar_badge).isShown());

        // After relaunch the list is read back from disk; both pushes are read, so neither row has
        // a dot.
        finish();
        launch(null);
        tap(sideMenu(), 0);
        assertEquals("push 2", rowTitle(pushList(), 0));
        assertEquals("push 1", rowTitle(pushList(), 1));
    }

    @Test
    public void backClosesThePushViewThenTheListThenTheDrawerThenAsksBeforeLeaving() {
        launch(null);
        tap(sideMenu(), 0);
        // A push arriving over the open inbox opens its view on top, so back closes the view first
        // and then the list.
        receivePush("1", "0");
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof MinimalPushList);
        activity.onBackPressed();
        idle();
        assertNull(top());
        click(R.id.menuButton);
        settle(1000);
        activity.onBackPressed();
        settle(1000);
        assertFalse(sideMenu().isShown());
        activity.onBackPressed();
        // The first back at the root only warns; the second one finishes the activity.
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
