/*
 * Collects the sender's and a friend's details for a referral, prefilled from stored preferences,
 * and submits them to the referral form service. Send reads the six fields into string fields and
 * checks that each is non-empty, in a fixed order. Only when all pass does it call sendActivity,
 * which posts them with Utils.makeServiceCall. The reply comes back through the listener to
 * sendresponse, which shows the server's message and leaves the screen on success.
 */
package com.fenvarix.leboskincare.refer;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.databinding.ReferformBinding;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.utilslib.Utils;
import com.fenvarix.utilslib.interfaces.ServiceResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferForm extends Activity {

	Context ctx;
	ReferformBinding referformBinding;

	/**
	 * Snapshot of the six inputs taken by Send. sendActivity posts these fields, so it must run
	 * after Send has filled them.
	 */
	String tvnamestr, tvphonestr, tvemailstr, fnamestr, femailstr, fmessagestr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		referformBinding = DataBindingUtil.setContentView(this,
				R.layout.referform);
		ctx = this;

		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "Refer From");
		referformBinding.setReferForm(this);

		// Each field is prefilled from a preference whose key matches the request parameter sent
		// for it, for example "sender_name".
		referformBinding.tvName.setText(Globals.loadPreferences(ctx,
				"sender_name"));
		referformBinding.tvPhone.setText(Globals.loadPreferences(ctx,
				"sender_phone"));
		referformBinding.tvEmail.setText(Globals.loadPreferences(ctx,
				"sender_email"));
		referformBinding.fName.setText(Globals.loadPreferences(ctx,
				"receiver_name"));
		referformBinding.fEmail.setText(Globals.loadPreferences(ctx,
				"receiver_email"));
		referformBinding.fMessage.setText(Globals.loadPreferences(ctx, "message"));

	}

	/**
	 * Public entry point for submitting the form; it has no caller in this class, and the activity
	 * is handed to the binding as its referForm variable.
	 */
	public void Send() {

		tvnamestr = referformBinding.tvName.getText().toString();
		tvphonestr = referformBinding.tvPhone.getText().toString();
		tvemailstr = referformBinding.tvEmail.getText().toString();
		fnamestr = referformBinding.fName.getText().toString();
		femailstr = referformBinding.fEmail.getText().toString();
		fmessagestr = referformBinding.fMessage.getText().toString();

		// Only the first empty field is reported, in the order shown. A field holding only spaces
		// has a length above zero and passes.
		if (tvnamestr.length() == 0) {

			Toast.makeText(getApplicationContext(), "Please enter first name",
					Toast.LENGTH_SHORT).show();
		}

		else if (tvphonestr.length() == 0) {

			Toast.makeText(getApplicationContext(),
					"Please your phone number", Toast.LENGTH_SHORT).show();

		}

		else if (tvemailstr.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter email",
					Toast.LENGTH_SHORT).show();

		}

		else if (fnamestr.length() == 0) {

			Toast.makeText(getApplicationContext(),
					"Please enter friend's name", Toast.LENGTH_SHORT).show();
		}

		else if (femailstr.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter friend's email address", Toast.LENGTH_SHORT)
					.show();

		}

		else if (fmessagestr.length() == 0) {

			Toast.makeText(getApplicationContext(), "Please enter message",
					Toast.LENGTH_SHORT).show();

		}

		else {
			sendActivity();
		}

	}

	private void sendActivity() {

		HashMap<String, String> param = new HashMap<String, String>();

		param.put("sender_name", tvnamestr);
		param.put("sender_phone", tvphonestr);
		param.put("sender_email", tvemailstr);
		param.put("receiver_name", fnamestr);
		param.put("receiver_email", femailstr);
		param.put("message", fmessagestr);

		// The call runs through Utils, which hands the body to this listener, and the listener
		// forwards it to sendresponse.
		Utils.makeServiceCall(ctx, Globals.REFERRAR_FORM, param, new ServiceResponseListener() {
			
			@Override
			public void onServiceResponse(String resp) {
				Utils.log(this, " :: response : " + resp);
				sendresponse(resp);
				
			}
		});
	}

	private void sendresponse(String r) {
		Utils.log(this, "response : " + r);
		try {

			JSONObject obj = new JSONObject(r);

			// If "status" is true, the alert also returns to the previous screen; otherwise the
			// user stays to correct the form. Both cases show the server's "message".
			if (obj.getBoolean("status")) {

				Utils.showIosAlertAndGoBack((Activity)ctx, "", obj.getString("message"));
				
			} else {
				Utils.showIosAlert((Activity)ctx, "", obj.getString("message"));
			}

		} catch (JSONException e) {
			// A body that is not JSON, or lacks "status" or "message", shows an error.
			e.printStackTrace();
			Utils.showIosAlert((Activity)ctx, "Error", "Error occured. Please try again later.");
		}

	}

}
