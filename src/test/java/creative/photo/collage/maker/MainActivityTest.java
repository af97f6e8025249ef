/*
 * Robolectric tests for the frame chooser, MainActivity, opened through the start screen with read
 * access granted. Two ViewFlippers hold the frame row and the shape row. Each row has six page
 * indicators whose background drawable marks the current page. Tests drive the rows with synthetic
 * horizontal flings dispatched to the activity and check which row turned. Other tests tap a tile
 * to start the editor, then read the ad objects and the AdPreferences flags that change as a
 * result.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens the frame chooser as the start screen does, with read access granted.
     */
    private MainActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Firstscreen firstscreen = Robolectric.buildActivity(Firstscreen.class).setup().get();
        firstscreen.findViewById(R.id.start).performClick();
        // The start button's own intent is reused, so MainActivity gets whatever extras the start
        // screen sends.
        Intent intent = shadowOf(firstscreen).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A down, a midpoint move and an up at one y over 100 ms make a horizontal fling. With fromX
     * above toX the swipe goes left, which turns a row forward.
     */
    private void fling(MainActivity activity, int y, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Uses screen coordinates, so any padding above the content is included in the result.
     */
    private int centerY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight() / 2;
    }

    private void assertIndicator(View root, String prefix, int active) {
        for (int i = 1; i <= 6; i++) {
            // Indicator ids are looked up by name, prefix plus 1 to 6. Exactly the active one must
            // have been created from the active drawable.
            int id = root.getResources().getIdentifier(prefix + i, "id", root.getContext().getPackageName());
            int expected = i == active ? R.drawable.active : R.drawable.inactive;
            assertEquals(prefix + i, expected, shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void flingTurnsOnlyThatRowAndWrapsAround() {
        MainActivity activity = open();
        View root = activity.getWindow().getDecorView();
        ViewFlipper frames = (ViewFlipper) activity.findViewById(R.id.flipper);
        ViewFlipper shapes = (ViewFlipper) activity.findViewById(R.id.flipper2);
        assertIndicator(root, "framepage_", 1);

        // A status bar above the content, as on a device; the fling starts low in the frame row.
        activity.findViewById(android.R.id.content).setPadding(0, 40, 0, 0);
        // Idling the looper lays out the new padding before any positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.findViewById(R.id.inflate_layout);
        // The touch lands 5 pixels above the bottom edge of the frame row on screen, with the
        // 40-pixel offset included. Only the frame flipper may move.
        fling(activity, centerY(row) + row.getHeight() / 2 - 5, 250, 50);
        assertEquals(1, frames.getDisplayedChild());
        assertEquals(0, shapes.getDisplayedChild());
        assertIndicator(root, "framepage_", 2);
        assertIndicator(root, "shapepage_", 1);
        // Both transition animations must be set on the flipper that turned.
        assertTrue(frames.getInAnimation() != null && frames.getOutAnimation() != null);

        // A right fling on page 0 wraps back to the sixth page, index 5, and leaves the frame row
        // where it was.
        fling(activity, centerY(shapes), 50, 250);
        assertEquals(5, shapes.getDisplayedChild());
        assertIndicator(root, "shapepage_", 6);
        assertEquals(1, frames.getDisplayedChild());

        // A left fling from the last page wraps forward to index 0.
        fling(activity, centerY(shapes), 250, 50);
        assertEquals(0, shapes.getDisplayedChild());
        assertIndicator(root, "shapepage_", 1);
    }

    @Test
    public void tapOnFrameOpensEditorThenShowsInterstitial() {
        MainActivity activity = open();
        // Tiles are found by tag inside the shape row, and tag "13" reaches the editor as the
        // integer frame_number 13.
        View frame = activity.findViewById(R.id.flipper2).findViewWithTag("13");
        frame.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(13, intent.getIntExtra("frame_number", 0));

        // Opening the editor shows the first interstitial, so it is no longer loaded. It also
        // flips the toggle to false and leaves the second interstitial loaded.
        AdPreferences preferences = new AdPreferences(activity);
        assertFalse(activity.firstInterstitial.isLoaded());
        assertFalse(preferences.isInterstitialToggle());
        assertTrue(activity.secondInterstitial.isLoaded());
    }

    @Test
    public void onlineLoadsBannerWithAlternatingUnit() {
        MainActivity activity = open();
        // Once the screen opens, the banner is shown and the banner toggle has been flipped after
        // the load.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertFalse(new AdPreferences(activity).isBannerToggle());
    }
}
