/*
 * Robolectric tests for the image picker. setUp registers the test media provider and adds two
 * images under a Camera folder and one under Pictures, so the first grid lists two folders. The
 * grid helper runs pending fragment transactions and lays out the topmost grid in fragHolder, so
 * taps reach real child views. Tapping a folder pushes its image grid, and backFromFolder pops it.
 * Tests follow the selection strip, the count label, and the result intent's imagePathList and
 * framenumber extras. They cover the modes the editor uses: filling slots, replacing one slot, and
 * cancelling.
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectImagesActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Paths of the three created images, compared against the picked lists.
     */
    private File red, green, blue;

    @Before
    public void setUp() throws Exception {
        TestMediaProvider.register();
        red = TestMediaProvider.addImage(new File(folder.getRoot(), "Camera"), "red.png", Color.RED);
        green = TestMediaProvider.addImage(new File(folder.getRoot(), "Camera"), "green.png", Color.GREEN);
        blue = TestMediaProvider.addImage(new File(folder.getRoot(), "Pictures"), "blue.png", Color.BLUE);
    }

    /**
     * The picker as the collage editor opens it for frame 1 (two slots), with read access.
     */
    private SelectImagesActivity openFromEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class).putExtra("frame_number", 1);
        FramesActivity editor = Robolectric.buildActivity(FramesActivity.class, launch).setup().get();
        // The editor, not the test, builds this picker intent, so its extras are exactly what the
        // app sends.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
    }

    private GridView grid(Activity activity) {
        // Tapping a folder adds its fragment in a transaction that has not run yet. Without
        // running it here, the old grid would be read.
        activity.getFragmentManager().executePendingTransactions();
        android.view.ViewGroup holder = (android.view.ViewGroup) activity.findViewById(R.id.fragHolder);
        // The holder's last child is the newest fragment's grid.
        GridView grid = (GridView) holder.getChildAt(holder.getChildCount() - 1);
        // A GridView creates child views only after measure and layout. 320 by 400 pixels leaves
        // room for the few items here, so getChildAt finds them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        return grid;
    }

    private void tap(GridView grid, int position) {
        // The position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Back from a folder's images: Robolectric's Activity.onBackPressed only finishes, where
     * Android first pops the fragment back stack, so the pop is done here.
     */
    private void backFromFolder(Activity activity) {
        // The assertion makes the test fail if no folder was open to go back from.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
    }

    private String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvImageCount)).getText().toString();
    }

    private ArrayList<String> resultPaths(Activity activity) {
        // Reads the result the activity has set, whether it finished with OK or CANCELED.
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("imagePathList");
    }

    @Test
    public void tapsFillTheStripUpToTheFrameThenReplaceTheLast() {
        SelectImagesActivity activity = openFromEditor();
        GridView folders = grid(activity);
        // There are two folders, with Camera first.
        assertEquals(2, folders.getCount());
        assertEquals("Camera", folders.getItemAtPosition(0));

        tap(folders, 0);
        GridView images = grid(activity);
        // Camera holds red and green, and the strip stays hidden until something is picked.
        assertEquals(2, images.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.selected_photos_container).getVisibility());
        tap(images, 0);
        // The label shows picked count out of slot count. A full strip shows DONE instead.
        assertEquals("1/2", label(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_photos_container).getVisibility());
        tap(images, 1);
        assertEquals("DONE", label(activity));

        // Both slots are full with red and green. Picking blue from Pictures replaces the last
        // picture, giving red then blue.
        backFromFolder(activity);
        tap(grid(activity), 1);
        tap(grid(activity), 0);
        // The tick returns the picked paths in strip order.
        activity.findViewById(R.id.buttonTick).performClick();
        assertEquals(Arrays.asList(red.getPath(), blue.getPath()), resultPaths(activity));
    }

    @Test
    public void closeMarkRemovesItsImageAndEmptyStripHides() {
        SelectImagesActivity activity = openFromEditor();
        tap(grid(activity), 0);
        GridView images = grid(activity);
        tap(images, 0);
        tap(images, 1);
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.selected_photos_container);

        // Removing red leaves green, a 1/2 label and one thumbnail. Removing green too leaves 0/2
        // and hides the strip.
        strip.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals("1/2", label(activity));
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals("0/2", label(activity));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void frameCountReplacesThatThumbnailAndHidesCloseMarks() {
        // This is replace mode. There are two slots, pic_frame_count 7 comes back as framenumber,
        // and frame_count 1 targets the first thumbnail of the preselected red and green.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagesActivity.class)
                .putExtra("frame_number", 2).putExtra("pic_frame_count", 7).putExtra("frame_count", 1)
                .putStringArrayListExtra("selected_images_list", new ArrayList<>(Arrays.asList(red.getPath(), green.getPath())));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SelectImagesActivity> controller = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup();
        SelectImagesActivity activity = controller.get();
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.selected_photos_container);
        // In this mode no thumbnail shows a close mark.
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.iv_close).getVisibility());

        // Opening Pictures and picking blue replaces thumbnail 0, whose tag holds the image path.
        tap(grid(activity), 1);
        tap(grid(activity), 0);
        assertEquals(blue.getPath(), strip.getChildAt(0).getTag().toString());
        // After recreation, both back stack entries and the replaced selection survive, so Done
        // returns blue then green with framenumber 7.
        activity = controller.recreate().get();
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        activity.findViewById(R.id.doneLayout).performClick();
        assertEquals(Arrays.asList(blue.getPath(), green.getPath()), resultPaths(activity));
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("framenumber", 0));
    }

    @Test
    public void doneReturnsOkAndBackOnFolderListCancelsWithTheSameList() {
        SelectImagesActivity activity = openFromEditor();
        // Blue is picked from Pictures, then back is pressed twice: first from the image grid to
        // the folders, then from the folder list.
        tap(grid(activity), 1);
        tap(grid(activity), 0);
        backFromFolder(activity);
        activity.onBackPressed();
        // Back on the folder list finishes with RESULT_CANCELED, yet it still sends the current
        // list, [blue], and framenumber 1.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(blue.getPath()), resultPaths(activity));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("framenumber", 0));

        activity = openFromEditor();
        // Done with nothing picked still returns RESULT_OK, with an empty list.
        activity.findViewById(R.id.doneLayout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(resultPaths(activity).isEmpty());
    }

    @Test
    public void withoutPermissionAsksAndDenialCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagesActivity.class).putExtra("frame_number", 2);
        // Without read access, the picker asks with request code 1. Granting it loads the
        // two-folder grid.
        SelectImagesActivity activity = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, grid(activity).getCount());

        activity = Robolectric.buildActivity(SelectImagesActivity.class, intent).setup().get();
        // A denial makes the picker finish.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
