/*
 * Lets the user type or scan a referral voucher code, checks it with the server and, once
 * accepted, adds it to the voucher list kept by ReferGlobals. The submit button runs a length
 * check and a local duplicate check before it starts AddGiftcardVoucher. That task posts the code
 * in the background and reports the outcome in dialogs. The scan button first asks for camera and
 * storage permissions, then opens ScannerActivity. The "code" extra it returns only fills the text
 * field, so the user still has to press submit.
 */
package com.fenvarix.leboskincare.refer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ScannerActivity;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;
import com.fenvarix.wacclientlib.helpers.DynamicPermissionsActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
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

/**
 * Lets the user add a referral voucher, typed in or scanned.
 */
public class ReferAdd extends DynamicPermissionsActivity {

    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int PERMISSION_REQUEST_CODE = 1;


    protected ActionBar actionBar;

    ImageView scan;

    EditText card;
    Button submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_add);
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "Add my referral");

		
		scan = (ImageView) findViewById(R.id.scan);

		card = (EditText) findViewById(R.id.editText1);
		submit = (Button) findViewById(R.id.button1);
		
		submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String v = card.getText().toString();
				
				// Codes shorter than five characters are rejected before any network call, so
				// "ABCD" shows an error and "ABCDE" goes on. The text is not trimmed, so spaces
				// count toward the length.
				if(v.length()<5){
					
					Utils.showIosAlert(ReferAdd.this, "Error", "Please enter a valid vocher code to continue");
					
				}else{
					
					// The stored list is checked first, so a code that is already saved never
					// reaches the server. addGiftcard repeats this check after the server accepts
					// the code.
					List<String> giftcards = ReferGlobals.getGiftcards(ReferAdd.this);
					if(giftcards.contains(v)) {
						
						Utils.showIosAlert(ReferAdd.this, "Error", "This voucher has already been added");
						
						
					} else {
					
						// The code is the only argument. doInBackground keeps it in the task's
						// voucher field so onPostExecute can save it.
						new AddGiftcardVoucher().execute(v);
					
					}
				}
				
			}
			
		});

		scan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // The scanner is launched only from the granted callback, after the permissions
                // added in addRequiredPermissions are granted.
                requestDynamicPermissions(new DynamicPermissionsListener() {
                    @Override
                    public void addRequiredPermissions(LinkedHashSet required) {
                        required.add(Manifest.permission.CAMERA);
                        required.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onRequestedPermissionsGranted() {
                        Intent i = new Intent(ReferAdd.this, ScannerActivity.class);
                        startActivityForResult(i, ZBAR_SCANNER_REQUEST);

                    }
                });
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result is used. The scanned text replaces whatever was typed, and a
		// cancelled scan leaves the field as it was.
		if (resultCode == Activity.RESULT_OK) {
			Bundle res = data.getExtras();
			String result = res.getString("code");
			card.setText(result);
		}
	}
	
	
	/**
	 * 
	 * Checks the referral voucher with the server and, if it is valid,
	 * stores it locally.
	 * 
	 */
	private class AddGiftcardVoucher extends AsyncTask<String, Integer, String> {

		String responseStr = null;
		ProgressDialog pd;

		String voucher;
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The progress dialog opened in onPreExecute is closed first, on every path.
			pd.cancel();
			// null means doInBackground caught an exception, so it is reported as a connection
			// error.
			if (result == null) {

				Utils.showIosAlert(ReferAdd.this, "Error", "Error connecting to the server. Please try again later.");

			} else {

				try {
					JSONObject obj = new JSONObject(result);

					// The reply is read in two levels. If "status" is false, the server's "msg" is
					// shown. If "status" is true and "success" is 0, the code was rejected. Any
					// other "success" value means it was accepted. A missing key throws
					// JSONException and leads to the generic error.
					if (obj.getBoolean("status")) {

						if(obj.getInt("success")==0){
							
							Utils.showIosAlert(ReferAdd.this, "Error", "This voucher code is invalid or has been redeemed");
							
						}else{


							// addGiftcard returns 0 when the code is already stored and 1 when it
							// saves it, and that value picks the confirmation text.
							String res = ReferGlobals.addGiftcard(ReferAdd.this, voucher)==0 ? "This voucher has already been added." : "The voucher has been successfully added. It is available in My Rewards section";
							
							AlertDialog.Builder builder1 = new AlertDialog.Builder(ReferAdd.this);
							builder1.setTitle(Globals.SALON_NAME);
							builder1.setMessage(res);
							builder1.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
		
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										// Pressing OK closes this screen after either
										// confirmation.
										finish();
		
									}
								});
							builder1.show();
						}
						
					} else {

						Utils.showIosAlert(ReferAdd.this, "Error", obj.getString("msg"));
						
					}

				} catch (JSONException e) {
					e.printStackTrace();

					Utils.showIosAlert(ReferAdd.this, "Error", "Error occured. Please try again later.");

				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomProgressDialog(ReferAdd.this);
			pd.setMessage("Validating..");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Kept in a field because onPostExecute needs the code to save it after the server
			// accepts it.
			voucher = params[0];
			
			// A new client is made for each request. Its connection manager is shut down in the
			// finally block whether or not the post succeeds.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Globals.URL_REFERAL_CHECK_VOUCHER);
			
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Sent as a form-encoded POST with a single field, voucher_code.
				nameValuePairs.add(new BasicNameValuePair("voucher_code", voucher));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpClient.execute(httppost);
				responseStr = EntityUtils.toString(response.getEntity());
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			return responseStr;
		}
	}
}
