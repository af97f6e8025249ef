/*
 * Draws its children, then draws a mask bitmap the size of the view over them with a Porter-Duff
 * xfermode, SRC_OUT unless setMode replaces it. The bitmap is rendered from the mask drawable at
 * the measured size, tinted by maskColor when that is nonzero. It is rebuilt on resize,
 * setPatternForBorder, setMaskDrawable and refreshMask; setMaskColor alone does not rebuild it.
 */
package creative.photo.collage.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class MaskFrameLayout extends FrameLayout 
{
	String maskName = "xyz";
	
	public MaskFrameLayout(Context context) 
	{
		super(context);
		maskPaint = initPaint();
	}

	public MaskFrameLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs,defStyle);
		maskPaint = initPaint();
	}

	private Drawable maskDrawable = null;
	private Bitmap maskBitmap = null;
	private Paint maskPaint = null;
	private PorterDuffXfermode xfermode = null;
	/**
	 * 0 means no tint; any other color is applied with SRC_IN, which keeps the drawable's alpha
	 * and replaces its color.
	 */
	private int maskColor = 0;
	
	public MaskFrameLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		maskPaint = initPaint();
	}

	/**
	 * Create mask bitmap
	 * @param maskDrawable
	 * @return new mask Bitmap
	 */
	private Bitmap createMaskBitmap(Drawable maskDrawable) 
	{
		Bitmap result = null;
		if (maskDrawable == null) {
			return null;
		}
		if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
			return null;
		}
		result = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		maskDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		if (maskColor != 0) 
		{
			maskDrawable.setColorFilter(maskColor, PorterDuff.Mode.SRC_IN);
		} 
		else 
		{
			maskDrawable.clearColorFilter();
		}
		maskDrawable.draw(mCanvas);
		maskDrawable.clearColorFilter();
		return result;
	}

	private void updateMaskOnResize(int w, int h) 
	{
		if (w > 0 && h > 0) 
		{
			if (maskDrawable != null) 
			{
				setMaskBitmap(createMaskBitmap(maskDrawable));
			}
		}
	}

	/**
	 * A null bitmap is ignored, so a rebuild that fails on resize keeps the previous mask.
	 */
	private void setMaskBitmap(Bitmap maskBitmap) 
	{
		if (maskBitmap != null) 
		{
			System.gc();
			this.maskBitmap = maskBitmap;
		} 
	}

	/**
	 * Also switches the view to a software layer, so the xfermode blends against this view's own
	 * drawn pixels.
	 */
	private Paint initPaint() 
	{
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		paint.setXfermode(xfermode);
		return paint;
	}
	public void refreshMask()
	{
		System.gc();
		maskBitmap = createMaskBitmap(maskDrawable);
		invalidate();
	}

	/**
	 * The xfermode is read from the field on each draw, so setMode applies from the next draw; it
	 * is cleared from the paint afterwards.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		System.gc();
		if (maskBitmap != null && maskPaint != null) 
		{
			maskPaint.setXfermode(xfermode);
			canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
			maskPaint.setXfermode(null);
		}
	}

	public Bitmap getMaskBitmap()
	{
		return maskBitmap;
	}
	
	public String getMaskName() {
		return maskName;
	}
	
	public int getMaskColor() {
		return maskColor;
	}

	public Drawable getMaskDrawable() {
		return maskDrawable;
	}

	@Override
	public void invalidateDrawable(Drawable drawable) 
	{
		super.invalidateDrawable(drawable);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMaskOnResize(w, h);
	}
	
	public void setMaskName(String aName)
	{
		maskName=aName;
	}

	public void setMode(PorterDuffXfermode mode) {
		xfermode=null;
		xfermode=mode;
	}

	/**
	 * Resets any tint and rebuilds at once; before measurement the mask becomes null and is
	 * rebuilt on the first size change.
	 */
	public void setPatternForBorder(Drawable image)
	{
		maskDrawable=image;
		System.gc();
		maskColor = 0;
		maskBitmap = createMaskBitmap(maskDrawable);
		invalidate();
	
	}

	public void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
	}

	/**
	 * Unlike setPatternForBorder, keeps maskColor and does not invalidate.
	 */
	public void setMaskDrawable(Drawable maskDrawable) {
		this.maskDrawable = maskDrawable;
		System.gc();
		maskBitmap = createMaskBitmap(maskDrawable);
	}
	

}
