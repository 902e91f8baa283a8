/*
 * Stand-in for CircleIndicator: the served 1.2.2 calls ViewPager methods that support-v4 r7 lacks.
 * One dot a page of the ViewPager, the current one marked.
 */
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager viewPager) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			// Dots here are plain gray squares and their layout styling attributes are ignored,
			// unlike the library, which draws round dots styled by those attributes.
			addView(new View(getContext()), params);
		}
		mark(viewPager.getCurrentItem());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
	}

	private void mark(int current) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == current ? Color.DKGRAY : Color.LTGRAY);
		}
	}
}
