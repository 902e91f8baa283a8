/*
 * Shows one loyalty punch card out of a list of offers passed as JSON strings, drawing up to 20
 * slots in rows of five. newInstance puts the card's index and the JSON list into the arguments.
 * onResume reads them back, and pulldata parses that entry into the punch fields; layoutPunchCards
 * then shows the slots needed, and markPunchedCards paints the punched ones and enables only the
 * next free slot. Tapping that slot opens MultiLoyaltyAuth, whose result either shows the
 * redemption dialog or redraws the card through ReloadCard. SetUserPunch posts a code typed into
 * alertDialog to the server and reacts in the same two ways.
 */
package com.fenvarix.leboskincare.loyalty.multi_loyality;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class MultiLoyaltyMainFragmentBackup extends Fragment {
	/**
	 * punch, offer, offerid, punch_req and prize come from the card's JSON entry, punch_equal from
	 * the SetUserPunch reply, auth_code from alertDialog and userid from preferences; the UI
	 * thread and the AsyncTasks share them.
	 */
	String punch, offer, status, msg, userid, punch_req, prize, auth_code,offerid,punch_equal;
	LinearLayout images1, images2, images3, images4, images5, images6, images7;
	Button iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10, iv11, iv12, iv13, iv14, iv15,
			iv16, iv17, iv18, iv19, iv20;
	TextView tv,infoText;
	/**
	 * pun and pun_req are the parsed punch count and required punches; position is the card's
	 * index into datalist, taken from the "data" argument.
	 */
	int pun, pun_req,position;
	/**
	 * Set to 1, 2 or 3 by layoutPunchCards when it shows two, three or four rows; -1 until then.
	 */
	int check = -1;
	Context context;
	Activity activity;
	/**
	 * The twenty slot buttons i1 to i20 in layout order, filled in onCreateView.
	 */
	ArrayList<Button>slots=new ArrayList<Button>();
	LinearLayout imagesmain, fragmentlyt;

	/**
	 * JSON strings, one per card; replaced in onResume by the "arraylist" argument.
	 */
	List<String>datalist=new ArrayList<String>();

	/**
	 * Both values go into the arguments bundle rather than fields, so onResume can read them back
	 * even after the fragment is recreated.
	 */
	public static MultiLoyaltyMainFragmentBackup newInstance(int data,ArrayList<String>dataloy) {
		Log.d("MainActivity", "newInstance: datatoloy :"+data);
		Log.d("MainActivity", "newInstance: datalist: "+dataloy.toString());
		MultiLoyaltyMainFragmentBackup loyalty = new MultiLoyaltyMainFragmentBackup();
		Bundle args = new Bundle();
		args.putInt("data", data);
		args.putStringArrayList("arraylist",dataloy);
		loyalty.setArguments(args);
		return loyalty;
	}
	
	/**
	 * Status and message from the last SetUserPunch reply; they keep their values from one request
	 * to the next.
	 */
	String punch_update_status, punch_update_msg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loyalty_main, null, false);
		tv = ((TextView) v.findViewById(R.id.offer));
		// The header is hidden, but its right text view is still wired below as the Info button.
		Header head = (Header) v.findViewById(R.id.header);
		head.setVisibility(View.GONE);
		head.setActivityAndTitle(getActivity(),
				"Loyalty Program");
		infoText = head.getRightTextView();
		infoText.setText("Info");
		fragmentlyt = ((LinearLayout) v.findViewById(R.id.fragment_lyt));

		imagesmain = ((LinearLayout) v.findViewById(R.id.imageslayout));
		images1 = ((LinearLayout) v.findViewById(R.id.images1));
		images2 = ((LinearLayout) v.findViewById(R.id.images2));
		images3 = ((LinearLayout) v.findViewById(R.id.images3));
		images4 = ((LinearLayout) v.findViewById(R.id.images4));
		images5 = ((LinearLayout) v.findViewById(R.id.images5));
		images6 = ((LinearLayout) v.findViewById(R.id.images6));
		images7 = ((LinearLayout) v.findViewById(R.id.images7));

		tv = ((TextView) v.findViewById(R.id.offer));
		slots.add(((Button) v.findViewById(R.id.i1)));
		slots.add( ((Button) v.findViewById(R.id.i2)));
		slots.add( ((Button) v.findViewById(R.id.i3)));
		slots.add( ((Button) v.findViewById(R.id.i4)));
		slots.add( ((Button) v.findViewById(R.id.i5)));
		slots.add( ((Button) v.findViewById(R.id.i6)));
		slots.add( ((Button) v.findViewById(R.id.i7)));
		slots.add( ((Button) v.findViewById(R.id.i8)));
		slots.add( ((Button) v.findViewById(R.id.i9)));
		slots.add( ((Button) v.findViewById(R.id.i10)));
		slots.add( ((Button) v.findViewById(R.id.i11)));
		slots.add( ((Button) v.findViewById(R.id.i12)));
		slots.add( ((Button) v.findViewById(R.id.i13)));
		slots.add( ((Button) v.findViewById(R.id.i14)));
		slots.add( ((Button) v.findViewById(R.id.i15)));
		slots.add( ((Button) v.findViewById(R.id.i16)));
		slots.add( ((Button) v.findViewById(R.id.i17)));
		slots.add( ((Button) v.findViewById(R.id.i18)));
		slots.add( ((Button) v.findViewById(R.id.i19)));
		slots.add( ((Button) v.findViewById(R.id.i20)));
		// Every slot gets the same handler. makeSlotsUnclickable() disables them all and
		// markPunchedCards() re-enables only the next free slot, so only that one reacts to a tap.
		for(int i=0;i<slots.size();i++){
			slots.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent ii = new Intent(context, MultiLoyaltyAuth.class);
					// The card position is saved under the key savefragpos before the auth screen
					// opens.
					Globals.savePreferences(context,"savefragpos",""+position);
					ii.putExtra("offer_id", offerid);
					// Request code 1 is the value onActivityResult checks for.
					startActivityForResult(ii, 1);
				}
			});
		}
		infoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.showIosAlert((Activity) context,
						"Loyalty",
						getResources().getString(R.string.loyalty_info));
			}
		});

		// setOnClickListener switches clickable back on, so disabling has to come after the
		// listener loop; markPunchedCards later enables a single slot.
		makeSlotsUnclickable();
		// context is set only here, after the listeners are attached; they read it only when
		// tapped.
		context = getActivity();
		SharedPreferences sp = context.getSharedPreferences("loyalty",
				Context.MODE_PRIVATE);
		// Without a stored user id, "0" is what SetUserPunch sends.
		userid = sp.getString("user_id", "0");
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for redemDialog, which finishes this activity.
		activity = getActivity();
	}

	private void makeSlotsUnclickable() {
		for(int i=0;i<slots.size();i++){
			slots.get(i).setClickable(false);
		}
	}

	/**
	 * Re-parses the same datalist entry in the background and redraws the card in onPostExecute;
	 * no network call is made.
	 */
	class ReloadCard extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... str) {
			try {

				Log.d("MainActivity", "doInBackground: str :"+position);
				Log.d("MainActivity", "doInBackground: in fragment "+datalist.get(position));
				// Any parse failure is caught below, leaving the punch fields at their previous
				// values.
				JSONObject js = new JSONObject(datalist.get(position));
				punch = js.getString("punch");
				offer = js.getString("offer");
				offerid = js.getString("offer_id");
				punch_req = js.getString("punch_req");
				prize = js.getString("prize");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			tv.setText(offer);
			try {
				// Integer.parseInt throws NumberFormatException on null or non-numeric text, so a
				// failed parse skips the redraw.
				pun = Integer.parseInt(punch);
				pun_req = Integer.parseInt(punch_req);

				layoutPunchCards();

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
            Log.d("MainActivity", "onPostExecute: fragment called");
		}

	}
	/**
	 * Same parsing as ReloadCard, but it runs on the calling thread and also sets the background and
	 * typeface.
	 */
	void pulldata(){
		try {

			Log.d("MainActivity", "doInBackground: str :"+position);
			Log.d("MainActivity", "doInBackground: in fragment "+datalist.get(position));
			JSONObject js = new JSONObject(datalist.get(position));
			punch = js.getString("punch");
			offer = js.getString("offer");
			offerid = js.getString("offer_id");
			punch_req = js.getString("punch_req");
			prize = js.getString("prize");

            Globals.log(null, "prize  :: "+prize);
            Globals.log(null, "offer  :: "+offer);
            Globals.log(null, "punch  :: "+punch);
            Globals.log(null, "punch_req  :: "+punch_req);

			// Checked in this order, so a prize naming both Services and Products gets the
			// services background; no match leaves the background unchanged.
			if (prize.contains("Services")) {
				fragmentlyt.setBackgroundResource(R.drawable.loyalty_services);
			} else if (prize.contains("Products")) {
				fragmentlyt.setBackgroundResource(R.drawable.loyalty_products);
			} else if (prize.contains("Latisse")) {
				fragmentlyt.setBackgroundResource(R.drawable.loyalty_latisse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The typeface is loaded from assets again on every call.
		Typeface type=
				Typeface.createFromAsset(getActivity().getAssets(), "AvantGarde_Book.ttf");
		tv.setTypeface(type);
		tv.setText(offer);
		// If punch or punch_req is missing, parseInt throws and layoutPunchCards is skipped,
		// leaving the slots as they were.
		try {
			pun = Integer.parseInt(punch);
			pun_req = Integer.parseInt(punch_req);
			layoutPunchCards();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}





	/**
	 * Reads the whole stream line by line and adds a newline after each line, so two lines "a" and
	 * "b" come back as "a\nb\n". A read error ends the loop and returns what was read so far; the
	 * stream is closed either way.
	 */
	public String generateString(InputStream stream) {

		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader rd = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();
		String myString;
		try {
			while ((myString = rd.readLine()) != null) {
				sb.append(myString + "\n");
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
	 * Asks for the authorization code. When the code is not blank and the device is online, it
	 * starts SetUserPunch; a blank entry only shows a toast as the dialog closes.
	 */
	private void alertDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle("Please enter the authorization code. The front desk can help you with the code.");

		// Set an EditText view to get user input
		final EditText input = new EditText(context);
		// Letters are capitalized as they are typed.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				auth_code = input.getText().toString();
				// trim() makes a code of only spaces count as empty, but the untrimmed text is
				// what gets sent.
				if (auth_code.trim().length() > 0) {
					InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

					if (Globals.haveInternet(context)) {
						new SetUserPunch().execute();
					} else {
						Utils.showIosAlertAndGoBack((Activity) context,
								"Loyalty",
								"Please check your internet connection and try again later.");
					}
				} else {
					Toast.makeText(
							context,
							"Please enter the authorization code. The front desk can help you with the code.",
							Toast.LENGTH_SHORT).show();
				}

			}

		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
			}
		});

		alert.show();

	}

	/**
	 * Posts the code to the server in the background and handles the reply on the UI thread.
	 */
	class SetUserPunch extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new CustomProgressDialog(context);
			pd.setMessage("Loading..");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();

			// The user id and the code are appended as path segments, each followed by a slash,
			// e.g. the base plus "12/ABC/".
			HttpPost httppost = new HttpPost(Globals.LOYALTY_SET_USER_PUNCH
					+ userid + "/" + auth_code + "/");

			Log.d("Trying to send", "Trying to send data");
			Globals.log(httppost.toString(), "Loyalty :");
			System.out.print(Globals.LOYALTY_SET_USER_PUNCH
					+ userid + "/" + auth_code + "/");
			HttpResponse response = null;

			try {

				response = httpclient.execute(httppost);

				InputStream stream = response.getEntity().getContent();

				String value = generateString(stream);

				Log.d("Server response", value);

				// The reply must be a JSON object with punch_equal, status and msg; a missing key
				// or a network error is caught and leaves the fields as they were.
				JSONObject js = new JSONObject(value);

				punch_equal = js.getString("punch_equal");
				punch_update_status = js.getString("status");
				punch_update_msg = js.getString("msg");


			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is closed before any result handling.
			pd.cancel();
			// Only a status of "true", in any letter case, counts as success.
			if (punch_update_status != null && punch_update_status
					.equalsIgnoreCase("true")) {
				// A punch_equal of "1" leads to the redemption dialog instead of a reload.
				if(punch_equal.equalsIgnoreCase("1"))
				{
					redemDialog();
				}
				else{
					Toast.makeText(
							context,
							"The punch has been approved!",
							Toast.LENGTH_LONG).show();
					new ReloadCard().execute();
				}
			}
			else{
				// On failure, the server's msg is shown.
				Toast.makeText(
						context,
						punch_update_msg,
						Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Tapping outside can't dismiss the dialog; its OK button finishes the host activity, so the
	 * user leaves the card.
	 */
	public void redemDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setMessage("You will receive a redemption code to your email address.");
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});

		alertDialog.show();

	}

	/**
	 * Shows as many rows of five as pun_req needs and, in the last row, only the slots past the
	 * full rows. For pun_req 8, row one gets all five slots, then i runs from 6 to 8 and shows
	 * children 0 to 2 of row two. Slots are only ever made visible here, never hidden. A pun_req
	 * above 20 matches no branch, so nothing is laid out or marked.
	 */
	private void layoutPunchCards() {

		// Up to five slots fit in row one, so rows two to seven are hidden.
		if (pun_req <= 5) {
			// first row

			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.GONE);
			imagesmain.getChildAt(2).setVisibility(View.GONE);
			imagesmain.getChildAt(3).setVisibility(View.GONE);
			imagesmain.getChildAt(4).setVisibility(View.GONE);
			imagesmain.getChildAt(5).setVisibility(View.GONE);
			imagesmain.getChildAt(6).setVisibility(View.GONE);

			for (int i = 0; i < pun_req; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
			}

			markPunchedCards();

		} else if (pun_req <= 10) {
			// first two rows

			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
			}

			// i counts slots from 6, so child i-6 is the position in row two.
			for (int i = 6; i <= pun_req; i++) {
				images2.getChildAt(i - 6).setVisibility(View.VISIBLE);
			}

			check = 1;

			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(2).setVisibility(View.GONE);
			imagesmain.getChildAt(3).setVisibility(View.GONE);

			markPunchedCards();

		} else if (pun_req <= 15) {
			// first three rows

			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
			}

			// For pun_req 13, i runs from 11 to 13 and shows children 0 to 2 of row three.
			for (int i = 11; i <= pun_req; i++) {
				images3.getChildAt(i - 11).setVisibility(View.VISIBLE);
				if (i == pun_req) {
					break;
				}
			}

			check = 2;

			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(2).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(3).setVisibility(View.GONE);

			markPunchedCards();

		} else if (pun_req <= 20) {
			// four rows

			imagesmain.getChildAt(0).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(1).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(2).setVisibility(View.VISIBLE);
			imagesmain.getChildAt(3).setVisibility(View.VISIBLE);

			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
				images3.getChildAt(i).setVisibility(View.VISIBLE);
			}

			// For pun_req 18, children 0 to 2 of row four are shown.
			for (int i = 16; i <= pun_req; i++) {
				images4.getChildAt(i - 16).setVisibility(View.VISIBLE);
				if (i == pun_req) {
					break;
				}
			}

			check = 3;

			markPunchedCards();

		}

	}

	/**
	 * Gives the first pun slots the card_icon background and leaves only the next free slot
	 * clickable. For pun 3, children 0 to 2 of row one get the icon and child 3 is enabled; for
	 * pun 0, nothing is marked and child 0 is enabled.
	 */
	private void markPunchedCards() {

		if (pun <= 5) {
			for (int i = 0; i < pun; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}
			// A full first row moves the next slot to the start of row two.
			if(pun==5){
				makeSlotsUnclickable();
				images2.getChildAt(0).setClickable(true);
			}else{
				makeSlotsUnclickable();
				images1.getChildAt(pun).setClickable(true);
			}
		} else if (pun <= 10) {
			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}
			// Punch 6 is child 0 of row two, so pun 8 marks children 0 to 2.
			for (int i = 6; i <= pun; i++) {
				images2.getChildAt(i - 6).setVisibility(View.VISIBLE);
				images2.getChildAt(i - 6).setBackgroundResource(R.drawable.card_icon);
			}
			makeSlotsUnclickable();
			// The next free slot is child pun-5 of row two, so pun 8 gives child 3. At pun 10 the
			// row is full, so the first slot of row three is enabled instead.
			if(pun==6){
				images2.getChildAt(1).setClickable(true);
			}else if(pun==10){
				images3.getChildAt(0).setClickable(true);
			} else{
				images2.getChildAt(pun-5).setClickable(true);
			}
		} else if (pun <= 15) {
			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}
			for (int i = 11; i <= pun; i++) {
				images3.getChildAt(i - 11).setVisibility(View.VISIBLE);
				images3.getChildAt(i - 11).setBackgroundResource(R.drawable.card_icon);
			}
			makeSlotsUnclickable();
			// Same pattern as row two: pun 13 enables child 3, and pun 15 moves on to the first
			// slot of row four.
			if(pun==11){
				images3.getChildAt(1).setClickable(true);
			}else if(pun==15){
				images4.getChildAt(0).setClickable(true);
			} else{
				images3.getChildAt(pun-10).setClickable(true);
			}

		} else if (pun <= 20) {
			for (int i = 0; i < 5; i++) {
				images1.getChildAt(i).setVisibility(View.VISIBLE);
				images1.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
				images2.getChildAt(i).setVisibility(View.VISIBLE);
				images2.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
				images3.getChildAt(i).setVisibility(View.VISIBLE);
				images3.getChildAt(i).setBackgroundResource(R.drawable.card_icon);
			}
			for (int i = 16; i <= pun; i++) {
				images4.getChildAt(i - 16).setVisibility(View.VISIBLE);
				images4.getChildAt(i - 16).setBackgroundResource(R.drawable.card_icon);
			}
			makeSlotsUnclickable();
			// At 20 punches every slot is used, so none is enabled; pun 16 enables child 1.
			if(pun!=20)
			images4.getChildAt(pun-15).setClickable(true);
		}
		// Requests a redraw of the rows container.
		imagesmain.invalidate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the slot click. Result "1" opens the redemption dialog and "2"
		// redraws the card when online; any other result does nothing.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				if (result.equals("1")) {
					redemDialog();
				} else if (result.equals("2")) {
					if(Globals.haveInternet(context)) {
						new ReloadCard().execute();
					} else {
						Utils.showIosAlertAndGoBack((Activity) context, "Loyalty", "Please check your internet connection and try again later.", false);
					}
				}
			}
		}
	}

@Override
public void onResume() {
	super.onResume();
	// The arguments are read again on every resume, so the card is re-parsed each time the
	// fragment comes back into view, including after the auth screen.
	if(Globals.haveInternet(context)) {
		position = getArguments().getInt("data");
		datalist = getArguments().getStringArrayList("arraylist");
		pulldata();
        Log.d("MainActivity", "onResume: fragment calling");
	} else {
		// When offline, the alert is shown and no card data is loaded.
		Utils.showIosAlertAndGoBack((Activity) context, "Loyalty", "Please check your internet connection and try again later.", false);
	}
}
}
