/*
 * Robolectric tests for the decorate screen, reached with Screens.openShare from a two-colour
 * frame 1 collage. Its controls are found by tag inside popupButton: "600" opens the text editor
 * for a result, "601" opens the sticker panel fragment and "602" saves. Text and stickers are
 * added as StickerView children of finalImageLayout above the picture. Saving writes the decorated
 * layout to a JPEG and starts SaveActivity with its path, at most once a second. Native graphics
 * and the decoding MediaStore shadow make the drawn and saved pixels real.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

import static creative.photo.collage.maker.Screens.draw;
import static creative.photo.collage.maker.Screens.openShare;
import static creative.photo.collage.maker.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Screens.DecodingImagesMedia.class)
public class ShareActivityTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider is registered before each test so the collage's media entry can be read and
        // deleted through it.
        TestMediaProvider.register();
    }

    private ViewGroup picture(ShareActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.finalImageLayout);
    }

    private void control(ShareActivity activity, String tag) {
        activity.findViewById(R.id.popupButton).findViewWithTag(tag).performClick();
    }

    /**
     * The panel fragment is added by a pending transaction, which is run here so its view exists.
     * The panel is the holder's first child, and its children are the sticker choices.
     */
    private ViewGroup openPanel(ShareActivity activity) {
        control(activity, "601");
        activity.getFragmentManager().executePendingTransactions();
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.stickerFragmentHolder)).getChildAt(0);
    }

    @Test
    public void showsTheCollageAndDropsItsMediaEntry() throws Exception {
        ShareActivity activity = openShare(folder.getRoot(), Color.RED, Color.BLUE);
        // Frame 1 shows the two photos side by side, red at the left quarter and blue at the
        // right.
        Bitmap shown = draw(activity.findViewById(R.id.frameImageview));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(3 * shown.getWidth() / 4, shown.getHeight() / 2));
        // Opening the screen deletes the collage's media entry. The provider records canonical
        // paths, so the intent's path is made canonical before comparing.
        assertEquals(new File(activity.getIntent().getData().getPath()).getCanonicalPath(), TestMediaProvider.deletedPaths.get(0));
    }

    @Test
    public void textEditorResultIsDrawnOverThePicture() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is off only while the screen opens and is restored straight after. Online ad
        // behaviour has its own test.
        shadowOf(network).setActiveNetworkInfo(null);
        ShareActivity activity = openShare(folder.getRoot(), Color.WHITE, Color.WHITE);
        shadowOf(network).setActiveNetworkInfo(online);
        control(activity, "600");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hello");
        // Colour swatches are tagged with their colour string, and the tapped one comes back as
        // the int textcolor.
        editor.getWindow().getDecorView().findViewWithTag("#FFE53935").performClick();
        editor.findViewById(R.id.font_light).performClick();
        editor.findViewById(R.id.done).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("fonts/roboto_light.ttf", result.getStringExtra("typeface"));
        assertEquals(0xFFE53935, result.getIntExtra("textcolor", 0));
        // The editor's result is fed back as the answer to the pending request.
        shadowOf(activity).receiveResult(request.intent, TextActivity.RESULT_OK, result);

        // Child 0 is the picture, so the text sticker is child 1. A one-word text makes it wider
        // than it is tall.
        View text = picture(activity).getChildAt(1);
        assertTrue(text instanceof StickerView);
        assertTrue(text.getLayoutParams().width > text.getLayoutParams().height);
        Bitmap drawn = draw(text);
        // Finding any pixel exactly in the chosen colour shows the text was drawn with it.
        boolean red = false;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++)
                red |= drawn.getPixel(x, y) == 0xFFE53935;
        assertTrue(red);

        // A result with empty text adds nothing, so the layout still has two children.
        shadowOf(activity).receiveResult(request.intent, TextActivity.RESULT_OK,
                new Intent().putExtra("text", "").putExtra("textsize", 30f));
        assertEquals(2, picture(activity).getChildCount());
    }

    @Test
    public void stickerPanelAddsDraggableStickersAndBlocksOtherControls() throws Exception {
        ShareActivity activity = openShare(folder.getRoot(), Color.WHITE, Color.WHITE);
        ViewGroup panel = openPanel(activity);

        // While the panel is open, the text and save controls start nothing.
        control(activity, "600");
        control(activity, "602");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Picking the first sticker removes the panel fragment and adds a StickerView over the
        // picture.
        panel.getChildAt(0).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag("stickerFragment"));
        View sticker = picture(activity).getChildAt(1);
        assertTrue(sticker instanceof StickerView);
        // (1, 1) is white while the new sticker is selected.
        assertEquals(Color.WHITE, draw(sticker).getPixel(1, 1));

        // Dragging from (10, 10) to (40, 30) moves the sticker by (30, 20). Starting from 0, 0,
        // that gives x 30 and y 20, within half a pixel.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 30);
        touch(sticker, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30f, sticker.getX(), 0.5f);
        assertEquals(20f, sticker.getY(), 0.5f);

        // A touch on the picture away from the sticker clears its selection, so the same pixel
        // turns transparent.
        touch(picture(activity), MotionEvent.ACTION_DOWN, 200, 200);
        assertEquals(Color.TRANSPARENT, draw(sticker).getPixel(1, 1));

        panel = openPanel(activity);
        // The panel's last child closes it without adding a sticker, and afterwards the text
        // control works again.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(2, picture(activity).getChildCount());
        control(activity, "600");
        assertEquals(TextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesTheDecoratedPictureOnceASecond() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        ShareActivity activity = openShare(folder.getRoot(), Color.RED, Color.BLUE);
        // A yellow square sticker is added directly. The 100 ms idle lets posted work run before
        // saving.
        activity.onStickerSelected(R.drawable.sticker_yellow_square);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two taps at the same moment start SaveActivity only once.
        control(activity, "602");
        control(activity, "602");

        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The uri extra is the written file's path. That file sits in the folder checked below and
        // is passed to the media scanner.
        File saved = new File(save.getStringExtra("uri"));
        assertEquals("Photo College", saved.getParentFile().getName());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // (20, 20) falls on the yellow sticker, which shows stickers are drawn into the file. JPEG
        // is lossy, so channel ranges are checked.
        int yellow = jpeg.getPixel(20, 20);
        assertTrue(Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 100);

        // One second later, saving works again and writes a second file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        control(activity, "602");
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Too large for a drawing cache: nothing is kept and the save screen stays closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A 2000 by 2000 layout pass enlarges the picture before the next save attempt.
        picture(activity).layout(0, 0, 2000, 2000);
        control(activity, "602");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The folder still holds only the two earlier files.
        assertEquals(2, saved.getParentFile().list().length);
    }

    @Test
    public void saveWithoutPermissionAsksThenPointsToSettings() throws Exception {
        ShareActivity activity = openShare(folder.getRoot(), Color.RED, Color.BLUE);
        // Without write access, the first tap asks for the permission instead of saving.
        control(activity, "602");
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The permission is still not granted. A tap one second later shows the no-storage
        // snackbar and starts no activity.
        control(activity, "602");
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text view id comes from the design support library.
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.message_no_storage_permission_snackbar), message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlineLoadsAdsAndShowsInterstitialAfterTextEditorOpens() throws Exception {
        ShareActivity activity = openShare(folder.getRoot(), Color.RED, Color.BLUE);
        // Once the screen opens, the banner is shown, its primary flag has flipped to false, and
        // the primary interstitial is loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        AdPreferences preferences = new AdPreferences(app);
        assertFalse(preferences.isBannerPrimary());
        assertTrue(activity.primaryInterstitial.isLoaded());

        // Tapping the text control shows the primary interstitial, flips its flag and loads the
        // secondary one.
        control(activity, "600");
        assertFalse(activity.primaryInterstitial.isLoaded());
        assertFalse(preferences.isInterstitialPrimary());
        assertTrue(activity.secondaryInterstitial.isLoaded());
    }
}
