/*
 * Draws the TextView's own text turned about the view's centre by a stored angle. The angle
 * defaults to 180, so the text shows upside down, and setAngle changes it and redraws.
 */
package com.dalsatia.aquiz.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn rotated about its centre, upside down unless setAngle says otherwise.
 */
public class TextViewUD extends TextView {

	private int angle = 180;

	public TextViewUD(Context context) {
		super(context);
	}

	public TextViewUD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewUD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		float py = this.getHeight() / 2f;
		float px = this.getWidth() / 2f;
		// Pivoting on the centre keeps a 180 degree turn inside the view's own bounds; the restore
		// afterwards undoes the turn for whatever draws next on this canvas.
		canvas.rotate(angle, px, py);
		super.onDraw(canvas);
		canvas.restore();
	}

}
