/*
 * Exercises the gallery screens under Robolectric with helpers inherited from AppTest: the
 * top-level list NewGallery, the nested level NewChildGallery, the picture grid Gallery and the
 * full-screen GalleryDescription. Each test starts a screen with an Intent carrying module_id, id
 * and galName, waits for its list or grid to fill, then clicks rows or tiles. It then checks which
 * screen the resulting Intent names and which extras it carries. The two private helpers build the
 * launch Intent and hold the checks that recur for each navigation.
 */
package com.fenvarix.leboskincare.multigallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric's native graphics mode makes drawing produce real pixels, which the colour checks on
 * loaded pictures rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends AppTest {

	/**
	 * Both the module id and the gallery id go in as int extras, which assertOpens reads back with
	 * getIntExtra.
	 */
	private static Intent gallery(int id, String name) {
		return new Intent().putExtra("module_id", Globals.GALLERY_MODULE_ID).putExtra("id", id).putExtra("galName", name);
	}

	/**
	 * A missing int extra reads as 0, so an Intent without id or module_id fails here unless the
	 * expected value is 0.
	 */
	private static void assertOpens(Class<?> screen, int id, Intent opened) {
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getIntExtra("id", 0));
		assertEquals(Globals.GALLERY_MODULE_ID, opened.getIntExtra("module_id", 0));
	}

	@Test
	public void topLevelListsGalleriesAndOpensTheRightLevel() {
		// The top level is started with only a module and a title and no gallery id.
		NewGallery top = start(NewGallery.class, new Intent().putExtra("module_id", Globals.GALLERY_MODULE_ID).putExtra("galName", "Gallery"));
		ListView list = (ListView) awaitRows((ListView) top.findViewById(R.id.listView1), 2);
		assertEquals("Salon", text(list.getChildAt(0), R.id.sp_title));
		assertEquals("Events", text(list.getChildAt(1), R.id.sp_title));
		// The two top-level rows lead to different screens: Salon (id 1) opens another level,
		// while Events (id 2) goes straight to a picture grid.
		list.getChildAt(0).performClick();
		Intent salon = awaitStarted(top);
		assertOpens(NewChildGallery.class, 1, salon);
		// The clicked row's title is passed on as the next screen's galName.
		assertEquals("Salon", salon.getStringExtra("galName"));
		list.getChildAt(1).performClick();
		assertOpens(Gallery.class, 2, awaitStarted(top));
	}

	@Test
	public void aModuleWithoutGalleriesSaysSoAndGoesBack() {
		// Module 99 is expected to have no galleries, so the screen shows a notice and finishes
		// once it is dismissed.
		NewGallery top = start(NewGallery.class, new Intent().putExtra("module_id", 99).putExtra("galName", "Gallery"));
		clickOk(awaitAlert("There is no Gallery currently. Please check back later."));
		assertTrue(top.isFinishing());
	}

	@Test
	public void aLevelListsItsGalleriesAndShowsItsPictures() {
		NewChildGallery salon = start(NewChildGallery.class, gallery(1, "Salon"));
		ListView list = (ListView) awaitRows((ListView) salon.findViewById(R.id.listView1), 3);
		assertEquals("Brows", text(list.getChildAt(2), R.id.sp_title));
		GridView grid = (GridView) awaitRows((GridView) salon.findViewById(R.id.grid_view), 2);
		assertEquals("Reception", text(grid.getChildAt(0), R.id.staffName));
		assertEquals("Lounge", text(grid.getChildAt(1), R.id.staffName));
		awaitPicture((ImageView) grid.getChildAt(1).findViewById(R.id.profile_pic), Color.parseColor("#8FB996"));
		// A second level, Facials (id 11), is started and loaded before the Salon grid is clicked,
		// so the check below runs after another gallery screen has loaded in between.
		NewChildGallery facials = start(NewChildGallery.class, gallery(11, "Facials"));
		awaitRows((GridView) facials.findViewById(R.id.grid_view), 1);
		// Position 1 is the Lounge tile, and its picture URL is expected in the staffObj extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("https://backend.example/pictures/sage.png", nextStarted(salon).getStringExtra("staffObj"));
	}

	@Test
	public void aGalleryOpensDeeperOnlyWhenItsEntriesHoldGalleries() {
		NewChildGallery salon = start(NewChildGallery.class, gallery(1, "Salon"));
		ListView list = (ListView) awaitRows((ListView) salon.findViewById(R.id.listView1), 3);
		// Of the three Salon rows, Facials (11) opens another level, while Nails (12) and Brows
		// (13) open picture grids; only the Intent for Brows carries status_go, set to true.
		list.getChildAt(0).performClick();
		assertOpens(NewChildGallery.class, 11, nextStarted(salon));
		list.getChildAt(1).performClick();
		Intent nails = nextStarted(salon);
		assertOpens(Gallery.class, 12, nails);
		assertFalse(nails.hasExtra("status_go"));
		list.getChildAt(2).performClick();
		Intent brows = nextStarted(salon);
		assertOpens(Gallery.class, 13, brows);
		assertTrue(brows.getBooleanExtra("status_go", false));
	}

	@Test
	public void aPictureOpensFullScreen() {
		Gallery events = start(Gallery.class, gallery(2, "Events"));
		GridView grid = (GridView) awaitRows((GridView) events.findViewById(R.id.grid_view), 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent picture = nextStarted(events);
		assertEquals(GalleryDescription.class.getName(), picture.getComponent().getClassName());
		assertEquals("https://backend.example/pictures/rose.png", picture.getStringExtra("staffObj"));
		// The Intent captured from the grid click is reused to start GalleryDescription, so the
		// picture URL it carries is the one the full screen shows.
		GalleryDescription full = start(GalleryDescription.class, picture);
		// The picture is looked up as the first child of the content root, so GalleryDescription
		// is expected to set its ImageView as the whole content.
		awaitPicture((ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0),
				Color.parseColor("#E07A8F"));
	}
}
