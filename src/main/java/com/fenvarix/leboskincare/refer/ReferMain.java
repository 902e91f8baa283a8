/*
 * Main referral menu. Four image buttons open the refer-a-friend, add-voucher and rewards screens
 * and the list of friends the user has referred. For that list, the email stored under
 * "reviewEmail" is used; if there is none, it is asked for in a dialog, then validated and saved.
 * getReferedFriends then fetches the referrals in the background into the static
 * ReferedFriendList.rObj list. ReferedFriendList is opened only when that list has entries;
 * otherwise the server's message or an error is shown.
 */
package com.fenvarix.leboskincare.refer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ServerMethod;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.customviews.CustomProgressDialog;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows the options of refer and earn today buttons
 * 
 * 
 */
public class ReferMain extends Activity {

	Context ctx;

	ImageButton friend, add, rewards, referedlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.refer_main);

		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "REFERRAL");

		friend = (ImageButton) findViewById(R.id.refer_friend);
		add = (ImageButton) findViewById(R.id.refer_add);
		rewards = (ImageButton) findViewById(R.id.refer_rewards);
		referedlist = (ImageButton)findViewById(R.id.refer_friendlist);
		friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ReferMain.this,
						ReferFriend.class));

			}
		});

		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ReferMain.this, ReferAdd.class));

			}
		});

		rewards.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ReferMain.this, ReferMy.class));

			}
		});
		
		

		
		
		referedlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This is the same preference ReferFriend uses to prefill its email field, so an
				// address saved here also appears there.
				email = Globals.loadPreferences(ctx, "reviewEmail");
				
				// A value made only of spaces counts as missing and leads to the prompt.
				if(email.trim().length()>0){
					new getReferedFriends().execute();
					
				}else{
					final EditText input = new EditText(ctx);
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Email Address");
					builder.setMessage("Please enter your email address to get your referrals");
					builder.setView(input);
					
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							 
								dialog.dismiss();
								
								// The shared field is set before the check, so even a rejected
								// address replaces the previous value. The fetch runs only after
								// the address passes both checks.
								email = input.getText().toString();
								
								if((email.length()>0) && (Globals.emailValidate(email))){
									
									dialog.dismiss();
									// Saved so the next tap skips the prompt.
									Globals.savePreferences(ctx, "reviewEmail", email);
									new getReferedFriends().execute();
									
								}else{


									// The dialog has already been dismissed, so after this message
									// the user must tap the button again.
									Toast.makeText(ctx,
											"Please enter valid email address.",
											Toast.LENGTH_SHORT).show();

								}
								

						}
					});

					builder.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Do nothing

						}
					});

					
					builder.show();
				}

			}
		});

	}
	
	/**
	 * Shared between the click handler and getReferedFriends. It must be set before execute,
	 * because doInBackground reads it.
	 */
	String email;
	 
	class getReferedFriends extends AsyncTask<Void, Integer, String>{
		
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomProgressDialog(ReferMain.this);
			pd.setMessage("Please wait...");
			pd.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Blocks on the background thread; a null reply is treated as a failure below.
			String res = ServerMethod.postReferedList(Globals.URL_REFERED_FRIEND_LIST, email);
			
			try {
				
				// Cleared before parsing, so entries from an earlier fetch are never mixed with
				// this one, including when the request fails.
				ReferedFriendList.rObj.clear();
				if (res == null) {
					return null;
				}
				
				JSONObject obj = new JSONObject(res);
				boolean status = obj.getBoolean("status");
				// "msg" is read before "status" is tested, so a reply without it fails as bad JSON
				// even when status is true.
				String msg = obj.getString("msg");
				
				if(status){
					
					JSONArray jsonArray = obj.getJSONArray("referred_persons");
					
					// Returns the server message while the list stays empty, so onPostExecute
					// shows the message instead of opening the list.
					if(jsonArray.length()==0){
						
						return msg;
						
					}else{
						
						for(int i=0;i<jsonArray.length();i++){
							
							ReferObj r = new ReferObj();
							
							JSONObject o = jsonArray.getJSONObject(i);
							
							
			                    // Each entry needs all five string keys. One missing key throws,
			                    // and the whole fetch is treated as failed.
			                    String redeemed=o.getString("redeemed");              
			                    String addedon=o.getString("added_on");               
			                    String refered_email=o.getString("referred_email");
			                    String refered_name=o.getString("referred_name");     
			                    String source=o.getString("source");                  
			                                                                          
			                    
			                    r.setRedeem(redeemed);                                
			                    r.setAddedon(addedon);
			                    r.setRefered_email(refered_email);
			                    r.setRefered_name(refered_name);
			                    r.setSource(source);
			                    
			                    ReferedFriendList.rObj.add(r);
			                    
						}
						
					}
					
				}else{
					
					
					return msg;
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not the expected JSON counts as a failed request, with no list.
				ReferedFriendList.rObj.clear();
				return null;
			}
			
			// Reached on success with entries; the raw body is returned.
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			pd.dismiss();
			
			if(result==null){
				
				Utils.showIosAlert((Activity)ctx, "Error", "Please try again later");
				
			}else{
				
				// An empty list means result holds the server's "msg", shown under the salon name.
				// Otherwise result is the raw body, and only the filled list is used.
				if(ReferedFriendList.rObj.size()==0){
					
					Utils.showIosAlert((Activity)ctx, Globals.SALON_NAME, result);
					
				}else{
					// Opened only after rObj has been filled for this fetch.
					startActivity(new Intent(ReferMain.this,ReferedFriendList.class));
				}
				
			}
			
		}
		
	}

}
