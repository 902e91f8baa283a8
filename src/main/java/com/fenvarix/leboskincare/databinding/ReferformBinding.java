/*
 * Looks up the referral form's input fields and send control once from a root view. It exposes the
 * fields for ReferForm to read and routes the send tap to ReferForm.Send.
 */
package com.fenvarix.leboskincare.databinding;

import android.view.View;
import android.widget.EditText;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.refer.ReferForm;

/**
 * The binding of layout referform, written by hand as the binding compiler would generate it.
 */
public class ReferformBinding {

	public final EditText tvName, tvPhone, tvEmail, fName, fEmail, fMessage;
	private final View send;

	public ReferformBinding(View root) {
		tvName = (EditText) root.findViewById(R.id.tv_name);
		tvPhone = (EditText) root.findViewById(R.id.tv_phone);
		tvEmail = (EditText) root.findViewById(R.id.tv_email);
		fName = (EditText) root.findViewById(R.id.f_name);
		fEmail = (EditText) root.findViewById(R.id.f_email);
		fMessage = (EditText) root.findViewById(R.id.f_message);
		send = root.findViewById(R.id.send);
	}

	/**
	 * Until this is called the send control has no listener, so taps do nothing; calling it again
	 * replaces the form the tap goes to.
	 */
	public void setReferForm(final ReferForm referForm) {
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				referForm.Send();
			}
		});
	}
}
