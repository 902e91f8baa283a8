/*
 * Shows a list of blog posts for one salon and module, fetched from the server as a JSON array.
 * onCreate reads the ids and title from the launching intent, binds an empty BlogAdapter and
 * starts DownloadFilesTask. The task fills the shared mylist and refreshes the adapter, or shows
 * an alert and goes back when nothing loaded. Tapping a row opens BlogImage for posts with an
 * image and BlogDesc otherwise, passing the post through intent extras and the Globals blog
 * fields.
 */
package com.fenvarix.leboskincare.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog extends Activity {

	ListView lv;
	BlogAdapter adapter;
	List<String> list;
	Context ctx;
	/**
	 * Rows parsed from the server, one map per post with the keys post_title, post_description and
	 * post_image; BlogAdapter reads them by position.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	int module_id = 0;
	String titleStr = "";
	int salon_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blog);
		lv = (ListView) findViewById(R.id.listView1);
		ctx = this;

		// If the intent has no extras, getExtras() returns null and the exception is swallowed, so
		// the defaults stay; a failure on one read also skips the reads after it.
		try {
			module_id = getIntent().getExtras().getInt("module_id");
			titleStr = getIntent().getExtras().getString("title", titleStr);
			salon_id = getIntent().getExtras().getInt("salon_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new BlogAdapter(ctx);
		lv.setAdapter(adapter);

		((Header) findViewById(R.id.header)).setActivityAndTitle(this, titleStr);
		((Footer) findViewById(R.id.footer)).setActivity(this);

		new DownloadFilesTask().execute();
	}

	public class DownloadFilesTask extends AsyncTask<Void, String, String> {

		ProgressDialog pd;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.cancel();

			Log.d("EX", "" + result);
			try {
				JSONArray ary = new JSONArray(result);

				Log.d("EX", "" + ary.length());

				for (int i = 0; i < ary.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject obj = ary.getJSONObject(i);


					map.put("post_title",obj.getString("post_title"));
					Log.d("VRV", "post title     " +  obj.getString("post_title"));
					map.put("post_description", obj.getString("post_description"));
					map.put("post_image", obj.getString("post_image"));

					mylist.add(map);
				}
			} catch (JSONException e) {
				// Posts parsed before the malformed entry stay in mylist, so a partial list can
				// still be shown after this alert.
				e.printStackTrace();
				Utils.showIosAlert((Activity) ctx, "", e.getMessage());
			}

			// An empty result, including an unparseable response with no posts, shows an alert
			// that leaves the screen; otherwise the already-bound adapter is told to redraw.
			if (mylist.size() == 0) {
				Utils.showIosAlertAndGoBack(Blog.this, titleStr, "There are no " + titleStr + " currently. Please check back later.");
			} else {
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(Blog.this);
			pd.setMessage("Loading..");
			pd.show();
			// Cleared before the request so that a rerun of the task does not append to the old
			// posts.
			mylist.clear();
		}

		@Override
		protected String doInBackground(Void... params) {
			// For example, salon_id 5 and module_id 12 give BLOG_DYN followed by "5/12/".
			String url = Globals.BLOG_DYN + salon_id + "/" + module_id + "/";
			String source = ServerMethod.getSourceCode(url);
			return source;
		}
	}

	class BlogAdapter extends BaseAdapter {

		Context context;
		LayoutInflater li;
		TextView title;
		ImageView arrow;

		public BlogAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the post map; the click handler reads mylist
			// directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View v;

			li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; the recycled view passed in arg1 is not
			// reused.
			v = li.inflate(R.layout.blog_list, null);

			title = (TextView) v.findViewById(R.id.bp_title);
			arrow = (ImageView) v.findViewById(R.id.bp_arrow);

			title.setText(mylist.get(position).get("post_title"));
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reset first so that a post without an image does not keep the image of a
					// previously opened post in Globals.
					Globals.Blog_Image="";

					Intent i = new Intent(Blog.this, BlogDesc.class);

					// Posts with an image open the image screen instead of the plain description
					if (mylist.get(position).get("post_image").length() > 0) {
						i = new Intent(Blog.this, BlogImage.class);
						i.putExtra("image", mylist.get(position).get("post_image"));
						Globals.Blog_Image=mylist.get(position).get("post_image");
					}
					i.putExtra("title",mylist.get(position).get("post_title"));
					i.putExtra("content",mylist.get(position).get("post_description"));
					Globals.Blog_Title=mylist.get(position).get("post_title");
					Globals.Blog_Desc=mylist.get(position).get("post_description");

					startActivity(i);
				}
			});
			return v;
		}

	}

}
