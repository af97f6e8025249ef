/*
 * Builds a GridView in code and picks its mode from the arguments. With no "images" list it shows
 * one column of media-store folder names; with a list it shows a three-column grid of thumbnails
 * for those paths. In folder mode, loadFolders reads the media store each time the view is
 * created, and a tap passes that folder's list to showFolder, which creates the image-mode
 * instance. In image mode, a tap hands the image's Uri to the host activity.
 */
package creative.photo.collage.maker;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The picker of SelectImagesActivity. Without arguments it lists the folders that hold images in
 * the media store; a tap on a folder puts a FolderFragment with that folder's image paths in its
 * place, on the back stack, so back returns to the folder list.
 */
public class FolderFragment extends Fragment {

    private static final String imagesKey = "images";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // the tap handler below needs its frameCount, replaceThumbnail and addImage.
        final SelectImagesActivity activity = (SelectImagesActivity) getActivity();
        GridView gridView = new GridView(activity);
        // Folder mode is used both when there are no arguments and when the arguments lack the
        // key.
        final ArrayList<String> images = getArguments() == null ? null : getArguments().getStringArrayList(imagesKey);

        if (images == null) {
            final LinkedHashMap<String, ArrayList<String>> folders = loadFolders();
            // The key order of the LinkedHashMap is kept, so row n maps back to the n-th folder,
            // and the folder with the newest image comes first.
            final ArrayList<String> names = new ArrayList<>(folders.keySet());
            gridView.setNumColumns(1);
            gridView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The map and names captured when the view was made are used, not a fresh
                    // query, so images added later don't appear until the view is rebuilt.
                    showFolder(folders.get(names.get(position)));
                }
            });
        } else {
            gridView.setNumColumns(3);
            // Stored in the static holder so the activity can refresh this grid; building another
            // image grid replaces it.
            AdapterHolder.adapter = new ImageAdapter(images);
            gridView.setAdapter(AdapterHolder.adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The path from the DATA column is parsed as a Uri; a plain file path gives a
                    // Uri with no scheme.
                    Uri uri = Uri.parse(images.get(position));
                    // A positive frameCount means the editor asked to replace one slot, so the tap
                    // replaces that slot's image instead of adding another.
                    if (activity.frameCount > 0)
                        activity.replaceThumbnail(uri, activity.frameCount);
                    else
                        activity.addImage(uri);
                }
            });
        }
        return gridView;
    }

    /**
     * Image paths of the media store, newest first, grouped by the name of their folder.
     */
    private LinkedHashMap<String, ArrayList<String>> loadFolders() {
        LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<>();
        // Column 0 is the file path and column 1 the folder name, ordered newest first by
        // DATE_ADDED; a null cursor leaves the map empty, so the folder list is empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(1);
                if (!folders.containsKey(folder))
                    folders.put(folder, new ArrayList<String>());
                // Rows arrive newest first, so each folder's list is also newest first.
                folders.get(folder).add(cursor.getString(0));
            }
            cursor.close();
        }
        return folders;
    }

    /**
     * Wraps the same list object held in the folder map in a Bundle; replace swaps this fragment
     * out of fragHolder, and addToBackStack lets back undo the swap.
     */
    private void showFolder(ArrayList<String> images) {
        FolderFragment imagesFragment = new FolderFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(imagesKey, images);
        imagesFragment.setArguments(arguments);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragHolder, imagesFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Adapter over a fixed list of paths; item ids are simply positions.
     */
    class ImageAdapter extends BaseAdapter {
        final ArrayList<String> images;

        ImageAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is; Glide drops that cell's earlier load when into()
            // starts a new one, so a fast scroll doesn't show a stale image.
            CustomSquareImageView imageView = convertView == null
                    ? new CustomSquareImageView(parent.getContext()) : (CustomSquareImageView) convertView;
            // centerCrop fills the square cell, and no_image shows until the file is decoded.
            Glide.with(parent.getContext())
                    .load(images.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.no_image)
                    .into(imageView);
            return imageView;
        }
    }
}
