/*
 * Draws a row of dots centred in the view, one per page of the attached ViewPager, with the
 * current page's dot filled and the rest outlined. It only redraws when invalidated, so callers
 * call setViewPager and then notifyDataSetChanged whenever the page or page count changes.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator (a View, despite the name): one dot per page of the ViewPager, the current
 * page's dot filled.
 */
public class PagerActivity extends View {

	private ViewPager viewPager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerActivity(Context context) {
		super(context);
	}

	public PagerActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		invalidate();
	}

	/**
	 * Redraws for the pager's current page and page count.
	 */
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a pager or an adapter, or with no pages, nothing is drawn.
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		int count = viewPager.getAdapter().getCount();
		if (count == 0)
			return;
		// The radius is capped by a quarter of the height and by a quarter of each page's share of
		// the width. For example, 300x40 px with 5 pages gives radius min(10, 15) = 10 and step
		// 30. The first x is (300 - 120) / 2 = 90, so the dots sit at 90 through 210, centred.
		float radius = Math.min(getHeight() / 4f, getWidth() / (count * 4f));
		float step = radius * 3;
		float x = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		paint.setColor(Color.DKGRAY);
		for (int i = 0; i < count; i++, x += step) {
			paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
