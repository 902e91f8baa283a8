/*
 * Collects a customer's name, email, phone and zip, checks them on the UI thread, and registers
 * the customer for the loyalty program through a form POST run by the Loyalty background task. A
 * user_id already stored in the "loyalty" preferences marks the device as registered, and the
 * screen then forwards straight to MultiLoyality. On a parsed reply the returned user_id is saved
 * there and also under the Globals "slc_id" key, which MultiLoyality and MultiLoyaltyAuth use in
 * their request URLs. The click handler fills the uname, mail, phnum and zipcode fields that the
 * task later reads, so they are set before execute() is called.
 */
package com.fenvarix.leboskincare.loyalty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.leboskincare.loyalty.multi_loyality.MultiLoyality;
import com.fenvarix.utilslib.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class LoyaltyRegister extends Activity{

	Button register;
	Context ctx;
	EditText username,email,phone,zip;
	String user_id;
	String msg;
	String status;
	String uname ;
	String mail  ;
	String phnum ;
	String zipcode;
	String shuserid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_register);
		ctx=this;
		username=(EditText) findViewById(R.id.username);
		email=(EditText) findViewById(R.id.email);
		phone=(EditText) findViewById(R.id.phone);
		zip=(EditText) findViewById(R.id.zip);
		// Prefill from values saved on earlier taps of register; zip is neither restored nor
		// saved, so it always starts blank.
		username.setText(Globals.loadPreferences(ctx, "reviewName"));
		email.setText(Globals.loadPreferences(ctx, "reviewEmail"));
		phone.setText(Globals.loadPreferences(ctx, "reviewPhone"));
		SharedPreferences loyalty = getSharedPreferences("loyalty", MODE_PRIVATE);
		// The default "empty" is the not-registered sentinel; any other stored value, such as one
		// written by a past successful Loyalty run, counts as registered.
		shuserid = loyalty.getString("user_id", "empty");
		if(!shuserid.equalsIgnoreCase("empty")){
			startActivity(new Intent(LoyaltyRegister.this, MultiLoyality.class));
			// finish() does not return from onCreate, so the header and button setup below still
			// run for this closing instance.
			finish();
		}
		Header h=(Header)findViewById(R.id.header);
		h.setActivityAndTitle(this, "Register");
		
		
		register=(Button) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uname  = username.getText().toString();
				 mail  = email.getText().toString();
				 phnum = phone.getText().toString();
				 zipcode=zip.getText().toString();
				
				// Values are saved before validation, so even rejected input is restored the next
				// time the screen opens.
				Globals.savePreferences(ctx, "reviewEmail", mail);
				Globals.savePreferences(ctx, "reviewName", uname);
				Globals.savePreferences(ctx, "reviewPhone", phnum);
				// Checks run in this order and only the first failure is shown; a name made only
				// of spaces fails here.
				if(uname.trim().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_LONG).show();
				}
				else if(!Globals.emailValidate(mail))
				{
					Toast.makeText(getApplicationContext(), "Please enter valid email address", Toast.LENGTH_LONG).show();
				}
				else if(!Globals.isValidMobile(phnum))
				{
					Toast.makeText(getApplicationContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
				}
				else if(zipcode.trim().length()<4)
				{
					Toast.makeText(getApplicationContext(), "Please enter valid zip code", Toast.LENGTH_LONG).show();
				}
				else {
					if (Globals.haveInternet(LoyaltyRegister.this)) {
						new Loyalty().execute();
					}
					else {
						Utils.showIosAlertAndGoBack(LoyaltyRegister.this, "Loyalty",
								"Please check your internet connection and try again later.");
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Reads the whole stream line by line in the platform default charset and appends "\n" after
	 * every line, so "a\r\nb" becomes "a\nb\n". An IOException while reading returns the text read
	 * so far, and the stream is closed in either case.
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
	 * Registration task: posts the form, stores the returned id, then routes on the reply's
	 * status. Results travel through the outer fields user_id, msg and status rather than through
	 * the AsyncTask result.
	 */
	class Loyalty extends AsyncTask<Void, Void, Void> {
	   	  
	   	 ProgressDialog pd ;
				@Override
				protected void onPreExecute() {
					pd=new CustomProgressDialog(LoyaltyRegister.this);
					pd.setCancelable(false);
					pd.setMessage("Loading..");
					pd.show();
					super.onPreExecute();
				}
				  @Override
		            protected Void doInBackground(Void... unused) {
					  
		             
		              
		                 
		              HttpClient httpClient = new DefaultHttpClient();
		              

		             
		            	  HttpPost httpPost = new HttpPost(Globals.LOYALTY_REGISTER);

		                  
		                  Log.d("Trying to send", "Trying to send data");
		                  try {
		                      
		                      
		                      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
		                              1);
		                      // Fields sent: salon id, the four entered values, and the GCM
		                      // registration id under the name user_mac.
		                      nameValuePairs.add(new BasicNameValuePair("salon_id",
		                              Globals.SALON_ID + ""));
		                      nameValuePairs.add(new BasicNameValuePair("user_name",
		                              uname));
		                      nameValuePairs.add(new BasicNameValuePair("user_email",
		                              mail));
		                      nameValuePairs.add(new BasicNameValuePair("user_phone",
		                              phnum));
		                      nameValuePairs.add(new BasicNameValuePair("user_zip",
		                              zipcode));
		                      nameValuePairs.add(new BasicNameValuePair("user_mac",
		                              GCMRegistrar.getRegistrationId(ctx)));
		                      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
		                      HttpResponse response = httpClient.execute(httpPost);
		                      String responseText=generateString(response.getEntity()
		                              .getContent());
		                      // Only replies containing the text user_id are parsed; otherwise
		                      // status and msg keep what they held before, which is null on the
		                      // first run.
		                      if(responseText.contains("user_id"))
		                      {
		                    	 
		                    	  JSONObject objuser = new JSONObject(responseText);
		                    	  // getString throws if user_id, msg or status is missing, jumping
		                    	  // to the catch before anything is stored.
		                    	  user_id=objuser.getString("user_id");
		                    	  msg=objuser.getString("msg");
		                    	  status=objuser.getString("status");
		                    	  SharedPreferences loyalty = getSharedPreferences("loyalty", MODE_PRIVATE);
		                  		  SharedPreferences.Editor editor = loyalty.edit();
		                  		  editor.putString("user_id",user_id);
		                  		  Globals.savePreferences(ctx, "slc_id", user_id);
		                  		  // commit() writes synchronously on this background thread, so
		                  		  // the id is in the "loyalty" file before onPostExecute opens
		                  		  // MultiLoyality.
		                  		  editor.commit();
		                      }
		                      
		                      Log.d("Server response", responseText);
		                  } catch (Exception e) {
		                      e.printStackTrace();
		                      // Any network or JSON failure replaces msg with this text so
		                      // onPostExecute has a message to show.
		                      msg = "Error occured. Please try again later.";
		                  }
		                  return null;
		              }
		             @Override
		             protected void onPostExecute(Void unused) {
		                 super.onPostExecute(unused);
		                 pd.cancel();
		                 // Case-insensitive match on the string "true"; null, "false" or anything
		                 // else falls through to the toast.
		                 if(status != null && status.equalsIgnoreCase("true"))
		                 {
		                	 
		                	 startActivity(new Intent(LoyaltyRegister.this, MultiLoyality.class));
		                	 finish();
		                 }
		                 else
		                 {
		                	 Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		                 }
		                  
		             }
	}

}
