/*
 * Robolectric tests for the screen that shows a saved collage and shares it. Each test reaches it
 * as the app does. A red and blue collage is opened on the decorate screen and the save control
 * writes it. The intent that save starts, carrying the file path in its uri extra, then builds
 * SaveActivity. Tests check the loaded picture, the share buttons' pressed drawables and send
 * intents, and the interstitial and banner state kept in AdPreferences.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static creative.photo.collage.maker.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The decoding shadow makes the saved picture carry real pixels when it is read back through
 * MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Screens.DecodingImagesMedia.class)
public class SaveActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Saves a red and blue collage on the decorate screen and opens the intent it sends.
     */
    private SaveActivity openSaved() throws Exception {
        // The test provider must be registered before the decorate screen opens, because that
        // screen's media calls go through it.
        TestMediaProvider.register();
        // Write access lets the save control write the file instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity share = Screens.openShare(folder.getRoot(), Color.RED, Color.BLUE);
        // The control tagged "602" saves and starts SaveActivity, and that started intent builds
        // the screen under test.
        share.findViewById(R.id.popupButton).findViewWithTag("602").performClick();
        return Robolectric.buildActivity(SaveActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the resource id the button's current background was created from, which tells the
     * pressed drawable from the released one.
     */
    private int background(SaveActivity activity, int button) {
        return shadowOf(activity.findViewById(button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheSavedPictureAndLeavesAnUnreadablePathEmpty() throws Exception {
        SaveActivity activity = openSaved();
        ImageView image = (ImageView) activity.findViewById(R.id.mainImageView);
        // Frame 1's left half is red, and (40, 160) sits inside it. The saved file is lossy, so
        // channel ranges are checked rather than an exact colour.
        int red = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(40, 160);
        assertTrue(Color.red(red) > 200 && Color.blue(red) < 50);

        // An empty file named in the uri extra cannot be decoded. The image view still gets a
        // BitmapDrawable, but with a null bitmap.
        Intent unreadable = new Intent().putExtra("uri", folder.newFile("broken.jpg").getPath());
        activity = Robolectric.buildActivity(SaveActivity.class, unreadable).setup().get();
        image = (ImageView) activity.findViewById(R.id.mainImageView);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void shareButtonsSendThePictureToTheirAppAndShowTheirPressedState() throws Exception {
        SaveActivity activity = openSaved();
        // Each row holds the button id, its drawable while pressed, and its drawable once
        // released.
        int[][] buttons = {{R.id.facebook, R.drawable.fb1, R.drawable.fb}, {R.id.whatsup, R.drawable.what1, R.drawable.what},
                {R.id.insta, R.drawable.insta1, R.drawable.insta}, {R.id.share, R.drawable.share1, R.drawable.share}};
        // The target package for each button is matched by index. The generic share button sets
        // none, so any app may answer it.
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            // Touch down shows the pressed drawable. Touch up restores the other drawable and
            // starts the share.
            touch(activity.findViewById(buttons[i][0]), MotionEvent.ACTION_DOWN, 5, 5);
            assertEquals(buttons[i][1], background(activity, buttons[i][0]));
            touch(activity.findViewById(buttons[i][0]), MotionEvent.ACTION_UP, 5, 5);
            assertEquals(buttons[i][2], background(activity, buttons[i][0]));

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.parse("file://" + activity.getIntent().getStringExtra("uri")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void backClosesThenShowsInterstitialAndLoadsTheOther() throws Exception {
        SaveActivity activity = openSaved();
        // The interstitial is already loaded when the screen opens. Releasing back finishes the
        // activity, shows that ad, flips the primary flag to false and loads the alternate ad.
        assertTrue(activity.interstitialAd.isLoaded());
        touch(activity.findViewById(R.id.back), MotionEvent.ACTION_UP, 5, 5);
        assertTrue(activity.isFinishing());
        assertFalse(activity.interstitialAd.isLoaded());
        assertFalse(new AdPreferences(activity).isPrimaryInterstitial());
        assertTrue(activity.interstitialAltAd.isLoaded());
    }

    @Test
    public void onlineLoadsBannerWithAlternatingUnit() throws Exception {
        SaveActivity activity = openSaved();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        // After the banner loads, the primary banner flag has been flipped to false.
        assertFalse(new AdPreferences(activity).isPrimaryBanner());
    }
}
