/*
 * Draws its bitmap stretched to the view's bounds, which are sized once in the constructor, with a
 * white border while selected. Touches move the view by the distance the finger travels on screen
 * since the last event. A press with no move counts as a click, so click listeners set by the host
 * fire only on taps.
 */
package creative.photo.collage.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One sticker or text over the picture. Its bitmap is shrunk to fit within half the screen; the
 * finger drags it, and a border marks it as selected until deselect().
 */
public class StickerView extends View {

    private Bitmap bitmap;
    private final Paint borderPaint = new Paint();
    /**
     * New stickers start selected; a drag selects the sticker again, and only deselect() clears
     * it.
     */
    private boolean selected = true;
    /**
     * Set by any move event, even one of zero distance, so a shaky tap may not count as a click.
     */
    private boolean moved;
    /**
     * Raw screen coordinates don't shift when the view itself moves, unlike coordinates relative
     * to the view, so the deltas stay true during a drag.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, Bitmap bitmap, int screenWidth, int screenHeight) {
        super(context);
        this.bitmap = bitmap;
        // Only shrinks. A 2000x1000 bitmap on a 1080x1920 screen scales by min(540/2000, 960/1000)
        // = 0.27 to 540x270; a bitmap already small enough keeps its size.
        float scale = Math.min(1f, Math.min(screenWidth / 2f / bitmap.getWidth(), screenHeight / 2f / bitmap.getHeight()));
        setLayoutParams(new FrameLayout.LayoutParams((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale)));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    public void deselect() {
        selected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The one-argument constructor leaves bitmap null, so such a view draws nothing.
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        // The inset of 1 keeps the 3 px stroke, which is centred on the rectangle, mostly inside
        // the view.
        if (selected)
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                selected = true;
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    performClick();
                break;
        }
        // Consumes every event, including down, so the view keeps getting the rest of the gesture.
        return true;
    }
}
