/*
 * Shares, through one static field, the adapter of the image grid built most recently.
 */
package creative.photo.collage.maker;

import android.widget.BaseAdapter;

/**
 * Holds the adapter of the picker's image grid, set by FolderFragment, so that
 * SelectImagesActivity can refresh it when a selection is removed.
 */
public class AdapterHolder {
    public static BaseAdapter adapter;
}
