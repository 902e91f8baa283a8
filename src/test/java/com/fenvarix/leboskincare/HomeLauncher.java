package com.fenvarix.leboskincare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: brings up the launcher activity of the manifest (Home) in
 * Robolectric, the app's host here, and prints what it shows. Not part of the test run.
 */
public class HomeLauncher extends AppTest {

	@Test
	public void start() {
		// Uses the manifest's launch intent, so the assert below checks that Home really is the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Home home = start(Home.class, launch);
		assertEquals(Home.class.getName(), launch.getComponent().getClassName());
		ListView entries = home.findViewById(R.id.home_list);
		System.out.println("Home is up: " + home.getTitle());
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			System.out.println("  " + entries.getAdapter().getItem(i));
		}
		// Child 0 of HomeFooter is its "Our Locations" button.
		System.out.println("  [" + ((TextView) ((ViewGroup) home.findViewById(R.id.home_footer)).getChildAt(0)).getText() + "]");
	}
}
