/*
 * Builds a personal referral link for the user and either shares it through another app or copies
 * it to the clipboard. The name and email fields are prefilled from the stored review details. The
 * share and copy buttons both go through getReferralLink, which validates the inputs and starts
 * GetRefLink with a type flag. GetRefLink posts the name and email, takes the numeric id from the
 * reply, turns it into the link and then acts on the flag. A third button opens the referral
 * programme page in WebviewLoad.
 */
package com.fenvarix.leboskincare.refer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.webview.WebviewLoad;
import com.fenvarix.utilslib.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriend extends Activity {

	Button currentProgram, share, copy;
	EditText name, email;

	Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_a_friend);

		ctx = this;

		name = (EditText) findViewById(R.id.et_nickname);
		email = (EditText) findViewById(R.id.et_email_address);
		name.setText(Globals.loadPreferences(ctx, "reviewName"));
		email.setText(Globals.loadPreferences(ctx, "reviewEmail"));
		
		currentProgram = (Button) findViewById(R.id.currentProgram);
		currentProgram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent cur = new Intent(ReferFriend.this, WebviewLoad.class);
				cur.putExtra("title", "Referral Credits");
				cur.putExtra("url", Globals.URL_REFERRAL_INFO);
				startActivity(cur);
			}
		});

		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Passes type 1 for the share path; the copy button passes 2.
				getReferralLink(1);
				
			}
		});
		
		copy = (Button) findViewById(R.id.copyLink);
		copy.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				getReferralLink(2);
			}
			
		});
		

	}
	
	// type 1 shares the link, any other value copies it to the clipboard
	void getReferralLink(int type){
		
		String nameStr = name.getText().toString().trim();
		String emailStr = email.getText().toString().trim();

		// Inputs are trimmed first, so "  A " counts as one character and is rejected. A name
		// needs at least 2 characters and an email at least 5, with no other format check.
		if (nameStr.length() < 2) {

			Utils.showIosAlert((Activity)ctx, "Error", "Please enter your name");

		} else if (emailStr.length() < 5) {

			Utils.showIosAlert((Activity)ctx, "Error", "Please enter your email address");

		} else {

			// The values go in through the constructor, so execute is called with no arguments.
			new GetRefLink(nameStr, emailStr, type).execute();

		}
	}
	
	private class GetRefLink extends AsyncTask<String, Integer, String> {

		ProgressDialog pd;

		/**
		 * Inside this task, name and email are these strings and hide the activity's EditText
		 * fields of the same names.
		 */
		String name, email;
		String responseStr = null;
		
		int type;

		public GetRefLink(String name, String email, int type) {
			this.name = name;
			this.email = email;
			
			this.type = type;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pd.cancel();

			if (result == null) {

				Utils.showIosAlert(ReferFriend.this, "Error", "Error connecting to the server. Please try again later.");

			} else {

				try {
					JSONObject obj = new JSONObject(result);

					if (obj.getBoolean("status")) {

						// A successful reply must carry an integer "id". If it is missing,
						// JSONException leads to the generic error alert.
						int id = obj.getInt("id");

						// The link payload is the salon id, a dash and the returned id. For
						// example, id 42 gives SALON_ID followed by "-42". That payload is encoded
						// three times in a row and then appended to URL_REFERAL_LINK.
						String refInternalId = Globals.SALON_ID + "-" + id;
						String encodeRefId = Globals.base64Encode(Globals.base64Encode(Globals.base64Encode(refInternalId)));

						final String link = Globals.URL_REFERAL_LINK + encodeRefId;

						if(this.type==1){
							
							// A plain-text ACTION_SEND intent lets the user choose the app.
							// Subject and body both include the entered name, and the body ends
							// with the link.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_SUBJECT, this.name + " referred you to " + Globals.SALON_NAME);
							intent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nYou are referred to " + Globals.SALON_NAME + " by " + this.name + ".\n\nClick the link below to get an exciting voucher. Fill your information and click Submit to get the referral code to your email.\n\n" + link);
							intent.setType("text/plain");
							startActivity(intent);
							
						}else{
							
							// Before Honeycomb only the older android.text clipboard API exists,
							// so the link is set as plain text there. Later versions store it as
							// ClipData labelled "Referral Link".
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

								ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(link);

							} else {

								android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
								ClipData clip = ClipData.newPlainText("Referral Link",link);
								clipboard.setPrimaryClip(clip);
								
							}

							Utils.showIosAlert(ReferFriend.this, "Referral Link", "The link has been copied to the clipboard.");
							
						}
						
					} else {

						// If "status" is false, the server's "msg" text is shown as it is.
						Utils.showIosAlert(ReferFriend.this, "Error", obj.getString("msg"));

					}

				} catch (JSONException e) {
					e.printStackTrace();

					Utils.showIosAlert(ReferFriend.this, "Error", "Error occured. Please try again later.");

				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomProgressDialog(ReferFriend.this);
			pd.setMessage("Validating..");
			pd.show();
		}

		/**
		 * Posts name and email as form fields. Any exception returns null, which onPostExecute
		 * reports as a connection error.
		 */
		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Globals.URL_REFERAL_GET_REFID);
			Log.v("devlog", "referal post link: " + Globals.URL_REFERAL_GET_REFID);
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				Log.v("devlog", "referal params: " + nameValuePairs.toString());
				
				HttpResponse response = httpClient.execute(httppost);
				responseStr = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return responseStr;
		}
	}
}
