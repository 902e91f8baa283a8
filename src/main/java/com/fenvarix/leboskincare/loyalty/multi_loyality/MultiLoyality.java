/*
 * Shows the customer's loyalty offers as swipeable pages with a dot indicator. Every onResume
 * starts GetOffers, which posts to the MULTI_LOYALTY_USER_PUNCH URL with the stored slc_id as its
 * last path segment, then on the UI thread parses the reply's offer array into datatosend. The
 * pager adapter builds every page from datatosend, and since getItemPosition reports each page as
 * gone, notifyDataSetChanged rebuilds all pages from the new list. The header's Info link shows
 * the loyalty_info string.
 */
package com.fenvarix.leboskincare.loyalty.multi_loyality;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiLoyality extends FragmentActivity{

	Header h;
	TextView info;
	private String userid;
	String slc_id;
	ViewPager mPager;
	PagerAdapter mPagerAdapter;
	/**
	 * One JSON string per offer in server order; GetOffers refills it and the adapter hands the
	 * whole list to each page.
	 */
	ArrayList<String> datatosend=new ArrayList<String>();
	CircleIndicator indicator;
	public final String TAG = "MultiLoyality";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_loyality);
		h=(Header) findViewById(R.id.header);
		h.setActivityAndTitle(this, "Loyalty Program");
		info=h.getRightTextView();
		info.setText("Info");
		// Written by LoyaltyRegister after registration; it becomes a path segment of the offers
		// URL.
		slc_id=Globals.loadPreferences(MultiLoyality.this, "slc_id");
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showIosAlert(MultiLoyality.this, "Loyalty", 
						getResources().getString(R.string.loyalty_info));
				
			}
		});
		SharedPreferences loyalty = getSharedPreferences("loyalty", MODE_PRIVATE);
		 userid = loyalty.getString("user_id", "0");
		mPager = (ViewPager) findViewById(R.id.viewpager);

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

		indicator = (CircleIndicator) findViewById(R.id.indicator);
        // The list is empty at this point, so the pager has zero pages until the first GetOffers
        // finishes.
        mPager.setAdapter(mPagerAdapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so offers are refetched each time the screen returns to the
		// foreground.
		new GetOffers().execute();
	}

	/**
	 * Same reader as in LoyaltyRegister: every line gets a trailing "\n", and a read error returns
	 * the partial text.
	 */
	public static String generateString(InputStream stream) {

		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader buffer = new BufferedReader(reader);

		StringBuilder sb = new StringBuilder();
		String line = null;
		try {

			while ((line = buffer.readLine()) != null) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			stream.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return sb.toString();
	}

	class GetOffers extends AsyncTask<Void, Void, String> {
	   	  
	   	 ProgressDialog pd ;
				@Override
				protected void onPreExecute() {
					pd=new CustomProgressDialog(MultiLoyality.this);
					pd.setCancelable(false);
					pd.setMessage("Loading..");
					pd.show();
					super.onPreExecute();
				}
				  @Override
		            protected String doInBackground(Void... unused) {
		              
		              HttpClient httpClient = new DefaultHttpClient();
		              

		             
		              // URL is base plus slc_id plus a slash; with slc_id "42" the path ends in
		              // "42/". The POST carries no body.
		              String url = Globals.MULTI_LOYALTY_USER_PUNCH + slc_id + "/";
		            	  HttpPost httpPost = new HttpPost(url);
                  
		                  try {
								HttpResponse response = httpClient.execute(httpPost);
								String responseText = generateString(response.getEntity()
										.getContent());

								Log.d("Server response", responseText);
								Utils.logWsDetails(url, null, responseText);

								return responseText;
							}
		                  catch (Exception e) {
		                      e.printStackTrace();
		                  }
		                  // A null result means the request failed; onPostExecute tells the user
		                  // and goes back.
		                  return null;
		              }


				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					pd.cancel();
					if (response == null) {
						Utils.showIosAlertAndGoBack(MultiLoyality.this, "Loyalty",
								"Please check your internet connection and try again later.");
						return;
					}
					try {
						// Text that is not JSON makes the constructor throw before clear(), so the
						// previous pages stay; the refresh below still runs.
						JSONObject jsonObject = new JSONObject(response);
						datatosend.clear();
						// getBoolean also accepts the strings "true" and "false"; a missing status
						// key throws into the catch after the list was already cleared.
						if (jsonObject.getBoolean("status")) {
							JSONArray jsonArray = jsonObject.getJSONArray("offer");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject subJsonObject = jsonArray.getJSONObject(i);
								Log.d(TAG, "doInBackground: " + subJsonObject.toString());
								// Each offer is stored as its JSON text; a reply with two offers
								// gives getCount 2 and two pages.
								datatosend.add(subJsonObject.toString());
							}
						} else {
							// The list is already cleared here, so the pager empties while the
							// server's msg is shown.
							Utils.showIosAlertAndGoBack(MultiLoyality.this, "Loyalty", jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mPagerAdapter.notifyDataSetChanged();
					// Attaching again after the count changes lets the indicator redraw one dot
					// per page.
					indicator.setViewPager(mPager);

				}
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so no page keeps an old offer.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
			// Each page is created from its index and the full shared list.
			return MultiLoyaltyMainFragmentBackup.newInstance(position,datatosend);

		}

		@Override
		public int getCount() {
			return datatosend.size();
		}
	}

}
