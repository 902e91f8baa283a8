/*
 * Tests the blog and services modules: listing posts and menu categories, opening a post as text
 * or with its picture, opening a category's items and an item's link, the empty-module alerts, and
 * the header and footer buttons. Screens are chained by starting each activity from the intent the
 * previous click started. The module id chooses the content: Globals' ids have posts and
 * categories, while 11 and 21 have none. NATIVE graphics lets picture pixels be compared with a
 * color.
 */
package com.fenvarix.leboskincare.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.Home;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.cache.TouchImageViewActivity;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.webview.WebviewLoad;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlogMenuTest extends AppTest {

	private static Intent blog(int module) {
		// Every blog screen gets a module id, the salon id and the title "Blog", which shows in
		// its header.
		return new Intent().putExtra("module_id", module).putExtra("salon_id", Globals.SALON_ID).putExtra("title", "Blog");
	}

	@Test
	public void blogPostsOpenAsTextOrWithTheirPicture() throws Exception {
		Blog blog = start(Blog.class, blog(Globals.BLOG_MODULE_ID));
		ListView posts = (ListView) awaitRows((ListView) blog.findViewById(R.id.listView1), 3);
		assertEquals("Blog", headerTitle(blog));
		assertEquals("Winter skin care", text(posts.getChildAt(0), R.id.bp_title));

		// Clicking the second post opens BlogDesc. Clicking the first opens BlogImage with its
		// picture.
		posts.getChildAt(1).performClick();
		Intent plain = nextStarted(blog);
		assertEquals(BlogDesc.class.getName(), plain.getComponent().getClassName());
		BlogDesc desc = start(BlogDesc.class, plain);
		assertEquals("New opening hours", headerTitle(desc));
		// The content is compared trimmed, allowing whitespace around the text.
		assertEquals("From January we are open until 8 pm on Thursdays.", text(desc.getWindow().getDecorView(), R.id.content).trim());

		posts.getChildAt(0).performClick();
		Intent pictured = nextStarted(blog);
		assertEquals(BlogImage.class.getName(), pictured.getComponent().getClassName());
		BlogImage post = start(BlogImage.class, pictured);
		// BlogImage stores the post text in Globals.LOYALITY_SHARE_TEXT and shows that same
		// string.
		assertEquals("Cold air dries the skin. Moisturise twice a day and drink plenty of water.", Globals.LOYALITY_SHARE_TEXT.trim());
		assertEquals(Globals.LOYALITY_SHARE_TEXT, text(post.getWindow().getDecorView(), R.id.text));
		ImageView picture = post.findViewById(R.id.imageView01);
		// Waits until the loaded picture shows #E07A8F.
		awaitPicture(picture, Color.parseColor("#E07A8F"));

		// Tapping the picture opens TouchImageViewActivity, whose content view's first child shows
		// the same picture.
		picture.performClick();
		Intent full = nextStarted(post);
		assertEquals(TouchImageViewActivity.class.getName(), full.getComponent().getClassName());
		TouchImageViewActivity fullScreen = start(TouchImageViewActivity.class, full);
		awaitPicture((ImageView) ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0),
				Color.parseColor("#E07A8F"));
	}

	@Test
	public void aModuleWithoutPostsSaysSoAndGoesBack() {
		Blog blog = start(Blog.class, blog(11));
		// The alert's wording names the module with the title passed in, "Blog" here and
		// "Services" in the menu case.
		clickOk(awaitAlert("There are no Blog currently. Please check back later."));
		assertTrue(blog.isFinishing());
	}

	@Test
	public void servicesOpenACategorysItemsAndAnItemsLink() throws Exception {
		Menu menu = start(Menu.class, new Intent().putExtra("module_id", Globals.MENU_MODULE_ID).putExtra("title", "Services"));
		ListView categories = (ListView) awaitRows((ListView) menu.findViewById(R.id.listView1), 2);
		assertEquals("Facials", text(categories.getChildAt(0), R.id.sp_title));
		categories.getChildAt(1).performClick();
		Intent opened = awaitStarted(menu);
		assertEquals("Massage", opened.getStringExtra("title"));

		MenuSubCategory items = start(MenuSubCategory.class, opened);
		assertEquals("Massage", headerTitle(items));
		ListView list = (ListView) awaitRows((ListView) items.findViewById(R.id.listView1), 2);
		// The expected item is the first item of the second category listed under key "20" in the
		// backend's menu.
		JSONObject stone = backendData().getJSONObject("menu").getJSONArray("20").getJSONObject(1).getJSONArray("items").getJSONObject(0);
		assertEquals(stone.getString("sub_menu_title"), text(list.getChildAt(0), R.id.item_title));
		assertEquals(stone.getString("sub_menu_price"), text(list.getChildAt(0), R.id.item_price));
		assertEquals(stone.getString("sub_menu_description"), text(list.getChildAt(0), R.id.item_desc));

		// Clicking the second item starts nothing. The first item opens WebviewLoad.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(items).getNextStartedActivity());
		list.performItemClick(list.getChildAt(0), 0, 0);
		WebviewLoad page = start(WebviewLoad.class, nextStarted(items));
		assertEquals(stone.getString("sub_menu_title"), headerTitle(page));
		// The web view's last loaded URL is the item's sub_menu_externallink.
		assertEquals(stone.getString("sub_menu_externallink"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aModuleWithoutCategoriesSaysSoAndGoesBack() {
		Menu menu = start(Menu.class, new Intent().putExtra("module_id", 21).putExtra("title", "Services"));
		clickOk(awaitAlert("There is no Services currently. Please check back later."));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void headerGoesBackAndFooterGoesHome() {
		Activity desc = start(BlogDesc.class, new Intent().putExtra("title", "Post").putExtra("content", "<p>Text</p>"));
		((ViewGroup) desc.findViewById(R.id.footer)).getChildAt(0).performClick();
		// The footer's first child starts Home with FLAG_ACTIVITY_CLEAR_TOP set.
		Intent home = nextStarted(desc);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		((ViewGroup) desc.findViewById(R.id.header)).getChildAt(0).performClick();
		// The header's first child finishes the screen.
		assertTrue(desc.isFinishing());
	}
}
