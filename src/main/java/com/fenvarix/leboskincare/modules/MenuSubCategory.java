/*
 * Shows the items of one menu category from the static list Menu.subCategoryItems, which must be
 * filled before this screen opens. The adapter and the click handler both index that list by row
 * position, so they read the same shared state. Each row shows title, price and description.
 * Tapping an item with a non-blank link opens that link in WebviewLoad under the item's title.
 */
package com.fenvarix.leboskincare.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.leboskincare.webview.WebviewLoad;

/**
 * The items of the category Menu loaded into Menu.subCategoryItems; an item with a link opens
 * it.
 */
public class MenuSubCategory extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, getIntent().getStringExtra("title"));
		((Footer) findViewById(R.id.footer)).setActivity(this);
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ItemAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuObj item = Menu.subCategoryItems.get(position);
				// Null or blank links such as "  " are skipped, so tapping an item without a page
				// does nothing.
				if (item.link != null && item.link.trim().length() > 0) {
					startActivity(new Intent(MenuSubCategory.this, WebviewLoad.class)
							.putExtra("title", item.title).putExtra("url", item.link));
				}
			}
		});
	}

	/**
	 * Reads Menu.subCategoryItems on every call instead of holding a copy; the row id is simply
	 * the position.
	 */
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Menu.subCategoryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return Menu.subCategoryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and inflates menu_item otherwise,
			// then sets all three texts so no value from a previous item remains.
			View v = convertView != null ? convertView
					: LayoutInflater.from(MenuSubCategory.this).inflate(R.layout.menu_item, parent, false);
			MenuObj item = Menu.subCategoryItems.get(position);
			((TextView) v.findViewById(R.id.item_title)).setText(item.title);
			((TextView) v.findViewById(R.id.item_price)).setText(item.price);
			((TextView) v.findViewById(R.id.item_desc)).setText(item.desc);
			return v;
		}
	}
}
