/*
 * Provides static helpers for view backgrounds, rounded bitmaps and larger touch areas, plus a
 * simple holder for one Bitmap.
 */
package org.syvilor.appgcm.potriesreport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;

public class EfectosImagenes {
	private Bitmap bitmap;
	
	public EfectosImagenes(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Only a BitmapDrawable background is changed, and any other or missing background is left
	 * alone.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);		
				
			}
		}
	}

	public static void fixBackgroundRepeatY(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeY(Shader.TileMode.REPEAT);
			}
		}
	}
	
	/**
	 * Returns a new ARGB_8888 copy with rounded corners and leaves the input bitmap unchanged.
	 */
	public static Bitmap createRoundedBitmap(Bitmap bitmap, int radioEsquina){	
		if (bitmap == null) {
			return null;
		}
			
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    Bitmap bmOver = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmOver);
	    canvas.drawARGB(0, 0, 0, 0);
	    final Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setColor(0xFFFFFFFF);
	    RectF rectF = new RectF(rect);

	    // This opaque white rounded rectangle becomes the mask, while the corners outside it stay
	    // fully transparent.
	    canvas.drawRoundRect(rectF, radioEsquina, radioEsquina, paint);

	    // With SRC_IN, source pixels survive only where the mask already has alpha, so a 100x100
	    // image with radioEsquina 10 loses its four 10-pixel corner arcs.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return bmOver;
		
	}
	
	/**
	 * Returns a Runnable instead of acting at once, so the caller can post it and read the hit
	 * rect after layout, when the size is known.
	 */
	public static Runnable getTouchDelegateAction(final View parent,
			final View delegate, final int top, final int bottom,
			final int left, final int right) {

		return new Runnable() {
			@Override
			public void run() {
				final Rect rect = new Rect();
				delegate.getHitRect(rect);
				// Only positive amounts widen the rect, so a zero or negative value on a side
				// leaves it as it is; for example, a hit rect of (10,10,50,50) with 30 on every
				// side becomes (-20,-20,80,80).
				rect.top -= (top > 0) ? top : 0;
				rect.bottom += (bottom > 0) ? bottom : 0;
				rect.left -= (left > 0) ? left : 0;
				rect.right += (right > 0) ? right : 0;
				final TouchDelegate touchDelegate = new TouchDelegate(rect,delegate);
				// A parent holds one TouchDelegate, so each run replaces whatever delegate it had
				// before.
				parent.setTouchDelegate(touchDelegate);
			}
		};
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
