/*
 * Holds a recursive helper that sets the enabled state across a whole view tree.
 */
package creative.photo.collage.maker;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Enables or disables the view and every view inside it.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Goes depth-first through every descendant, with one stack frame per level of the tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setEnabled(group.getChildAt(i), enabled);
        }
    }
}
