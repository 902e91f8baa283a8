/*
 * Runs the scratch-off lottery screen. On open it stores today's date and posts the device id to
 * the trail URL. Every reply arrives in checkReceiver, which unregisters itself on each message
 * and reads the reply according to randomCode: while randomCode is empty the reply is JSON from
 * the trail or check request, and afterwards it is the claim result. A successful trail reply sets
 * callWebService, after which the first scratch sends the check request. A reply that carries a
 * random number shows the prize and the claim button, and the claim popup submits the name, the
 * email and that number.
 */
package com.fenvarix.leboskincare.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.constants.NetworkGlobals;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.leboskincare.imagegallery.ImageLoader;
import com.fenvarix.utilslib.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchOff extends Activity
		implements PaintView.FirstTouchListener{

	Context ctx;
	PaintView paintView;
	ImageView lotterypic;
	ImageLoader imageLoader;
	TextView label;
	Button claim, claim2;
	EditText name, email;
	/**
	 * randomCode stays empty until a winning reply arrives, and the receiver uses its emptiness to
	 * tell lottery replies from the claim reply.
	 */
	String randomCode, labelStr;

	/**
	 * touch becomes true once the check request has been sent; it also decides whether a failure
	 * reply is shown in the label or closes the screen.
	 */
	boolean touch = false;
	/**
	 * callWebService is set only by a successful JSON reply and gates firstTouched.
	 */
	boolean callWebService = false;
	List<NameValuePair> nameValuePairs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scratch_off);
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "SCRATCH OFF");

		paintView = (PaintView) findViewById(R.id.img1);
		paintView.setOnFirstTouchListener(this);


		ctx = this;
		imageLoader = new ImageLoader(ctx);
		label = (TextView) findViewById(R.id.label);
		claim = (Button) findViewById(R.id.claim);
		claim2 = (Button) findViewById(R.id.claim2);
		lotterypic = (ImageView) findViewById(R.id.lottery_pic);

		randomCode = "";
		labelStr = "";

		claim2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup opens only after a winning reply has made claim visible, so taps
				// before a win do nothing.
				if (claim.getVisibility() == View.VISIBLE) {
					showPopup();
				}

			}
		});

		// The device id is the only parameter, and the same list is sent again with the check
		// request.
		String android_id = Settings.System.getString(
				ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		Globals.log(ctx, "androidId : " + android_id);

		// Stored under "lotteryDate" in yyyy-MM-dd form before any request is made.
		Globals.savePreferences(ctx, "lotteryDate", getStringFromDate());

		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("unique_device_id", android_id));

		if (Globals.haveInternet(ctx)) {
			new NetworkGlobals.PerformAsyncTaskProcess(2, ScratchOff.this,
					Globals.URL_LOTTERY_TRAIL, null, nameValuePairs, "scratchOff",
					checkReceiver, true).execute();
		} else {
			Utils.showIosAlertAndGoBack((Activity) ctx, "",
					"Please check your internet connection and try again later.", false);
		}

	}

	void showPopup() {

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScratchOff.this);
		LayoutInflater li = this.getLayoutInflater();
		alertDialogBuilder.setTitle("Claim your Gift");

		View dialoglayout = li.inflate(R.layout.lottery_popup, null);

		alertDialogBuilder.setView(dialoglayout).setPositiveButton("Claim",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						AlertDialog dialog1 = (AlertDialog) dialog;

						String user = ((EditText) dialog1.findViewById(R.id.username)).getText().toString();
						String email = ((EditText) dialog1.findViewById(R.id.emailAddr)).getText().toString();

						// Both fields must be non-empty; values made only of whitespace still
						// pass.
						if (user.length() == 0 || email.length() == 0) {
							Utils.showIosAlert(ScratchOff.this, "Scratchoff", "Please enter all the fields", false);
						} else {
							List<NameValuePair> list = new ArrayList<>();
							list.add(new BasicNameValuePair("name", user));
							list.add(new BasicNameValuePair("email", email));
							// Sends the code from the winning reply, which ties the claim to that
							// result.
							list.add(new BasicNameValuePair("random_number", randomCode));

							new NetworkGlobals.PerformAsyncTaskProcess(2, ScratchOff.this,
									Globals.URL_LOTTERY_SUBMIT_WINNER, null, list, "scratchOff",
									checkReceiver, true).execute();
						}
					}
				});

		alertDialogBuilder.show();
	}

	private BroadcastReceiver checkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(ScratchOff.this).unregisterReceiver(checkReceiver);

			String response = intent.getStringExtra("message");
			Log.v("scratchdebug", "message : " + response);

			// Blank replies are ignored, and by this point the receiver is already unregistered.
			if (response.trim().length() == 0)
				return;

			try {
				// While no code is held, the reply must be a JSON object with a boolean "status";
				// if that key is missing it throws and the catch shows an error.
				if (randomCode.length() == 0) {
					JSONObject obj = new JSONObject(response);
					if (!obj.getBoolean("status")) {
						Log.v("scratchdebug", "touch : " + touch);
						// A failure after a scratch is shown in the label; before any scratch it
						// shows an alert and leaves the screen.
						if (touch) {
							label.setText(obj.getString("message"));
						} else {
							Utils.showIosAlertAndGoBack(ScratchOff.this, "", obj.getString("message"), false);
						}
					} else {
						callWebService = true;
						// A scratch made while the trail request was pending sends its check now.
						if (paintView.calledFirstTouch) {
							firstTouched();
						}
						// The raw text is checked for the key. A success reply without a number
						// only enables scratching, and a reply that carries one shows the prize.
						if (response.contains("random_number")) {
							randomCode = obj.getString("random_number");
							labelStr = "Congratulations!! You won \n"
									+ obj.getString("gift")
									+ "\nClick the Claim button below to claim your gift.";

							claim.setVisibility(View.VISIBLE);
							label.setText(labelStr);
						}
					}
				} else {
					// The claim reply counts as success only when it is exactly "1" after
					// trimming; anything else shows the error alert.
					if (response.length() == 0 || !response.trim().equals("1")) {
						Utils.showIosAlert(ScratchOff.this, "ScratchOff",
								"Error occured. Please try again later.", false);
					} else {
						Utils.showIosAlertAndGoBack(ScratchOff.this, "ScratchOff",
								"Congratulations. The voucher code has been emailed to you.", false);
					}

				}
			} catch (JSONException e) {
				// Any JSON parse failure shows the same generic error alert, and the screen stays
				// open.
				e.printStackTrace();
				Log.v("scratchdebug", "issue : " + e.getMessage());
				Utils.showIosAlert(ScratchOff.this, "ScratchOff", "Error occured. Please try again later.", false);
			}

		}
	};

	private String getStringFromDate() {
		// Locale.US makes the stored date use ASCII digits whatever the device locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return format.format(new Date());
	}

	@Override
	public void firstTouched() {

		// Fires once, and only after the trail request succeeded; a touch before that is sent
		// when it succeeds.
		if (!touch && callWebService) {
			// touch is set before the request is sent, so a real first touch and the replay from
			// the receiver cannot both send the check.
			touch = true;
			new NetworkGlobals.PerformAsyncTaskProcess(2, ScratchOff.this,
					Globals.URL_LOTTERY_CHECK, null, nameValuePairs, "scratchOff",
					checkReceiver, false).execute();
		}

	}
}
