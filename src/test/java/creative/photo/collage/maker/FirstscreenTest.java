/*
 * Robolectric tests that start Firstscreen, click its buttons and check what it does: the activity
 * it starts, the permission requests it makes, the toasts and Snackbar it shows, and the ad state
 * it leaves in AdPreferences. Each test gets fresh application state, so the shadows it sets
 * (permissions, rationale flags, registered viewers, network) apply only within that test. One
 * test taps Start three times and changes the rationale flag between taps, because each answer
 * depends on what came before.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstscreenTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void setUp() {
        // The tests set up their permission, package manager and connectivity shadows on this
        // application.
        app = RuntimeEnvironment.getApplication();
    }

    private Firstscreen start() {
        // setup() runs create, start, resume and the visible step, so everything Firstscreen does
        // while starting, including loading ads, has happened before a test clicks.
        return Robolectric.buildActivity(Firstscreen.class).setup().get();
    }

    @Test
    public void startWithPermissionOpensFrameChooser() {
        // Granted before start, so the activity sees the permission from its first check.
        shadowOf(app).grantPermissions(READ);
        Firstscreen activity = start();
        // performClick runs the listener at once, so the started activity can be read straight
        // away.
        activity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutPermissionAsksThenAsksAgainThenPointsToSettings() {
        Firstscreen activity = start();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.start).performClick();
        // The first tap without the permission requests it with code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertEquals(READ, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Denied once: the system would show a rationale, so the permission is asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        activity.findViewById(R.id.start).performClick();
        // Still request code 2: the second tap asks again rather than showing the Snackbar.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Denied for good: a Snackbar whose action opens this app's details page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        activity.findViewById(R.id.start).performClick();
        // Drops anything queued so far, so the getNextStartedActivity call below returns only what
        // the Snackbar action starts.
        shadow.clearNextStartedActivities();
        // Runs posted work so the Snackbar is in the view tree before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.message_no_storage_permission_snackbar),
                ((TextView) snackbarText).getText().toString());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package through a package: Uri.
        assertEquals("package:creative.photo.collage.maker", settings.getData().toString());
    }

    @Test
    public void rateUsOpensStorePageOrTellsThereIsNoStore() {
        // With checkActivities on, starting an intent that no activity can handle fails as it
        // would on a device, which is the path that leads to the toast.
        shadowOf(app).checkActivities(true);
        Firstscreen activity = start();
        activity.findViewById(R.id.rateus).performClick();
        // No viewer for market: links exists yet, so the first tap shows the toast.
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // Once a market viewer is registered, the second tap starts the details page.
        registerViewer("market");
        activity.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=creative.photo.collage.maker",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void moreAppsOpensDeveloperPageOrToasts() {
        shadowOf(app).checkActivities(true);
        Firstscreen activity = start();
        activity.findViewById(R.id.moreapp).performClick();
        // The expected toast is this exact string, so any change to the text in Firstscreen must
        // be made here too.
        assertEquals("you_don_t_have_google_play_installed_or_internet_connection", ShadowToast.getTextOfLatestToast());

        // Once an https viewer exists, the developer page opens.
        registerViewer("https");
        activity.findViewById(R.id.moreapp).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString()
                .startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void onlineLoadsBannerAndAlternatesItsUnit() {
        AdPreferences preferences = new AdPreferences(app);
        Firstscreen activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        // The first online start reads the default true and leaves the flag false, so the next
        // start uses the other banner unit.
        assertFalse(preferences.useFirstBanner());
        assertTrue(activity.interstitialAd.isLoaded());
        // Only the first interstitial is created on this path.
        assertNull(activity.secondInterstitialAd);

        // A second start sets the flag back to true, so the banner unit alternates on every online
        // start.
        start();
        assertTrue(preferences.useFirstBanner());
    }

    @Test
    public void offlineMakesNoAdCalls() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        Firstscreen activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        // Offline, the interstitial object is never created at all, not merely left unloaded.
        assertNull(activity.interstitialAd);
        // The flag keeps its default, which shows that the offline start wrote no banner flag.
        assertTrue(new AdPreferences(app).useFirstBanner());
    }

    /**
     * Robolectric resolves no activity for a link unless one is registered, as on a device
     * without the store or a browser.
     */
    private void registerViewer(String scheme) {
        // Any names will do; the shadow package manager only needs some activity that resolves
        // ACTION_VIEW for the scheme.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is required because startActivity resolves implicit intents as if they
        // carry that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
