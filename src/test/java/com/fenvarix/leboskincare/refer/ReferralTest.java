/*
 * Drives the referral screens under Robolectric: ReferMain's buttons, the shareable link in
 * ReferFriend, voucher entry and scanning in ReferAdd, the voucher list in ReferMy, the
 * referred-friends list and the ReferForm invitation. Screens are started through AppTest helpers
 * and their fields are filled by view id. Each click is then checked against the alert, toast or
 * next-started Intent it produces. Vouchers are kept by ReferGlobals in the REFER_VOUCHERS
 * preference as one comma-separated string, which the last test reads directly. Where a test needs
 * a fresh email it adds a random UUID, so no referrals or ids from other tests are tied to that
 * address.
 */
package com.fenvarix.leboskincare.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ScannerActivity;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.webview.WebviewLoad;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferralTest extends AppTest {

	/**
	 * Application context shared by the clipboard and preference checks.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the text directly on the field, with no typing or focus changes simulated.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void mainButtonsOpenTheirScreens() {
		ReferMain main = start(ReferMain.class, null);
		// The two arrays are paired by index: buttons[i] must open screens[i].
		int[] buttons = { R.id.refer_friend, R.id.refer_add, R.id.refer_rewards };
		Class<?>[] screens = { ReferFriend.class, ReferAdd.class, ReferMy.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void theReferralLinkIsSharedAndCopied() {
		ReferFriend friend = start(ReferFriend.class, null);
		// Validation is checked step by step: a one-letter name fails even with a well-formed
		// email, and once the name passes, " a@b " fails as an email.
		type(friend, R.id.et_nickname, "A");
		type(friend, R.id.et_email_address, "ann@example.com");
		friend.findViewById(R.id.share).performClick();
		awaitAlert("Please enter your name");
		type(friend, R.id.et_nickname, "Ann");
		type(friend, R.id.et_email_address, " a@b ");
		friend.findViewById(R.id.share).performClick();
		awaitAlert("Please enter your email address");

		type(friend, R.id.et_email_address, "ann-" + UUID.randomUUID() + "@example.com");
		friend.findViewById(R.id.share).performClick();
		Intent share = awaitStarted(friend);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The link is taken as the last line of the shared text.
		String link = text.substring(text.lastIndexOf('\n') + 1);
		assertTrue(link.startsWith(Globals.URL_REFERAL_LINK));
		// The id after the link prefix is Base64 decoded three times in a row and must then read
		// as SALON_ID, a hyphen and digits; the decoded id is the assertion message, so a failure
		// shows it.
		String id = link.substring(Globals.URL_REFERAL_LINK.length());
		for (int i = 0; i < 3; i++) {
			id = new String(Base64.getDecoder().decode(id));
		}
		assertTrue(id, id.matches(Globals.SALON_ID + "-\\d+"));

		// Copying is checked against the same link that was shared.
		friend.findViewById(R.id.copyLink).performClick();
		awaitAlert("The link has been copied to the clipboard.");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		friend.findViewById(R.id.currentProgram).performClick();
		Intent info = nextStarted(friend);
		assertEquals(WebviewLoad.class.getName(), info.getComponent().getClassName());
		assertEquals(Globals.URL_REFERRAL_INFO, info.getStringExtra("url"));
	}

	/**
	 * Each call starts a fresh ReferAdd, so every attempt begins with an empty screen; the caller
	 * checks the alert that follows.
	 */
	private static ReferAdd addVoucher(String code) {
		ReferAdd add = start(ReferAdd.class, null);
		type(add, R.id.editText1, code);
		add.findViewById(R.id.button1).performClick();
		return add;
	}

	@Test
	public void aVoucherIsCheckedWithTheBackendAndStoredOnce() {
		// Each code expects its own alert. WEL fails the code check and SPRING25 is refused as
		// invalid or redeemed. WELCOME10 is accepted, stored once and closes the screen, and
		// adding it a second time is refused.
		addVoucher("WEL");
		awaitAlert("Please enter a valid vocher code to continue");
		addVoucher("SPRING25");
		awaitAlert("This voucher code is invalid or has been redeemed");
		ReferAdd add = addVoucher("WELCOME10");
		clickOk(awaitAlert("The voucher has been successfully added. It is available in My Rewards section"));
		assertTrue(add.isFinishing());
		assertEquals(Arrays.asList("WELCOME10"), ReferGlobals.getGiftcards(app));
		addVoucher("WELCOME10");
		awaitAlert("This voucher has already been added");
	}

	@Test
	public void scanningFillsTheVoucherCode() {
		// Camera and storage permissions are granted beforehand, so the scan click does not wait
		// on a permission request before starting the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ReferAdd add = start(ReferAdd.class, null);
		add.findViewById(R.id.scan).performClick();
		Intent scanner = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanner's result is fed back as if it had returned FRIEND15, which ReferAdd must put
		// into editText1.
		shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", "FRIEND15"));
		assertEquals("FRIEND15", text(add.getWindow().getDecorView(), R.id.editText1));
	}

	@Test
	public void myRewardsListsTheVouchersAndRemovesThem() {
		ReferGlobals.addGiftcard(app, "WELCOME10");
		ReferGlobals.addGiftcard(app, "FRIEND15");
		ReferMy my = start(ReferMy.class, null);
		ListView list = (ListView) awaitRows((ListView) my.findViewById(R.id.listView1), 2);
		// Rows are clicked by position. After WELCOME10 is removed, FRIEND15 moves to position 0,
		// so the second click at 0 with a null view removes it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WELCOME10", shadowOf(remove).getTitle().toString());
		clickOk(remove);
		assertEquals(Arrays.asList("FRIEND15"), ReferGlobals.getGiftcards(app));
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, list.getAdapter().getCount());
		// Once the last voucher is gone, an alert says there are none.
		awaitAlert("You have no vouchers yet. Add one through Add my referral.");
	}

	/** Opens the referred list from ReferMain, answering the email prompt with email when it comes. */
	private static ReferMain referredList(String email) {
		ReferMain main = start(ReferMain.class, null);
		main.findViewById(R.id.refer_friendlist).performClick();
		// Tests pass null after reviewEmail has been stored, when no prompt is expected.
		if (email != null) {
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(prompt).getView()).setText(email);
			clickOk(prompt);
		}
		return main;
	}

	@Test
	public void theReferredListAsksForAnEmailFirst() {
		// "ann@" is rejected with a toast. A full unique address is then accepted, saved as
		// reviewEmail and has no referrals yet.
		referredList("ann@");
		assertEquals("Please enter valid email address.", ShadowToast.getTextOfLatestToast());
		String email = "ann-" + UUID.randomUUID() + "@example.com";
		referredList(email);
		awaitAlert("You have not referred any friends yet.");
		assertEquals(email, Globals.loadPreferences(RuntimeEnvironment.getApplication(), "reviewEmail"));
		// Since reviewEmail is saved above, no prompt comes, and inside whileConnectionsFail the
		// request for the list is expected to end in "Please try again later".
		whileConnectionsFail(() -> {
			referredList(null);
			awaitAlert("Please try again later");
		});
	}

	@Test
	public void theReferFormSendsAndTheFriendIsListed() {
		String email = "ann-" + UUID.randomUUID() + "@example.com";
		ReferForm form = start(ReferForm.class, null);
		// On the second try both f_email and f_message are empty, yet the friend's-email toast
		// appears, so the email is checked before the message.
		form.findViewById(R.id.send).performClick();
		assertEquals("Please enter first name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.tv_name, "Ann");
		type(form, R.id.tv_phone, "555-123-4567");
		type(form, R.id.tv_email, email);
		type(form, R.id.f_name, "Bea");
		form.findViewById(R.id.send).performClick();
		assertEquals("Please enter friend's email address", ShadowToast.getTextOfLatestToast());
		type(form, R.id.f_email, "bea@example.com");
		type(form, R.id.f_message, "Come along!");
		form.findViewById(R.id.send).performClick();
		clickOk(awaitAlert("Thank you! Bea has been invited."));
		assertTrue(form.isFinishing());

		// Storing the form's sender email as reviewEmail skips the prompt, so the list is
		// requested for the address that sent the invitation.
		Globals.savePreferences(RuntimeEnvironment.getApplication(), "reviewEmail", email);
		ReferMain main = referredList(null);
		Intent list = awaitStarted(main);
		assertEquals(ReferedFriendList.class.getName(), list.getComponent().getClassName());
		ReferedFriendList friends = start(ReferedFriendList.class, list);
		ListView rows = (ListView) awaitRows((ListView) friends.findViewById(R.id.listView1), 1);
		// Each friend row is one text1 string of name, email, today's date in ISO form such as
		// 2024-05-01, the redeemed flag and the source, joined by newlines.
		assertEquals("Bea\nbea@example.com\nAdded on: " + LocalDate.now() + "\nRedeemed: No\nSource: Refer form",
				text(rows.getChildAt(0), android.R.id.text1));
	}

	@Test
	public void vouchersAreStoredCommaSeparatedWithoutDuplicates() {
		// addGiftcard returns 1 when it adds the code and 0 for a duplicate, which leaves the
		// stored string unchanged.
		assertEquals(1, ReferGlobals.addGiftcard(app, "A1"));
		assertEquals("A1", Globals.loadPreferences(app, "REFER_VOUCHERS"));
		assertEquals(0, ReferGlobals.addGiftcard(app, "A1"));
		assertEquals(1, ReferGlobals.addGiftcard(app, "B2"));
		assertEquals("A1,B2", Globals.loadPreferences(app, "REFER_VOUCHERS"));
		assertEquals(Arrays.asList("A1", "B2"), ReferGlobals.getGiftcards(app));
		ReferGlobals.removeGiftcard(app, "A1");
		assertEquals(Arrays.asList("B2"), ReferGlobals.getGiftcards(app));
		ReferGlobals.removeGiftcard(app, "B2");
		// Removing the last code leaves an empty string stored rather than no value.
		assertEquals("", Globals.loadPreferences(app, "REFER_VOUCHERS"));
		assertTrue(ReferGlobals.getGiftcards(app).isEmpty());
	}
}
