/*
 * Checks both ways out of Home. Each list row must start its screen, in order, with the extras the
 * content modules need. The footer's first child must open LocationsScreen tagged with
 * HomeFooter's name.
 */
package com.fenvarix.leboskincare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.footer.HomeFooter;
import com.fenvarix.leboskincare.integration.TermsAndConditions;
import com.fenvarix.leboskincare.locations.LocationsScreen;
import com.fenvarix.leboskincare.lottery.ScratchOff;
import com.fenvarix.leboskincare.loyalty.LoyaltyRegister;
import com.fenvarix.leboskincare.modules.Blog;
import com.fenvarix.leboskincare.modules.Menu;
import com.fenvarix.leboskincare.multigallery.NewGallery;
import com.fenvarix.leboskincare.refer.ReferForm;
import com.fenvarix.leboskincare.refer.ReferMain;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void eachEntryOpensItsScreen() {
		Home home = start(Home.class, null);
		ListView list = home.findViewById(R.id.home_list);
		// Expected screens by row; they must match Home.ENTRIES and its switch position for
		// position, and the count check below catches a row added on only one side.
		Class<?>[] screens = { TermsAndConditions.class, Reservation.class, ScratchOff.class,
				LoyaltyRegister.class, Blog.class, Menu.class, NewGallery.class, ReferMain.class, ReferForm.class };
		assertEquals(screens.length, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// A null view is enough because Home's listener uses only the position; each click's
			// intent is taken off the started-activity queue before the next click.
			list.performItemClick(null, i, i);
			Intent next = nextStarted(home);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == Blog.class) {
				// With getIntExtra's default of 0, a missing extra fails, since none of the
				// expected ids is 0.
				assertEquals(Globals.BLOG_MODULE_ID, next.getIntExtra("module_id", 0));
				assertEquals(Globals.SALON_ID, next.getIntExtra("salon_id", 0));
				assertEquals("Blog", next.getStringExtra("title"));
			} else if (screens[i] == Menu.class) {
				assertEquals(Globals.MENU_MODULE_ID, next.getIntExtra("module_id", 0));
				assertEquals("Services", next.getStringExtra("title"));
			} else if (screens[i] == NewGallery.class) {
				assertEquals(Globals.GALLERY_MODULE_ID, next.getIntExtra("module_id", 0));
				assertEquals("Gallery", next.getStringExtra("galName"));
			}
		}
	}

	@Test
	public void footerOpensOurLocationsForDirections() {
		Home home = start(Home.class, null);
		((HomeFooter) home.findViewById(R.id.home_footer)).getChildAt(0).performClick();
		Intent next = nextStarted(home);
		assertEquals(LocationsScreen.class.getName(), next.getComponent().getClassName());
		// The key is read as the literal "CANONICAL_NAME", so this also pins the value of
		// Keys.CANONICAL_NAME.
		assertEquals(HomeFooter.class.getCanonicalName(), next.getStringExtra("CANONICAL_NAME"));
	}
}
