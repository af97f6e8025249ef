/*
 * Lets the user pick up to frameNumber images for a frame, with 4 as the default when the intent
 * has no extras. Picks are kept as URI strings in selectedImagePaths and mirrored by thumbnail
 * views in selectedPhotosContainer, where child i matches list entry i. A FolderFragment in
 * R.id.fragHolder is committed at once below API 23, or after READ_EXTERNAL_STORAGE is granted.
 * The public addImage, replaceThumbnail and removeImage keep the list and the thumbnails in step
 * and refresh the count label. Tick or done returns RESULT_OK, and back from the folder fragment
 * returns RESULT_CANCELED; both carry "framenumber" and "imagePathList".
 */
package creative.photo.collage.maker;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectImagesActivity extends Activity implements View.OnClickListener {

    private LinearLayout selectedPhotosContainer;
    private TextView imageCountText;
    private LinearLayout buttonTick, doneLayout;
    /**
     * Its order matches the container's child order, and it may hold the same URI twice because
     * additions aren't checked for duplicates.
     */
    private ArrayList<String> selectedImagePaths;
    private FragmentTransaction fragmentTransaction;
    /**
     * frameNumber is the selection capacity. picFrameCount is returned unchanged under
     * "framenumber".
     */
    private int frameNumber, picFrameCount;
    /**
     * When above zero, addThumbnail hides the close button on thumbnails rebuilt from the incoming
     * list.
     */
    int frameCount;

    private final String frameNumberKey = "frame_number";
    private final String frameCountKey = "frame_count";
    private final String picFrameCountKey = "pic_frame_count";
    /**
     * This key is used both for the incoming extra and for the saved instance state.
     */
    private final String selectedImagesKey = "selected_images_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_images_activity);

        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            // A missing int key reads as 0, so an extras bundle without frame_number gives a
            // capacity of 0.
            frameNumber = intent.getExtras().getInt(frameNumberKey);
            picFrameCount = intent.getExtras().getInt(picFrameCountKey, 0);
            selectedImagePaths = intent.getStringArrayListExtra(selectedImagesKey);
            if (selectedImagePaths == null)
                selectedImagePaths = new ArrayList<>();
            frameCount = intent.getExtras().getInt(frameCountKey);
        } else {
            // This path leaves picFrameCount and frameCount at their default of 0.
            frameNumber = 4;
            selectedImagePaths = new ArrayList<>();
        }

        // The transaction is started once here; it is committed either below or later in
        // onRequestPermissionsResult.
        fragmentTransaction = getFragmentManager().beginTransaction();
        // A recreated activity gets its folder fragment and back stack back, and keeps its picks.
        if (savedInstanceState != null) {
            // Only the list is restored here; frameNumber and the other values are read again from
            // the intent above.
            selectedImagePaths = savedInstanceState.getStringArrayList(selectedImagesKey);
        } else if (Build.VERSION.SDK_INT < 23) {
            fragmentTransaction.replace(R.id.fragHolder,
                    new FolderFragment(), "FOLDER_FRAGMENT");
            fragmentTransaction.addToBackStack("");
            fragmentTransaction.commit();
        } else {
            if (ContextCompat.checkSelfPermission(SelectImagesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match case 1 in onRequestPermissionsResult, which commits
                // the fragment or finishes the activity.
                ActivityCompat.requestPermissions(SelectImagesActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {
                // Permission has already been granted
                fragmentTransaction.replace(R.id.fragHolder,
                        new FolderFragment(), "FOLDER_FRAGMENT");
                fragmentTransaction.addToBackStack("");
                fragmentTransaction.commit();
            }
        }

        selectedPhotosContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
        imageCountText = (TextView) findViewById(R.id.tvImageCount);
        // Has to run after imageCountText is found and after selectedImagePaths has been set.
        updateCountLabel();
        buttonTick = (LinearLayout) findViewById(R.id.buttonTick);
        buttonTick.setOnClickListener(this);
        doneLayout = (LinearLayout) findViewById(R.id.doneLayout);
        doneLayout.setOnClickListener(this);
        // Thumbnails are rebuilt in list order, which keeps child index and list index aligned.
        if (selectedImagePaths.size() > 0) {
            for (int i = 0; i < selectedImagePaths.size(); i++) {
                addThumbnail(Uri.parse(selectedImagePaths.get(i)));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(selectedImagesKey, selectedImagePaths);
    }

    /**
     * With frameNumber 4, two picks show "2/4" and four picks show "DONE".
     */
    private void updateCountLabel() {
        if (selectedImagePaths.size() == frameNumber)
            imageCountText.setText("DONE");
        else
            imageCountText.setText(selectedImagePaths.size() + "/" + frameNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneLayout:
                ViewUtils.setEnabled(doneLayout, false);
                finishSelection(frameNumber);
                break;
            case R.id.buttonTick:
                ViewUtils.setEnabled(buttonTick, false);
                finishSelection(frameNumber);
                break;
        }
    }

    /**
     * The result intent carries picFrameCount and the current list. The frameNumber parameter is
     * not read.
     */
    private void finishSelection(int frameNumber) {
        buttonTick.setEnabled(false);

        Intent intent = new Intent(this, FramesActivity.class);
        intent.putExtra("framenumber", picFrameCount);
        intent.putStringArrayListExtra("imagePathList", selectedImagePaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds and adds a thumbnail view only; the list is not touched, because it already holds the
     * URI while the picks are being restored.
     */
    private void addThumbnail(final Uri uri) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View thumbnailView = inflater.inflate(R.layout.list_item_selected_thumbnail, null);
        final ImageView imageView = (ImageView) thumbnailView.findViewById(R.id.selected_photo);
        final ImageView imageViewClose = (ImageView) thumbnailView.findViewById(R.id.iv_close);
        // The tag is what removeImage matches against when it looks for the view to delete.
        thumbnailView.setTag(uri);

        selectedPhotosContainer.addView(thumbnailView);
        // Glide loads the image into a square px by px bitmap, center-cropped, with no_image shown
        // until the load finishes.
        final int px = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
        Glide.with(getApplicationContext())
                .load(uri.toString())
                .override(px, px)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.no_image)
                .into(imageView);

        if (frameCount > 0)
            imageViewClose.setVisibility(View.GONE);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(uri);
            }
        });

        updateCountLabel();

        if (selectedImagePaths.size() >= 1) {
            selectedPhotosContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is 1-based. For example, position 1 changes child 0 and list index 0. Both the list
     * entry and the tag are replaced in place, so the count stays the same and removeImage matches
     * the new URI.
     */
    public void replaceThumbnail(final Uri uri, int position) {
        View child = selectedPhotosContainer.getChildAt(position - 1);
        final ImageView imageView = (ImageView) child.findViewById(R.id.selected_photo);
        final int px = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
        Glide.with(getApplicationContext())
                .load(uri.toString())
                .override(px, px)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.no_image)
                .into(imageView);
        selectedImagePaths.remove(position - 1);
        selectedImagePaths.add(position - 1, uri.toString());
        child.setTag(uri);

        ImageView closeButton = (ImageView) child.findViewById(R.id.iv_close);

        // isShown is true only when the view and all its ancestors are visible. The close listener
        // below is still attached even while the button is hidden.
        if (closeButton.isShown()) {
            closeButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(uri);
            }
        });

    }

    /**
     * With frameNumber 4: at size 4 the last pick is replaced; at size 2 the URI is appended as
     * the third pick with a new thumbnail. The method returns false only when the size is above
     * frameNumber, because ArrayList.add always returns true.
     */
    public boolean addImage(final Uri uri) {
        boolean result;
        if (selectedImagePaths.size() == frameNumber) {
            // Selection is full: the last slot is replaced by the new image
            // Needs the container to hold exactly frameNumber children, so that child frameNumber
            // - 1 is the last thumbnail and matches the last list entry.
            View child = selectedPhotosContainer.getChildAt(frameNumber - 1);
            final ImageView imageView = (ImageView) child.findViewById(R.id.selected_photo);
            final int px = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(px, px)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.no_image)
                    .into(imageView);
            // Removing the last entry and then appending keeps the size at frameNumber, with the
            // new URI in the last slot.
            selectedImagePaths.remove(selectedImagePaths.size() - 1);
            selectedImagePaths.add(uri.toString());
            child.setTag(uri);

            ImageView closeButton = (ImageView) child.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(uri);
                }
            });

            result = true;
        } else if (selectedImagePaths.size() < frameNumber && selectedImagePaths.add(uri.toString())) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View thumbnailView = inflater.inflate(R.layout.list_item_selected_thumbnail, null);
            final ImageView imageView = (ImageView) thumbnailView.findViewById(R.id.selected_photo);
            final ImageView imageViewClose = (ImageView) thumbnailView.findViewById(R.id.iv_close);
            thumbnailView.setTag(uri);

            selectedPhotosContainer.addView(thumbnailView);
            final int px = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(px, px)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.no_image)
                    .into(imageView);

            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(uri);
                }
            });

            updateCountLabel();

            if (selectedImagePaths.size() >= 1) {
                selectedPhotosContainer.setVisibility(View.VISIBLE);
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Removes the first list entry whose string equals the URI, then the first child whose tag is
     * equal under Uri.equals. If the URI is not in the list, nothing changes and the method
     * returns false. If the same URI appears twice, only one copy is removed.
     */
    public boolean removeImage(Uri uri) {
        boolean result = selectedImagePaths.remove(uri.toString());
        if (result) {
            updateCountLabel();

            // Refreshes the shared adapter, when one is set, so it reflects the removal.
            if (AdapterHolder.adapter != null)
                AdapterHolder.adapter.notifyDataSetChanged();

            for (int i = 0; i < selectedPhotosContainer.getChildCount(); i++) {
                if ((selectedPhotosContainer.getChildAt(i)).getTag().equals(uri)) {
                    selectedPhotosContainer.removeViewAt(i);
                    break;
                }
            }

            if (selectedImagePaths.size() == 0) {
                selectedPhotosContainer.setVisibility(View.GONE);
            }
        }
        return result;
    }


    /**
     * When the folder fragment is visible, the current list is returned with RESULT_CANCELED and
     * the activity finishes. super.onBackPressed runs in both cases.
     */
    @Override
    public void onBackPressed() {
        FolderFragment frag = (FolderFragment) getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");
        if (frag != null && frag.isVisible()) {
            Intent intent = new Intent(this, FramesActivity.class);
            intent.putExtra("framenumber", picFrameCount);
            intent.putStringArrayListExtra("imagePathList", selectedImagePaths);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, which means the request was interrupted, counts as
                // a denial and closes the activity.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fragmentTransaction.replace(R.id.fragHolder,
                            new FolderFragment(), "FOLDER_FRAGMENT");
                    fragmentTransaction.addToBackStack("");
                    fragmentTransaction.commit();
                } else
                    finish();

            }
        }
    }
}
