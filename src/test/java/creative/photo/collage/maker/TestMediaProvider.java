/*
 * Stands in for the media store: register() empties the shared lists and installs the provider for
 * the "media" authority, addImage() writes a real 40×40 PNG and appends it, query() turns that
 * list into rows, and delete() only records what was asked. The lists are static, so they outlive
 * provider instances and tests until register() runs again, which must come before addImage().
 */
package creative.photo.collage.maker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no media provider: this one answers image queries from real PNG files that a
 * test writes, one folder of the file system a bucket, and records deletes.
 */
public class TestMediaProvider extends ContentProvider {

    /**
     * Addition order is the row order of every query; adding a file twice gives two rows.
     */
    static final List<File> images = new ArrayList<>();
    /**
     * First selection argument of each delete, in call order; images is never shrunk.
     */
    static final List<String> deletedPaths = new ArrayList<>();

    static void register() {
        images.clear();
        deletedPaths.clear();
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    /**
     * Writes a solid square PNG and lists it in the media store.
     */
    static File addImage(File folder, String name, int color) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        images.add(file);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments and sort order are ignored, so every listed image is always
        // returned; a null projection throws here.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : images) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? file.getPath() : file.getParentFile().getName();
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Needs at least one selection argument, and always reports one row deleted.
        deletedPaths.add(selectionArgs[0]);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
