/*
 * Shows a module's menu categories and, on a tap, that category's items. onCreate starts
 * DownloadFilesTask, which parses the category list on the background thread and binds
 * SampleAdapter only once the list is complete. A row tap runs DownloadSubCategory, which refills
 * the static subCategoryItems and then opens MenuSubCategory for result with request code 111. An
 * OK result from it is passed back to this screen's caller, and this screen closes.
 */
package com.fenvarix.leboskincare.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ServerMethod;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists menu categories for a module; choosing one loads its items into the static
 * subCategoryItems list and opens MenuSubCategory.
 */
public class Menu extends Activity {
	ListView lv;
	/**
	 * Default header and alert title, kept when the intent has no "title" extra.
	 */
	String titleStr = "Services";
	TextView moduleTitle;
	int module_id;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

	Context ctx;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static Activity menuactivity;
	SampleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials);

		ctx = this;
		menuactivity = this;

		lv = (ListView) findViewById(R.id.listView1);
		// Each extra is read in its own try, so a failure in one does not skip the other; if the
		// module_id read fails, module_id stays 0.
		try {
			titleStr = getIntent().getExtras().getString("title", titleStr);
		} catch (Exception e) {

		}
		try {
			module_id = getIntent().getExtras().getInt("module_id");
		} catch (Exception e) {
		}

		((Header) findViewById(R.id.header)).setActivityAndTitle(this, titleStr);
		((Footer) findViewById(R.id.footer)).setActivity(this);
		new DownloadFilesTask().execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pass a successful sub category result back to the caller and close
		if (resultCode == RESULT_OK && requestCode == 111) {
			setResult(resultCode, data);
			finish();
		}
	}

	private class DownloadFilesTask extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.cancel();

			// Parse errors leave mylist empty or partial; an empty list shows an alert and leaves
			// the screen.
			if (mylist.size() == 0) {
				Utils.showIosAlertAndGoBack(Menu.this,"","There is no " + titleStr + " currently. Please check back later.");
			} else {
				// The adapter is created only here, after doInBackground has finished adding to
				// mylist, so the list view never reads the list while the background thread is
				// filling it.
				adapter = new SampleAdapter(ctx);
				lv.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the UI thread before doInBackground starts appending to it.
			mylist.clear();
			pd = new CustomProgressDialog(Menu.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String source = ServerMethod.getSourceCode(Globals.MENU_CATEGORY_DYN + module_id + "/");
			try {
				JSONArray jsonArray = new JSONArray(source);
				// Each object's menu_id and menu_title become menu_category_id and
				// menu_category_title, the keys that the adapter and its click handler read.
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					map.put("menu_category_id", jsonObject.getString("menu_id"));
					map.put("menu_category_title",jsonObject.getString("menu_title"));
					mylist.add(map);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The return value is not used; onPostExecute decides from mylist's size.
			return null;
		}
	}

	class SampleAdapter extends BaseAdapter {

		Context context;
		LayoutInflater li;
		TextView title;
		ImageView arrow;
		String suburl;

		public SampleAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View v;

			li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.special_listitem, null);

			title = (TextView) v.findViewById(R.id.sp_title);
			arrow = (ImageView) v.findViewById(R.id.sp_arrow);

			title.setText(mylist.get(position).get("menu_category_title"));

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					HashMap<String, String> map = mylist.get(position);
					// Stored on the activity because DownloadSubCategory reads it later to title
					// the next screen.
					subCategTitle=map.get("menu_category_title");

					// Unlike the category URL, this one has no trailing slash; module_id 3 and
					// category id "7" give MENU_DETAILS_DYN followed by "3/7".
					suburl = Globals.MENU_DETAILS_DYN + module_id + "/"+ map.get("menu_category_id");

					new DownloadSubCategory().execute(suburl);
				}
			});

			return v;
		}

	}

	private class DownloadSubCategory extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			pd.cancel();

			// The next screen opens even when parsing failed; it then sees whatever subCategoryItems
			// holds.
			Intent intent = new Intent(Menu.this, MenuSubCategory.class);
			intent.putExtra("title", subCategTitle);
			Menu.this.startActivityForResult(intent, 111);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new CustomProgressDialog(Menu.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			String source = ServerMethod.getSourceCode(arg0[0]);
			subCategText = "";

			Globals.log(this, "arg0[0] : " + arg0[0]);

			try {
				// Cleared before parsing so the list holds only this category's items; a parse
				// failure partway keeps the items read before it.
				subCategoryItems.clear();
				JSONArray jsonArray = new JSONArray(source);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MenuObj obj = new MenuObj();
					obj.title = jsonObject.getString("sub_menu_title");
					obj.desc = jsonObject.getString("sub_menu_description");
					obj.price = jsonObject.getString("sub_menu_price");
					obj.file = jsonObject.getString("sub_menu_file");
					obj.link = jsonObject.getString("sub_menu_externallink");
					obj.menuId=jsonObject.getString("menu_id");

					subCategoryItems.add(obj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Static, so it belongs to the class rather than to one Menu instance and keeps the last
	 * loaded category's items after this screen is gone.
	 */
	static ArrayList<MenuObj> subCategoryItems = new ArrayList<MenuObj>();

	// Sub Category Start

	String subCategText = "";
	/**
	 * Title of the last tapped category, passed as the "title" extra to MenuSubCategory.
	 */
	String subCategTitle = "";

}
