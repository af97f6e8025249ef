/*
 * Robolectric tests for the collage editor, FramesActivity, each reached through the frame chooser
 * by tag. Opening a frame starts the image picker for a result. Screens.returnPicked answers that
 * pending request with file paths. The tests then read each slot's bitmap back from the
 * collageLayout children to see which image landed where. Native graphics mode gives bitmaps real
 * pixels, which the colour checks and the decoded share image both depend on.
 */
package creative.photo.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import static creative.photo.collage.maker.Screens.images;
import static creative.photo.collage.maker.Screens.openFrame;
import static creative.photo.collage.maker.Screens.returnPicked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every slot is a direct child of collageLayout, and tests index slots by child position
     * starting at 0.
     */
    private ViewGroup collage(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.collageLayout);
    }

    private Bitmap slotImage(FramesActivity activity, int slot) {
        // Each slot is a ViewGroup whose first child is the ImageView. An empty slot still holds a
        // BitmapDrawable whose bitmap is null, and the empty-slot assertion relies on that.
        ImageView imageView = (ImageView) ((ViewGroup) collage(activity).getChildAt(slot)).getChildAt(0);
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private int slotColor(FramesActivity activity, int slot) {
        // One pixel near the top-left corner stands for the whole slot. This identifies the
        // picture only because the tests pick single-colour images.
        return slotImage(activity, slot).getPixel(5, 5);
    }

    @Test
    public void everyChooserTagBuildsAFrameAndShapesAreMasked() {
        // Tags 1 to 12 are plain frames and 13 to 24 are shapes, and only a shape's first slot
        // carries a mask drawable. Every frame must have at least two slots.
        for (int tag = 1; tag <= 24; tag++) {
            FramesActivity activity = openFrame(String.valueOf(tag));
            int slots = collage(activity).getChildCount();
            assertTrue("frame " + tag, slots >= 2);
            // Opening a frame starts the picker for a result at once. Its frame_number extra is
            // the slot count, and pic_frame_count echoes the chooser tag, so tag 5 gives
            // pic_frame_count 5.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(slots, picker.getIntExtra("frame_number", 0));
            assertEquals(tag, picker.getIntExtra("pic_frame_count", 0));
            MaskFrameLayout slot = (MaskFrameLayout) collage(activity).getChildAt(0);
            if (tag > 12)
                assertNotNull("shape " + tag, slot.getMaskDrawable());
            else
                assertNull("frame " + tag, slot.getMaskDrawable());
        }
    }

    @Test
    public void openingPicksImagesThatFillTheSlotsInOrder() throws Exception {
        FramesActivity activity = openFrame("5");
        // peek leaves the request pending so returnPicked can still take it below. The opening
        // request carries an empty selection.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(SelectImagesActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getStringArrayListExtra("selected_images_list").isEmpty());

        // Three images given to frame 5 fill slots 0, 1 and 2 in list order. Slot 3 has no image,
        // so frame 5 has more slots than were picked.
        returnPicked(activity, images(folder.getRoot(), Color.RED, Color.GREEN, Color.BLUE));
        assertEquals(Color.RED, slotColor(activity, 0));
        assertEquals(Color.GREEN, slotColor(activity, 1));
        assertEquals(Color.BLUE, slotColor(activity, 2));
        assertNull(slotImage(activity, 3));
    }

    @Test
    public void tapOnFilledSlotRepicksThatSlot() throws Exception {
        FramesActivity activity = openFrame("2");
        ArrayList<String> paths = images(folder.getRoot(), Color.RED, Color.GREEN);
        returnPicked(activity, paths);

        // Clicking slot index 1 reopens the picker with frame_count 2, so frame_count is the
        // 1-based slot number. The current paths are passed along as the existing selection.
        collage(activity).getChildAt(1).performClick();
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(2, picker.getIntExtra("frame_count", 0));
        assertEquals(paths, picker.getStringArrayListExtra("selected_images_list"));
        // The answer keeps the first path and swaps the second for a new yellow image, so only
        // slot 1 changes.
        returnPicked(activity, new ArrayList<>(Arrays.asList(paths.get(0), images(folder.getRoot(), Color.YELLOW).get(0))));
        assertEquals(Color.RED, slotColor(activity, 0));
        assertEquals(Color.YELLOW, slotColor(activity, 1));
    }

    @Test
    public void nextHandsTheDrawnCollageToShareActivity() throws Exception {
        // Frame 13 is a shape frame with two masked slots. Next writes the collage to a file and
        // passes that file as the ShareActivity intent's data.
        FramesActivity activity = openFrame("13");
        returnPicked(activity, images(folder.getRoot(), Color.RED, Color.BLUE));
        View collage = collage(activity);
        activity.findViewById(R.id.next).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap drawn = BitmapFactory.decodeFile(share.getData().getPath());
        // The written bitmap is as wide as the collage view, so view coordinates map one-to-one
        // onto it. For example, a side of 400 puts the red check at (100, 200).
        int side = collage.getWidth();
        assertEquals(side, drawn.getWidth());
        // Frame 13: two ovals side by side; their centres show the photos, the corners
        // show the collage's white.
        assertEquals(Color.RED, drawn.getPixel(side / 4, side / 2));
        assertEquals(Color.BLUE, drawn.getPixel(3 * side / 4, side / 2));
        // (10, 10) lies outside both ovals, so the mask must have cut the photo away there.
        assertEquals(Color.WHITE, drawn.getPixel(10, 10));
    }
}
