/*
 * Lets the customer claim a punch on one offer by typing an authorization code or scanning it with
 * the camera. The scan path asks for camera and storage permissions, starts ScannerActivity and
 * copies its "code" result into the text field; the customer still taps submit. Submit runs
 * SetUserPunch, which posts to a URL built from slc_id, the encoded code and the offer_id extra,
 * and parses status, msg and punch_equal into fields. On status "true" the activity finishes with
 * RESULT_OK and a "result" extra of "1" or "2" for the caller; otherwise it stays open showing
 * "Code not valid".
 */
package com.fenvarix.leboskincare.loyalty.multi_loyality;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ScannerActivity;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;
import com.fenvarix.wacclientlib.helpers.DynamicPermissionsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class MultiLoyaltyAuth extends DynamicPermissionsActivity {
	
	Button submit;
	
	EditText card;
	/**
	 * Filled from the text field on each submit tap and read by SetUserPunch when it builds the
	 * URL.
	 */
	String auth_code="";
	
	String userid,slc_id;
	/**
	 * Parsed reply fields shared by doInBackground and onPostExecute; a failed later request
	 * leaves their earlier values in place.
	 */
	String punch_update_status;
	String punch_update_msg;
	String punch_equal;
	
	ImageView scan;
	String offerid;
	/**
	 * Request code for ScannerActivity; onActivityResult does not compare against it.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	Context ctx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_auth);
		SharedPreferences loyalty = getSharedPreferences("loyalty", MODE_PRIVATE);
		userid = loyalty.getString("user_id", "0");
		// Comes from the launching intent's offer_id extra; when absent it is null and string
		// concatenation puts the text "null" into the URL.
		offerid = getIntent().getStringExtra("offer_id");
		ctx = MultiLoyaltyAuth.this;
		slc_id = Globals.loadPreferences(ctx, "slc_id");
		Log.d("MainActivity", "onCreate: offerid :" + offerid);
		Header h=(Header) findViewById(R.id.header);
		h.setActivityAndTitle(MultiLoyaltyAuth.this, "Loyalty Authorization");
		scan=(ImageView)findViewById(R.id.scan);
		card=(EditText)findViewById(R.id.editText1);
		submit=(Button)findViewById(R.id.button1);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				auth_code=card.getText().toString();
				// A code of only spaces counts as empty; a non-empty code is sent as typed,
				// without trimming.
				if(auth_code.trim().length()>0)
				{
					InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
			        imm.hideSoftInputFromWindow( card.getWindowToken(), 0 );
					if (Globals.haveInternet(MultiLoyaltyAuth.this)) {
						new SetUserPunch().execute();
					}
					else {
						Utils.showIosAlertAndGoBack(MultiLoyaltyAuth.this, "Loyalty",
								"Please check your internet connection and try again later.");
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please enter the authorization code. The front desk can help you with the code.", Toast.LENGTH_SHORT).show();
				}
				Log.e("error","Please enter the authorization code. The front desk can help you with the code.");
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                DynamicPermissionsActivity.DynamicPermissionsListener dynamicPermissionsListener = new DynamicPermissionsActivity.DynamicPermissionsListener() {
                    @Override
                    public void addRequiredPermissions(LinkedHashSet<String> permissions) {
                        // These are passed to requestDynamicPermissions, and the scanner is
                        // started only from the granted callback.
                        permissions.add(Manifest.permission.CAMERA);
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onRequestedPermissionsGranted() {
                        Intent intent = new Intent(MultiLoyaltyAuth.this, ScannerActivity.class);
                        startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
                    }
                };

                requestDynamicPermissions(dynamicPermissionsListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MainActivity", "onActivityResult: requestCode: " + requestCode);
		Log.d("MainActivity", "onActivityResult: resultCode: " + resultCode);
		Log.d("MainActivity", "onActivityResult: data: " + data);
		// Any OK result, whatever its request code, is treated as a scan; the "code" extra
		// replaces the field text but nothing is submitted automatically.
		if (resultCode == RESULT_OK) {
			Log.d("MainActivity", "onActivityResult: " + data.getStringExtra("code"));
			final String result = data.getStringExtra("code");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					card.setText(result);
				}
			});

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Same reader as the other screens: every line ends with "\n", and a read error returns the
	 * partial text after closing the stream.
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

	/**
	 * Builds a non-cancelable dialog whose OK button has no listener, so tapping it only closes
	 * the dialog.
	 */
	void showAlert(Context context,String title,String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}
	
	/**
	 * Sends the punch request for the current auth_code and offerid and returns the outcome to the
	 * caller through setResult.
	 */
	class SetUserPunch extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new CustomProgressDialog(MultiLoyaltyAuth.this);
			pd.setMessage("Loading..");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... unused) {

			HttpClient httpClient = new DefaultHttpClient();

			// Everything is sent in the URL path: slc_id / auth_code / offerid. The code is escaped
			// as one path segment.
			HttpPost httpPost = new HttpPost(Globals.MULTI_LOYALTY_SET_USER_PUNCH
                    + slc_id + "/" + Uri.encode(auth_code) + "/" + offerid);
                  
                  // For slc_id "42", code "A B/7" and offerid "9", the URL ends in
                  // "42/A%20B%2F7/9".
                  Log.d("Trying to send", "Trying to send data");
				Log.d("MainActivity", "doInBackground: url" + Globals.MULTI_LOYALTY_SET_USER_PUNCH
                        + slc_id + "/" + Uri.encode(auth_code) + "/" + offerid);
				System.out.println(Globals.MULTI_LOYALTY_SET_USER_PUNCH
						+ slc_id + "/" + Uri.encode(auth_code) + "/" + offerid);
                  
                  Globals.log(httpPost, "Loyalty");
                  try {
                      HttpResponse response = httpClient.execute(httpPost);
					  String responseText = generateString(response.getEntity().getContent());
                      Log.d("Server response", responseText);
                      JSONObject objpa = new JSONObject(responseText);
                      // All three keys are required; a missing one throws into the catch, leaving
                      // fields read before it updated and the rest unchanged.
                      punch_equal = objpa.getString("punch_equal");
                      punch_update_status = objpa.getString("status");
                      punch_update_msg = objpa.getString("msg");
                  }
                  catch (Exception e) {
                      e.printStackTrace();
                  }
                  // Runs after success or failure, releasing the client's connections before
                  // returning.
                  httpClient.getConnectionManager().shutdown();
				return null;
              }
             @Override
             protected void onPostExecute(Void unused) {
                 super.onPostExecute(unused);
                 pd.cancel();
				// Only a case-insensitive "true" counts as success; a first request that fails
				// leaves status null and lands in the else.
				if (punch_update_status != null && punch_update_status.equalsIgnoreCase("true")) {
					// punch_equal "1" returns result "1" with no toast; any other value shows the
					// approval toast and returns result "2". Both finish with RESULT_OK.
					if (punch_equal.equalsIgnoreCase("1")) {
						Intent intent = new Intent();
						intent.putExtra("result", "1");
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "The punch has been approved!", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("result", "2");
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					// The activity stays open so the code can be corrected and submitted again.
					Utils.showIosAlert((Activity) ctx, "", "Code not valid");
				}
              }
	}

}
