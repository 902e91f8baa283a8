/*
 * Lists salon locations downloaded as a JSON array, filters them as the user types, and acts on a
 * tap according to the screen that opened it. GetLocations fills locationList and then points
 * list_backup at it. The TextWatcher builds search_list from list_backup and switches locationList
 * between the two lists, and LocationAdapter reads whichever list locationList refers to at the
 * time. A tap opens directions when the caller passed HomeFooter's canonical name, and returns the
 * location name as a result when it passed Reservation's.
 */
package com.fenvarix.leboskincare.locations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.leboskincare.DirectionsHome;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.Reservation;
import com.fenvarix.leboskincare.ServerMethod;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.footer.HomeFooter;
import com.fenvarix.leboskincare.header.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsScreen extends Activity {

	Context ctx;
	ListView listView;

	List<LocationObj> locationList;
	LocationAdapter adapter;
	/**
	 * Read from the "CANONICAL_NAME" extra; when it is null or any other value, tapping a row does
	 * nothing.
	 */
	String canonicalName;
	EditText searchEt;
	List<LocationObj> search_list, list_backup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.locations);
		ctx = this;
		searchEt = (EditText) findViewById(R.id.search);
		Header header = (Header) findViewById(R.id.header);

		header.setActivityAndTitle(this, "Our Locations");

		canonicalName = getIntent().getStringExtra("CANONICAL_NAME");

		locationList = new ArrayList<LocationObj>();
		// This is the same list object, not a copy, so rows added in onPostExecute also appear
		// through list_backup.
		list_backup = locationList;
		listView = (ListView) findViewById(R.id.location_list);
		adapter = new LocationAdapter(ctx);
		listView.setAdapter(adapter);

		searchEt.addTextChangedListener(textWatcher);

		new GetLocations().execute();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			// Until the download finishes list_backup is the empty list, so typing earlier finds
			// nothing.
			search_list = new ArrayList<LocationObj>();
			// The query is lowercased but not trimmed, so any spaces it contains still take part
			// in the contains test below.
			String query = searchEt.getText().toString().toLowerCase();

			// Only the trimmed length decides whether filtering applies; for example a query of
			// two spaces has length 0, and the full list is shown.
			int length = query.trim().length();

			for (int i = 0; i < list_backup.size(); i++) {

				LocationObj obj = list_backup.get(i);
				// Name and address are joined with a space so one query can match either part, for
				// example "main" matches an entry whose address contains "Main St".
				String nameAndAddress = obj.getName().toLowerCase() + " " + obj.getAddress().toLowerCase();
				if (length <= nameAndAddress.length()
						&& nameAndAddress.contains(query)) {
					search_list.add(list_backup.get(i));
				}
			}
			// Any non-blank query shows the matches, which may be none. A blank query puts the
			// full list back.
			if (length != 0) {

				locationList = search_list;
			} else {
				locationList = list_backup;

			}
			// The adapter reads locationList on every call, so notifying after the reference is
			// swapped is enough to redraw the rows.
			adapter.notifyDataSetChanged();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	class GetLocations extends AsyncTask<Void, String, String> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it stays
		 * up for the whole download.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(ctx);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String response = ServerMethod
					.getSourceCode(Globals.MAPS_URL + Globals.SALON_ID);
			Globals.log(ctx, "res :: " + response);
			Globals.log(ctx, "res :: " + Globals.MAPS_URL);
			Globals.log(ctx, "res :: " + Globals.MAPS_URL + Globals.SALON_ID);

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pd.dismiss();

			try {
				// Each element needs all four string keys. A missing key throws, and the entries
				// parsed before it stay in the list.
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					LocationObj obj = new LocationObj();
					JSONObject object = array.getJSONObject(i);
					obj.setName(object.getString("location_name"));
					obj.setAddress(object.getString("address"));
					obj.setLatitude(object.getString("latitude"));
					obj.setLongitude(object.getString("longitude"));

					locationList.add(obj);

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Points the backup at the filled list so that later filtering searches the downloaded
			// locations.
			list_backup = locationList;
			adapter.notifyDataSetChanged();

		}
	}

	class LocationAdapter extends BaseAdapter {

		LayoutInflater inflater;
		TextView nameView, addressView;
		ImageView locationIcon;

		LocationAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return locationList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the LocationObj; rows read their data from
			// locationList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, and the three view
			// fields above only hold the views of the latest row.
			View view = inflater.inflate(R.layout.location_dir_item, null);

			nameView = (TextView) view.findViewById(R.id.name);
			addressView = (TextView) view.findViewById(R.id.addr);

			locationIcon = (ImageView) view.findViewById(R.id.location);

			nameView.setText(locationList.get(position).getName());
			addressView.setText(locationList.get(position).getAddress());

			// position is final, so the listener reads the entry at that index of locationList at
			// the moment of the tap.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i;
					if (canonicalName != null) {
						if (canonicalName.equals(HomeFooter.class
								.getCanonicalName())) {
							// Latitude, longitude and name are passed as strings under "lat",
							// "lon" and "loc".
							i = new Intent(LocationsScreen.this, DirectionsHome.class);
							i.putExtra("lat",locationList.get(position).getLatitude());
							i.putExtra("lon",locationList.get(position).getLongitude());
							i.putExtra("loc",locationList.get(position).getName());
							startActivity(i);

						} else if (canonicalName.equals(Reservation.class
								.getCanonicalName())) {
							// An intent carrying only "name" becomes the result for the calling
							// activity, and then this screen closes.
							i = new Intent();
							i.putExtra("name", locationList.get(position).getName());
							setResult(RESULT_OK, i);
							finish();

						}
					}

				}
			});

			return view;
		}

	}

}
