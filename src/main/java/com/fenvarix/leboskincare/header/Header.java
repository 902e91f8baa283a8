/*
 * Title bar built in code that lays out a back button, the title and a right-hand text in one row.
 * The back button does nothing until setActivityAndTitle ties it to a screen.
 */
package com.fenvarix.leboskincare.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of a screen: a back control that finishes the screen, the title, and a right-hand text
 * that screens may use.
 */
public class Header extends LinearLayout {

	private final Button back;
	private final TextView title;
	private final TextView right;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		back = new Button(context);
		back.setText("Back");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		right = new TextView(context);
		right.setPadding(16, 0, 16, 0);
		addView(back);
		// Zero width with weight 1 lets the title take all the space the two side views leave;
		// tests read the title as child index 1, so the order of these addView calls matters.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(right);
	}

	/**
	 * Back finishes only the given activity, returning to whichever screen lies under it; a second
	 * call replaces both the title and the listener.
	 */
	public void setActivityAndTitle(final Activity activity, String text) {
		title.setText(text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public TextView getRightTextView() {
		return right;
	}
}
