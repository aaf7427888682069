/*
 * Drives MainActivity under Robolectric and then checks page texts, view visibility, started
 * intents, stored counters and the lines that the ad classes print to System.out. Each test writes
 * its texts, A/B strings and links to the "mere" preferences before launching. Every click and
 * comeBack idles the main looper, so callbacks posted by loads and shows have run before the
 * asserts. JUnit builds a fresh instance for each test, so each test's output buffer holds only
 * its own lines.
 */
package com.calriren.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The jobs of ../shared/jobs.md, through MainActivity as the manifest launches it, on made-up store
 * values. AdHelper's state is static and initialize reads the store once, so every test stores the
 * same network names.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Made-up network names: setup stores them under cardio, burma and bluegrass, and ab uses the
     * same constants as its first field, so the two always agree.
     */
    private static final String ADMOB = "admob-example";
    private static final String FACEBOOK = "facebook-example";
    private static final String UNITY = "unity-example";

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream systemOut;
    private SharedPreferences prefs;

    @Before
    public void storeNetworksTracksAndLinks() {
        // Kept so restoreOutput can put the real stream back; @After runs even when a test fails.
        systemOut = System.out;
        System.setOut(new PrintStream(output, true));
        // Mode 0 is MODE_PRIVATE: this is the same "mere" store that Start fills from an XML file.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mere", 0);
        // commit writes synchronously, so every value is stored before any activity is built.
        prefs.edit()
                .putString("cardio", ADMOB).putString("burma", FACEBOOK).putString("bluegrass", UNITY)
                .putString("lump", "track-a").putString("rear", "track-b")
                .putString("graphical", "link-home").putString("ridiculous", "link-back")
                .putString("forrest", "link-ad").putString("hammond", "link-other")
                .commit();
    }

    @After
    public void restoreOutput() {
        System.setOut(systemOut);
    }

    /** A/B values: network, unit, request cap, click cap, frequency, interval, max, wait ms. */
    private static String ab(String network, String unit, long waitMillis) {
        // ab(ADMOB, "unit-b-example", 2000) gives "admob-example,unit-b-example,5,5,0,1,3,2000":
        // caps of 5, frequency 0, interval 1, max 3, and a 2000 ms wait that the wait-screen test
        // reads back from the venkataraman extra.
        return network + "," + unit + ",5,5,0,1,3," + waitMillis;
    }

    private void storeAds(String trackA, String trackB) {
        // An empty track string splits to one part, fewer than the eight Throttle needs, so that
        // track keeps "" and zeros and loads nothing.
        JsonObject config = new JsonObject();
        config.addProperty("hriman31", trackA);
        config.addProperty("hriman32", trackB);
        // submission true is stored along with the tracks; the test that never calls storeAds
        // expects the second button to close the page.
        prefs.edit().putBoolean("submission", true).putString("swings", config.toString()).commit();
    }

    private ActivityController<MainActivity> launch() {
        // setup runs create, start, postCreate, resume and visible in order, and the following
        // idle runs the load callbacks posted to the main looper, so readiness already holds when
        // launch returns.
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return page;
    }

    private static void idle() {
        // Runs only tasks that are due now; delayed tasks such as the wait screen's close need
        // idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private static Intent nextStarted() {
        // Each call removes and returns the oldest unread started intent, or null, so successive
        // clicks are read in the order they started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Leaves the page for another and comes back to it. */
    private static void comeBack(ActivityController<MainActivity> page) {
        // Only pause and resume are driven; stop and restart never run, so the test sees only what
        // onPause and onResume do.
        page.pause().resume();
        idle();
    }

    @Test
    public void launchShowsStoreTextsAndLoadsBothAdTracks() {
        prefs.edit().putString("haamid", "Open example").putString("washable", "Next example")
                .putString("hinge", "Rate example").putString("jeeves", "Thanks example")
                .putString("raider", "Terms example").putString("ilamurugu", "Warning example").commit();
        storeAds(ab(ADMOB, "unit-a-example", 0), ab(ADMOB, "unit-b-example", 0));

        MainActivity page = launch().get();

        assertEquals("Open example", text(page, R.id.voter));
        assertEquals("Next example", text(page, R.id.subhan));
        assertEquals("Thanks example", text(page, R.id.anomalies));
        assertEquals(View.GONE, page.findViewById(R.id.baskets).getVisibility());
        assertEquals("Terms example", text(page, R.id.ohio));
        assertEquals("Warning example", text(page, R.id.ekanpreet));
        assertTrue(output.toString().contains("shows interstitial unit-a-example"));
        assertFalse(output.toString().contains("unit-b-example"));
        // The request count is looked up by the track value stored under lump, "track-a", and one
        // launch gives exactly 1.
        assertEquals(1, AdHelper.getRequestCount(page, "track-a"));
        assertTrue(AdHelper.isAdReady(page));
    }

    @Test
    public void promptAndButtonsFollowTheUsersCounters() {
        prefs.edit().putString("hinge", "Rate example").putString("jeeves", "Thanks example").commit();
        MainActivity newUser = launch().get();
        assertEquals("Rate example", text(newUser, R.id.anomalies));
        assertEquals(View.VISIBLE, newUser.findViewById(R.id.baskets).getVisibility());
        assertEquals(View.VISIBLE, newUser.findViewById(R.id.subhan).getVisibility());

        // This swings JSON replaces any earlier one and holds no tracks; its fresh value equals
        // the stored apostles, which together with owner 1 is the returning-user case.
        prefs.edit().putLong("owner", 1).putString("apostles", "fresh-example")
                .putString("swings", "{\"therapies\":0,\"fresh\":\"fresh-example\"}").commit();
        MainActivity returning = launch().get();
        assertEquals(View.GONE, returning.findViewById(R.id.subhan).getVisibility());
        // In the rules array, 0 means a rule is unset and RelativeLayout.TRUE (-1) means it is
        // set, so voter is centred rather than right-aligned once subhan is gone.
        int[] rules = ((RelativeLayout.LayoutParams) returning.findViewById(R.id.voter).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs.getLong("mahendra", 0));

        // The returning launch left mahendra at 1; raising it to 5 before the next launch switches
        // anomalies to the thanks text and hides baskets.
        prefs.edit().putLong("mahendra", 5).commit();
        MainActivity fifth = launch().get();
        assertEquals("Thanks example", text(fifth, R.id.anomalies));
        assertEquals(View.GONE, fifth.findViewById(R.id.baskets).getVisibility());
    }

    @Test
    public void cleanInstallStartsOnTheShippedDefaults() {
        MainActivity page = launch().get();

        assertFalse(page.isFinishing());
        // With nothing stored, the launch itself writes these defaults and the page does not
        // finish.
        assertEquals("{}", prefs.getString("swings", null));
        assertEquals("0", prefs.getString("fanibhusan", null));
    }

    private void storeLinks(String withdrawal) {
        // withdrawal "Open-Example" differs from cafeteria's "open-example" only in case and still
        // reaches the configured link, while "other-example" matches nothing and ends on
        // MessageActivity.
        prefs.edit().putString("lectures", "store.example")
                .putString("ramon", "market-example://details?id=")
                .putString("himachal", "https://store.example/details?id=")
                .putString("armenia", "https://example.com/").putString("imposed", "offer-example")
                .putString("cafeteria", "open-example")
                .putString("swings", "{\"withdrawal\":\"" + withdrawal + "\"}").commit();
    }

    @Test
    public void firstButtonOpensTheStorePageOnceThenTheConfiguredLink() {
        storeLinks("Open-Example");
        MainActivity page = launch().get();

        click(page, R.id.voter);
        // With nothing resolving the ramon URI, the first click opens the himachal web prefix with
        // the package name appended and counts 1 under harvesting.
        assertEquals(Uri.parse("https://store.example/details?id=com.calriren.wallpaper.hdwallpaper"), nextStarted().getData());
        assertEquals(1, prefs.getLong("harvesting", 0));

        click(page, R.id.voter);
        assertEquals(Uri.parse("https://example.com/offer-example"), nextStarted().getData());
        assertEquals("link-other", prefs.getString("hyperlink", ""));
    }

    @Test
    public void firstButtonOpensTheStoreAppWhenPresentAndTheMessagePageWhenNoLinkMatches() {
        storeLinks("other-example");
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.name = "store.example.Details";
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        storeApp.activityInfo.applicationInfo.packageName = "store.example";
        // Robolectric's package manager resolves nothing by default; registering this ResolveInfo
        // for the exact market URI with the package name lets the first click open the store app's
        // activity in a new task.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market-example://details?id=com.calriren.wallpaper.hdwallpaper")),
                storeApp);
        MainActivity page = launch().get();

        click(page, R.id.voter);
        Intent opened = nextStarted();
        assertEquals("store.example.Details", opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        click(page, R.id.voter);
        assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void secondButtonShowsTheReadyAdThroughTheWaitScreen() {
        prefs.edit().putString("dried", "Wait example").commit();
        // Only track B is stored, with a 2000 ms wait, so the launch shows nothing and the button
        // starts the wait screen for a result, passing the wait and the dried text as extras.
        storeAds("", ab(ADMOB, "unit-b-example", 2000));
        MainActivity page = launch().get();

        click(page, R.id.subhan);

        // A start for a result is recorded on the activity's shadow, not the application's, so
        // nextStarted would not see it.
        ShadowActivity.IntentForResult wait = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), wait.intent.getComponent().getClassName());
        assertEquals(2000, wait.intent.getLongExtra("venkataraman", 0));
        assertEquals("Wait example", wait.intent.getStringExtra("dried"));
        assertEquals(1, AdHelper.getRequestCount(page, "track-b"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void secondButtonClosesThePageWhenAGateFailsOrTheAdIsNotReady() {
        // No storeAds, so submission is never stored, and the first click already closes the page.
        MainActivity noSubmission = launch().get();
        click(noSubmission, R.id.subhan);
        assertTrue(noSubmission.isFinishing());

        storeAds("", ab(ADMOB, "unit-b-example", 0));
        MainActivity shown = launch().get();
        // The first click shows the single loaded ad, which shows only once; the second click
        // finds nothing ready and closes the page.
        click(shown, R.id.subhan);
        assertFalse(shown.isFinishing());
        click(shown, R.id.subhan);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void closeButtonClosesThePage() {
        MainActivity page = launch().get();

        click(page, R.id.tactical);

        assertTrue(page.isFinishing());
    }

    @Test
    public void comingBackAfterTheTrackAAdStaysAndAfterTheTrackBAdCloses() {
        storeAds(ab(ADMOB, "unit-a-example", 0), ab(ADMOB, "unit-b-example", 0));
        ActivityController<MainActivity> page = launch();
        // After launch, hyperlink holds forrest's link-ad; coming back after track A's ad resets
        // it to graphical's link-home and keeps the page, while coming back after track B's ad
        // finishes it.
        assertEquals("link-ad", prefs.getString("hyperlink", ""));

        comeBack(page);
        assertFalse(page.get().isFinishing());
        assertEquals("link-home", prefs.getString("hyperlink", ""));

        click(page.get(), R.id.subhan);
        assertTrue(output.toString().contains("shows interstitial unit-b-example"));
        comeBack(page);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void comingBackStaysOnTheBackOrHomeLinkReloadingTheAdAndClosesOnAnyOther() {
        storeAds("", ab(ADMOB, "unit-b-example", 0));
        ActivityController<MainActivity> page = launch();
        click(page.get(), R.id.subhan);
        assertFalse(AdHelper.isAdReady(page.get()));

        // ridiculous's link-back keeps the page open and reloads the ad; the idle inside comeBack
        // lets the posted load finish before isAdReady is asked.
        prefs.edit().putString("hyperlink", "link-back").commit();
        comeBack(page);
        assertFalse(page.get().isFinishing());
        assertTrue(AdHelper.isAdReady(page.get()));

        // A second return also stays open, on the hyperlink value that the first return left.
        comeBack(page);
        assertFalse(page.get().isFinishing());

        // A hyperlink matching none of the stored links makes the next return close the page.
        prefs.edit().putString("hyperlink", "elsewhere-example").commit();
        comeBack(page);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void waitScreenReturnsOkAndThePageThenShowsThePendingAd() {
        prefs.edit().putString("dried", "Wait example").commit();
        // Track A with a 1500 ms wait: the launch starts the wait screen for a result instead of
        // showing the ad, so the unit has not been printed yet.
        storeAds(ab(ADMOB, "unit-a-example", 1500), "");
        MainActivity page = launch().get();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertFalse(output.toString().contains("unit-a-example"));

        // Built from the very intent the page started, so the wait screen gets the wait and text
        // extras.
        MessageActivity wait = Robolectric.buildActivity(MessageActivity.class, started.intent).setup().get();
        // The text is the first child of the RelativeLayout that sits first under the content
        // root.
        assertEquals("Wait example", ((TextView) ((RelativeLayout) ((android.view.ViewGroup)
                wait.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
        // Advances the paused main-looper clock by exactly the 1500 ms wait, so the delayed close
        // runs and sets RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());

        // Separately built activities do not pass results to each other here, so the result is
        // handed to the page by hand, and the page then shows the pending ad.
        shadowOf(page).receiveResult(started.intent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());
        assertTrue(output.toString().contains("shows interstitial unit-a-example"));
    }

    @Test
    public void messagePageWithoutExtrasStaysOpen() {
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class).setup().get();

        // With no extras, 60 simulated seconds pass and the page still has not finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertFalse(page.isFinishing());
    }

    @Test
    public void adsOfEachNetworkLoadShowAndDestroy() {
        // A Unity unit packs a game id and a placement joined by '#'; replaceAll(".*#", "") keeps
        // what follows the last '#', so the check looks for "placement-example", while
        // "unit-fb-example" has no '#' and stays whole.
        String[][] networks = {{FACEBOOK, "unit-fb-example"}, {UNITY, "game-example#placement-example"}};
        for (String[] network : networks) {
            storeAds("", ab(network[0], network[1], 0));
            MainActivity page = launch().get();
            assertTrue(network[0], AdHelper.isAdReady(page));

            click(page, R.id.subhan);
            assertTrue(network[0], output.toString().contains(network[1].replaceAll(".*#", "")));
        }
        // One more launch, still on the Unity A/B string, reads the click counts left after both
        // rounds: 1 for track-b, 0 for track-a.
        MainActivity unityPage = launch().get();
        assertEquals(1, AdHelper.getClickCount(unityPage, "track-b"));
        assertEquals(0, AdHelper.getClickCount(unityPage, "track-a"));

        storeAds("", ab(FACEBOOK, "unit-fb-example", 0));
        MainActivity facebookPage = launch().get();
        AdHelper.destroyAds(facebookPage);
        assertFalse(AdHelper.isAdReady(facebookPage));
    }

    @Test
    public void unityTrackAAdShowsOnEveryLaunchEvenWhenReadinessIsAskedWhileItLoads() {
        storeAds(ab(UNITY, "game-example#instant-example", 0), ab(UNITY, "game-example#deferred-example", 0));
        // create alone, without resume, lets isReady be asked while track A still loads; UnityAds
        // readies only placements already asked about, and it does so in a task that idle runs.
        MainActivity page = Robolectric.buildActivity(MainActivity.class).create().get();
        AdHelper.isAdReady(page);
        idle();
        assertTrue(output.toString().contains("shows placement instant-example"));

        launch();
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences: two launches, two shows.
        assertEquals(2, output.toString().split("shows placement instant-example", -1).length - 1);
    }

    @Test
    public void requestsAreCountedPerPlacementAndDay() {
        // The count of 9 is stored under a key for another day, so it is not read; today's track-b
        // count stays 1, and prod's value is counted as a second placement alongside it.
        prefs.edit().putString("prod", "prod-example").putLong("roosevelt20000101track-b", 9).commit();
        storeAds("", ab(ADMOB, "unit-b-example", 0));
        MainActivity page = launch().get();

        click(page, R.id.subhan);

        assertEquals(1, AdHelper.getRequestCount(page, "track-b"));
        assertEquals(1, AdHelper.getRequestCount(page, "prod-example"));
        assertEquals(0, AdHelper.getRequestCount(page, "track-a"));
    }

    @Test
    public void shouldShowWaitsForTheFrequencyThenEveryIntervalUntilTheMax() {
        MainActivity page = launch().get();
        // Six calls with the same arguments show on the third and sixth; storing 1 under "india"
        // plus the rule name then makes the next call false.
        boolean[] expected = {false, false, true, false, false, true};
        for (boolean show : expected) {
            assertEquals(show, AdHelper.shouldShow(page, "rule-example", 2L, 3L, 1L));
        }
        prefs.edit().putLong("indiarule-example", 1).commit();
        assertFalse(AdHelper.shouldShow(page, "rule-example", 2L, 3L, 1L));
    }

    @Test
    public void missingOrShortAbValuesLoadNothing() {
        prefs.edit().putString("hinge", "Rate example").commit();
        // Track A has only two fields, fewer than eight, so it loads nothing: nothing prints, the
        // rate text stays, and the second button closes the page.
        storeAds(ADMOB + ",unit-a-example", "");
        MainActivity page = launch().get();

        assertEquals("Rate example", text(page, R.id.anomalies));
        assertEquals("", output.toString());
        click(page, R.id.subhan);
        assertTrue(page.isFinishing());
    }
}
