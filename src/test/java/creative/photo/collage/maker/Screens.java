/*
 * Test helpers that reach each screen through the one before it, so every intent is the one the
 * app itself builds. openFrame clicks a chooser tile and builds the editor from the started
 * intent. returnPicked answers the editor's pending picker request, and images creates the files.
 * openShare chains these with Next to reach the decorate screen. draw renders a view into a bitmap
 * for pixel checks, and DecodingImagesMedia is a shadow that tests enable through @Config.
 */
package creative.photo.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the screens the way the app does, each from the screen before it.
 */
class Screens {

    /**
     * The tag is looked up in the whole decor view, so both chooser rows are searched. The tag
     * must exist, or the click fails on a null view.
     */
    static FramesActivity openFrame(String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return Robolectric.buildActivity(FramesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Answers the editor's open picker request with these paths.
     */
    static void returnPicked(FramesActivity activity, ArrayList<String> paths) {
        // Taking the request removes it, so each call answers the next pending one. The returned
        // framenumber is always 1 here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imagePathList", paths).putExtra("framenumber", 1));
    }

    /**
     * File names join the list index and the colour's int value, so the same colour twice still
     * gets two files. For example, RED then GREEN gives img0-65536.png and img1-16711936.png.
     */
    static ArrayList<String> images(File folder, int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors)
            paths.add(TestMediaProvider.addImage(folder, "img" + paths.size() + color + ".png", color).getPath());
        return paths;
    }

    /**
     * Frame 1 (two halves) filled with these colours, handed on by Next.
     */
    static ShareActivity openShare(File folder, int... colors) throws Exception {
        // Frame 1 has two slots, so the colours passed in should be two.
        FramesActivity frames = openFrame("1");
        returnPicked(frames, images(folder, colors));
        frames.findViewById(R.id.next).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        // Clearing leaves a test to see only the activities started after the screen opened.
        shadowOf(share).clearNextStartedActivities();
        return share;
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Draws the view as it stands; one added since the last layout pass gets its own size.
     */
    static Bitmap draw(View view) {
        // A zero width means no layout pass has run yet. The layout params then become the bounds,
        // so they must hold pixel sizes.
        if (view.getWidth() == 0)
            view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
        // ARGB_8888 keeps alpha, so tests can check for transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Robolectric's own shadow hands back a blank bitmap for MediaStore.Images.Media.getBitmap;
     * this one decodes the stream, as Android does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed once decoding ends, whether or not decoding succeeded.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
