/*
 * Callback pair a dialog uses to report which of its two buttons was pressed.
 */
package com.fenvarix.leboskincare.interfaces;

public interface CustomDialogButtonClicksListener {

	void positiveButtonClick();
	void negativeButtonClick();
	
}
