/*
 * A timer ring: a grey full circle with a green arc on top that shrinks clockwise from twelve
 * o'clock as ticks accumulate. resetCount starts a full lap and each incrementProgress call
 * removes one step and redraws. The lap length comes from each increment call, so it can change
 * mid-lap.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The question timer: a ring whose bar shrinks by one step per tick until the lap is over.
 */
public class ProgressWheel extends View {

	private int ticks = 0;
	private int ticksPerLap = 1;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 6 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
	}

	/**
	 * Starts a new lap with the full ring.
	 */
	public void resetCount() {
		ticks = 0;
		invalidate();
	}

	/**
	 * One tick of a lap of n ticks (one per second): the bar loses 360/n degrees.
	 */
	public void incrementProgress(int n) {
		// A lap of 0 or fewer ticks is treated as 1, so the sweep below never divides by zero.
		ticksPerLap = Math.max(n, 1);
		// ticks stops at the lap length, so the bar ends empty instead of sweeping backwards.
		if (ticks < ticksPerLap)
			ticks++;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = rimPaint.getStrokeWidth() / 2;
		// Inset by half the stroke width, so the stroke is not clipped at the view's edges.
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// The sweep starts at -90 degrees, which is the top. For example, with 10 ticks per lap
		// and 3 ticks done, the sweep is 360 * 7 / 10 = 252 degrees.
		canvas.drawArc(bounds, -90, 360f * (ticksPerLap - ticks) / ticksPerLap, false, barPaint);
	}
}
