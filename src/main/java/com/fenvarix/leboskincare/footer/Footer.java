/*
 * Bottom bar built in code; its button has no click behaviour until a screen passes itself to
 * setActivity.
 */
package com.fenvarix.leboskincare.footer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvarix.leboskincare.Home;

/**
 * Bottom bar of a screen; its one control takes the user back to Home.
 */
public class Footer extends LinearLayout {

	private final Button home;

	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
		home = new Button(context);
		home.setText("Home");
		addView(home);
	}

	public void setActivity(final Activity activity) {
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP removes the activities above an existing Home in the task instead of
				// stacking another screen on top; without SINGLE_TOP a standard Home is itself
				// recreated.
				activity.startActivity(new Intent(activity, Home.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	}
}
