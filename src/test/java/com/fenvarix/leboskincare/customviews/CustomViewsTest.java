/*
 * Exercises CustomDialog's chained builder calls and SquareRelativeLayout's measuring, both hosted
 * in a plain Robolectric activity. The dialog tests build a dialog, show it and read its views by
 * id. They check that an empty title or button label hides the matching view, that typed input can
 * be read back, and that each button both dismisses the dialog and hands it to its callback. The
 * layout test measures with unequal exact specs and checks that the height follows the width.
 */
package com.fenvarix.leboskincare.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomViewsTest extends AppTest {

	/**
	 * A single bare activity hosts every dialog and layout. JUnit makes a new instance for each
	 * test, so tests do not share it.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void dialogShowsTitleAndMessageAndHidesEmptyParts() {
		CustomDialog dialog = new CustomDialog(activity).title("Loyalty").message("Welcome back").negativeButton("", null);
		dialog.show();
		assertEquals("Loyalty", text(dialog.findViewById(android.R.id.content), R.id.tv_title));
		assertEquals("Welcome back", text(dialog.findViewById(android.R.id.content), R.id.tv_message));
		// Calling title("") after show() checks that the builder call also updates a dialog
		// already on screen, hiding its title view.
		dialog.title("");
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
		// The empty negative-button label from the constructor chain hides the cancel button, and
		// with it the divider between the buttons.
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.view_divider).getVisibility());
	}

	@Test
	public void dialogInputShowsAndReadsWhatWasTyped() {
		CustomDialog dialog = new CustomDialog(activity);
		assertEquals(View.GONE, dialog.getInput().getVisibility());
		dialog.input("Your email").show();
		EditText input = dialog.getInput();
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals("Your email", input.getHint().toString());
		input.setText("ann@example.com");
		assertEquals("ann@example.com", dialog.getInputFieldText());
	}

	@Test
	public void eachButtonDismissesAndCallsBack() {
		final CustomDialog[] clicked = new CustomDialog[2];
		CustomDialog dialog = new CustomDialog(activity)
				.positiveButton("OK", d -> clicked[0] = d)
				.negativeButton("Cancel", d -> clicked[1] = d);
		// With both buttons set, the divider is already visible before show() is called.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_divider).getVisibility());
		dialog.show();
		dialog.findViewById(R.id.tv_ok).performClick();
		assertFalse(dialog.isShowing());
		assertSame(dialog, clicked[0]);
		// The same dialog is shown again after its dismissal so the second button is checked on
		// its own.
		dialog.show();
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertSame(dialog, clicked[1]);
	}

	@Test
	public void squareLayoutIsAsTallAsItIsWide() {
		SquareRelativeLayout layout = new SquareRelativeLayout(activity);
		// Width is exactly 240 and height exactly 60. The layout ignores the height spec and
		// reports 240 by 240.
		layout.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		assertEquals(240, layout.getMeasuredWidth());
		assertEquals(240, layout.getMeasuredHeight());
	}
}
