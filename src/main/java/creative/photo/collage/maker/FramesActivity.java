/*
 * Lays out the frame's slots as absolutely positioned MaskFrameLayouts inside collageLayout, a
 * square as wide as the screen, each holding one centre-cropped ImageView. onCreate builds the
 * frame and, on a fresh start, opens the picker. The picker's result replaces imagePaths, and
 * onActivityResult fills the slots in order. A tap on a slot reopens the picker. Next draws
 * collageLayout into a bitmap, writes it as a PNG in the cache directory and passes its file Uri
 * to ShareActivity.
 */
package creative.photo.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The collage editor. It builds the frame named by "frame_number" as photo slots in a square,
 * fills them with the paths that SelectImagesActivity returns, and hands the drawn collage to
 * ShareActivity.
 */
public class FramesActivity extends Activity {

    /**
     * The slots of frames 1 to 12, each {left, top, right, bottom} in twelfths of the square.
     * Frames 13 to 24, the shapes row, reuse the slots of frame number - 12 with a mask.
     */
    private static final int[][][] frameSlots = {
            {{0, 0, 6, 12}, {6, 0, 12, 12}},
            {{0, 0, 12, 6}, {0, 6, 12, 12}},
            {{0, 0, 4, 12}, {4, 0, 8, 12}, {8, 0, 12, 12}},
            {{0, 0, 12, 4}, {0, 4, 12, 8}, {0, 8, 12, 12}},
            {{0, 0, 6, 6}, {6, 0, 12, 6}, {0, 6, 6, 12}, {6, 6, 12, 12}},
            {{0, 0, 8, 12}, {8, 0, 12, 6}, {8, 6, 12, 12}},
            {{0, 0, 12, 8}, {0, 8, 6, 12}, {6, 8, 12, 12}},
            {{0, 0, 6, 6}, {6, 0, 12, 6}, {0, 6, 12, 12}},
            {{0, 0, 6, 6}, {0, 6, 6, 12}, {6, 0, 12, 12}},
            {{0, 0, 4, 6}, {4, 0, 8, 6}, {8, 0, 12, 6}, {0, 6, 4, 12}, {4, 6, 8, 12}, {8, 6, 12, 12}},
            {{0, 0, 6, 4}, {6, 0, 12, 4}, {0, 4, 6, 8}, {6, 4, 12, 8}, {0, 8, 6, 12}, {6, 8, 12, 12}},
            {{0, 0, 4, 4}, {4, 0, 8, 4}, {8, 0, 12, 4}, {0, 4, 4, 8}, {4, 4, 8, 8}, {8, 4, 12, 8},
                    {0, 8, 4, 12}, {4, 8, 8, 12}, {8, 8, 12, 12}}
    };
    /**
     * Only results carrying this code are read in onActivityResult.
     */
    private final int pickRequestCode = 1;
    /**
     * Pixels cut from each side of a slot, so neighbouring slots sit 2 * slotGap apart and outer
     * slots sit slotGap in from the edge.
     */
    private final int slotGap = 4;

    private int frameNumber;
    /**
     * Side of the square collage in pixels, taken from the screen width; both the slot grid and
     * the saved bitmap use it.
     */
    private int collageSize;
    private FrameLayout collageLayout;
    /**
     * Kept in the order of the frame's table, which is also the order in which images fill the
     * slots.
     */
    private final ArrayList<MaskFrameLayout> slots = new ArrayList<>();
    /**
     * Replaced whole by each picker result; it can be shorter than the slot list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        collageSize = displayMetrics.widthPixels;
        collageLayout = (FrameLayout) findViewById(R.id.collageLayout);
        // A missing extra gives frame 1.
        frameNumber = getIntent().getIntExtra("frame_number", 1);
        buildFrame();

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareActivity();
            }
        });
        // Only a first start opens the picker, so a recreated activity does not open it a second
        // time.
        if (savedInstanceState == null)
            pickImages(0);
    }

    private void buildFrame() {
        // For example, frame 14 uses (14 - 1) % 12 = 1, the slots of frame 2. frameNumber must be
        // at least 1, because 0 gives index -1 and throws.
        int[][] frame = frameSlots[(frameNumber - 1) % frameSlots.length];
        boolean shape = frameNumber > frameSlots.length;
        for (int i = 0; i < frame.length; i++) {
            MaskFrameLayout slot = new MaskFrameLayout(this);
            // Each edge is converted to pixels on its own and then subtracted, so neighbours share
            // the same rounded edge. With collageSize 1080, slot {0,0,6,12} is 540 - 8 = 532 px
            // wide at leftMargin 4, and the next slot starts at 544, 8 px later.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    frame[i][2] * collageSize / 12 - frame[i][0] * collageSize / 12 - 2 * slotGap,
                    frame[i][3] * collageSize / 12 - frame[i][1] * collageSize / 12 - 2 * slotGap);
            params.leftMargin = frame[i][0] * collageSize / 12 + slotGap;
            params.topMargin = frame[i][1] * collageSize / 12 + slotGap;
            // Grey marks a slot that has no image yet.
            slot.setBackgroundColor(Color.LTGRAY);
            if (shape) {
                // Odd shapes are ovals, even ones rounded squares; DST_IN keeps the photo inside.
                GradientDrawable mask = new GradientDrawable();
                mask.setColor(Color.BLACK);
                // With collageSize 1080, the rounded squares get a corner radius of 90 px.
                if (frameNumber % 2 == 1)
                    mask.setShape(GradientDrawable.OVAL);
                else
                    mask.setCornerRadius(collageSize / 12f);
                slot.setMaskDrawable(mask);
                slot.setMode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.addView(imageView);
            // Slot positions sent to the picker start at 1, because 0 means add images rather than
            // replace one.
            final int position = i + 1;
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A slot that already has an image asks to have it replaced; an empty slot
                    // opens the picker in add mode.
                    pickImages(position <= imagePaths.size() ? position : 0);
                }
            });
            collageLayout.addView(slot, params);
            slots.add(slot);
        }
    }

    /**
     * Opens the picker with the paths so far; a position above 0 replaces that slot's image.
     */
    private void pickImages(int position) {
        Intent intent = new Intent(this, SelectImagesActivity.class);
        // These are the extras the request carries: frame_number holds the slot count,
        // pic_frame_count the frame number and frame_count the slot to replace.
        intent.putExtra("frame_number", slots.size());
        intent.putExtra("pic_frame_count", frameNumber);
        intent.putExtra("frame_count", position);
        intent.putStringArrayListExtra("selected_images_list", imagePaths);
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with the list is applied, whatever resultCode says; a result with no data or
        // no list leaves the slots as they are.
        if (requestCode == pickRequestCode && data != null && data.getStringArrayListExtra("imagePathList") != null) {
            imagePaths = data.getStringArrayListExtra("imagePathList");
            for (int i = 0; i < slots.size(); i++) {
                ImageView imageView = (ImageView) slots.get(i).getChildAt(0);
                // Slot i gets path i, and slots past the end of the list are cleared, so a shorter
                // list empties the trailing slots.
                imageView.setImageBitmap(i < imagePaths.size() ? decodeScaled(imagePaths.get(i), slots.get(i)) : null);
            }
        }
    }

    /**
     * Decodes the file at no more than twice the slot's size; the slot's view scales it the rest
     * of the way.
     */
    private Bitmap decodeScaled(String path, View slot) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Uses the layout size because the slot may not be measured yet; the larger side is the
        // target.
        int slotSize = Math.max(slot.getLayoutParams().width, slot.getLayoutParams().height);
        options.inSampleSize = 1;
        // inSampleSize doubles while the next halving would still leave both sides at least twice
        // the slot. For a 4000x3000 photo and a 532 px slot (target 1064), 2000x1500 passes and
        // 1000x750 fails, so the sample is 2. The bounds of a file that can't be decoded fail the
        // test, and decodeFile then returns null, which clears the slot.
        while (options.outWidth / (options.inSampleSize * 2) >= slotSize * 2
                && options.outHeight / (options.inSampleSize * 2) >= slotSize * 2)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void openShareActivity() {
        // A square of collageSize; collageLayout draws into it at its own size, with no scaling.
        Bitmap collage = Bitmap.createBitmap(collageSize, collageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        collageLayout.draw(canvas);
        // Whatever a mask left transparent gets the collage's white behind it.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
        // The file name is fixed, so each collage overwrites the previous one.
        File file = new File(getCacheDir(), "collage.png");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            collage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // If writing fails, nothing is shared and the editor stays open.
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(Uri.fromFile(file));
        startActivity(intent);
    }
}
