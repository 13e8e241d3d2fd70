/*
 * An ImageView that draws its content upside down.
 */
package com.dalsatia.aquiz.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewUD extends ImageView {

	public ImageViewUD(Context context) {
		super(context);
	}

	public ImageViewUD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewUD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rotates 180 degrees about the view centre before the normal draw; save and restore keep
		// the rotation out of later drawing on the same canvas.
		canvas.save();
		float py = this.getHeight() / 2f;
		float px = this.getWidth() / 2f;
		canvas.rotate(180, px, py);
		super.onDraw(canvas);
		canvas.restore();
	}

}
