/*
 * An ImageView that measures normally and then replaces the result, reusing the width measure spec
 * for the height as well.
 */
package creative.photo.collage.maker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomSquareImageView extends ImageView {

    public CustomSquareImageView(Context context) {
        super(context);
    }


    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This call must come first, because setMeasuredDimension below has to run after it to
        // override the size it records.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keep the view square by using the width for both dimensions.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

}
