/*
 * Shows terms and conditions text fetched from the server, using the about-us layout. onCreate
 * sets up the header and footer and hides the two about-us buttons. It then starts GetTerms, which
 * downloads the response for Globals.SALON_ID in the background and, back on the UI thread, puts
 * its "terms" field into the content view.
 */
package com.fenvarix.leboskincare.integration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ServerMethod;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditions extends Activity implements OnClickListener {

	Button newsletterButton, ourTeamButton;
	String terms;
	TextView content;
	Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		ctx = this;
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "Terms & Conditions");
		ourTeamButton = (Button) findViewById(R.id.ourteam);
		newsletterButton = (Button) findViewById(R.id.newsletter);
		// The about-us layout is reused, so its team and newsletter buttons are hidden instead of
		// being removed from the layout.
		newsletterButton.setVisibility(View.GONE);
		ourTeamButton.setVisibility(View.GONE);
		content = (TextView) findViewById(R.id.content);
		content.setTextColor(Color.WHITE);
		Footer footerView = (Footer) findViewById(R.id.footer);
		footerView.setActivity(this);
		// Started last, so content is already assigned when onPostExecute writes to it.
		new GetTerms().execute();

	}

	@Override
	public void onClick(View v) {

	}

	class GetTerms extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String response = ServerMethod
					.getSourceCode("https://backend.example/API/terms/"
							+ Globals.SALON_ID);

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A response that is not a JSON object with a "terms" string ends in the catch,
				// and the text view keeps whatever the layout gave it.
				JSONObject obj = new JSONObject(result);
				content.setText(obj.getString("terms"));
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

}
