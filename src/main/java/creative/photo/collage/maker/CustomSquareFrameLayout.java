/*
 * A FrameLayout that measures normally, then replaces its measured size using the width measure
 * spec for both sides, and reports each new width as both width and height when its size changes.
 */
package creative.photo.collage.maker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context) {
        super(context);
    }


    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keep the view square by using the width for both dimensions.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Passing w twice makes FrameLayout handle the change as though the new height equalled
        // the new width; h is dropped.
        super.onSizeChanged(w, w, oldw, oldh);

    }


}
