/*
 * Plain holder of one referred person's details; every field is a string, including the date added
 * and the redeemed state, and ReferedFriendList prints them as they are.
 */
package com.fenvarix.leboskincare.refer;

/**
 * One person the user referred, as the referred-friends list gives it.
 */
public class ReferObj {

	/**
	 * Each field starts null until set; a null shows as "null" in ReferedFriendList's rows.
	 */
	private String redeem, addedon, refered_email, refered_name, source;

	public String getRedeem() {
		return redeem;
	}

	public void setRedeem(String redeem) {
		this.redeem = redeem;
	}

	public String getAddedon() {
		return addedon;
	}

	public void setAddedon(String addedon) {
		this.addedon = addedon;
	}

	public String getRefered_email() {
		return refered_email;
	}

	public void setRefered_email(String refered_email) {
		this.refered_email = refered_email;
	}

	public String getRefered_name() {
		return refered_name;
	}

	public void setRefered_name(String refered_name) {
		this.refered_name = refered_name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
