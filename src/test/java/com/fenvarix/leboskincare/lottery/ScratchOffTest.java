/*
 * Tests the scratch-off lottery: one play per device per day, one win among two plays, claiming a
 * gift, the paint view that clears the cover, and the network helper the screens use. Each play
 * poses as a device of its own by writing a random ANDROID_ID. A play runs in order: the screen
 * starts, the trail answer sets callWebService, a scratch on paintView sends the check, and the
 * answer lands in label and claim. NATIVE graphics mode makes bitmap drawing real, so pixel values
 * can be read back.
 */
package com.fenvarix.leboskincare.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.constants.NetworkGlobals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchOffTest extends AppTest {

	private static void newDevice() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// A random suffix gives each call a fresh device ID, so plays from earlier tests don't
		// count against this one.
		Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
	}

	/** Opens Scratch Off as a device of its own and waits for the trail answer. */
	private ScratchOff openAsNewDevice() {
		newDevice();
		final ScratchOff screen = start(ScratchOff.class, null);
		waitUntil(() -> screen.callWebService);
		return screen;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds a single-pointer event at (x, y) with equal down and event times and no meta
		// state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Scratches the card and waits for the check's answer in the label. */
	private static void scratch(final ScratchOff screen) {
		// A press followed by a 50 px move to the right is the scratch after which the label is
		// awaited.
		touch(screen.paintView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(screen.paintView, MotionEvent.ACTION_MOVE, 60, 10);
		waitUntil(() -> screen.label.getText().length() > 0);
	}

	@Test
	public void aDevicePlaysOnceADay() throws Exception {
		newDevice();
		Runnable trail = holdBackgroundTasks();
		ScratchOff screen = start(ScratchOff.class, null);
		// Opening the screen stores today's date, in yyyy-MM-dd form, under lotteryDate.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
				Globals.loadPreferences(screen, "lotteryDate"));
		// Scratched before the trail answer is in: the check goes when it comes.
		touch(screen.paintView, MotionEvent.ACTION_DOWN, 10, 10);
		// The trail request is let through only now. The label filling shows that the delayed
		// check still ran.
		trail.run();
		waitUntil(() -> screen.label.getText().length() > 0);
		// A second start on the same device and day gets the message_played alert and never sets
		// callWebService.
		ScratchOff again = start(ScratchOff.class, null);
		AlertDialog refused = awaitAlert(backendData().getJSONObject("lottery").getString("message_played"));
		assertFalse(again.callWebService);
		clickOk(refused);
		// Pressing OK on the refusal closes the screen.
		assertTrue(again.isFinishing());
	}

	@Test
	public void oneOfTwoPlaysWinsAndTheOtherShowsTheMessage() throws Exception {
		ScratchOff first = openAsNewDevice();
		scratch(first);
		ScratchOff second = openAsNewDevice();
		scratch(second);
		// Which of the two plays wins is not fixed, so the winner is whichever one shows claim.
		ScratchOff winner = first.claim.getVisibility() == View.VISIBLE ? first : second;
		ScratchOff loser = winner == first ? second : first;
		JSONObject lottery = backendData().getJSONObject("lottery");
		assertEquals(View.VISIBLE, winner.claim.getVisibility());
		assertTrue(winner.label.getText().toString().startsWith("Congratulations!! You won \n"));
		// The label's second line is the gift name, which must appear as a quoted string in the
		// backend's gifts array.
		String gift = winner.label.getText().toString().split("\n")[1];
		assertTrue(lottery.getJSONArray("gifts").toString().contains("\"" + gift + "\""));
		// The winner gets a six-character code.
		assertEquals(6, winner.randomCode.length());
		assertEquals(View.GONE, loser.claim.getVisibility());
		assertEquals(lottery.getString("message_lost"), loser.label.getText().toString());
	}

	private ScratchOff winningScreen() {
		// Tries up to two fresh-device plays, relying on one of any two plays winning, as the test
		// above checks.
		for (int play = 0; play < 2; play++) {
			ScratchOff screen = openAsNewDevice();
			scratch(screen);
			if (screen.claim.getVisibility() == View.VISIBLE) {
				return screen;
			}
		}
		throw new AssertionError("two plays in a row did not win");
	}

	private static void claimAs(ScratchOff screen, String name, String email) {
		// claim2 opens the claim popup, which is then the latest AlertDialog.
		screen.claim2.performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Claim your Gift", shadowOf(popup).getTitle().toString());
		((EditText) popup.findViewById(R.id.username)).setText(name);
		((EditText) popup.findViewById(R.id.emailAddr)).setText(email);
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aWinnerClaimsTheGiftOnce() {
		ScratchOff screen = winningScreen();
		// An empty email is refused with the fields alert.
		claimAs(screen, "Ann", "");
		awaitAlert("Please enter all the fields");
		claimAs(screen, "Ann", "ann@example.com");
		clickOk(awaitAlert("Congratulations. The voucher code has been emailed to you."));
		assertTrue(screen.isFinishing());
		// Claiming again after a success gets the error alert, so a win can be claimed once.
		claimAs(screen, "Ann", "ann@example.com");
		awaitAlert("Error occured. Please try again later.");
	}

	@Test
	public void strokesClearTheScratchImageAlongTheirPath() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaintView card = new PaintView(activity);
		activity.setContentView(card);
		// Measuring and laying out at 400 by 400 lets the view create canvasOnTop, which the test
		// waits for.
		card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		card.layout(0, 0, 400, 400);
		waitUntil(() -> card.canvasOnTop != null);
		touch(card, MotionEvent.ACTION_DOWN, 20, 50);
		touch(card, MotionEvent.ACTION_MOVE, 380, 50);
		touch(card, MotionEvent.ACTION_UP, 380, 50);
		Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(drawn));
		// Midway along the stroke at y 50, the pixel's alpha is 0, so the stroke cleared the cover
		// there.
		assertEquals(0, Color.alpha(drawn.getPixel(200, 50)));
		// A pixel 300 px below the stroke keeps its fixed opaque value, so only the stroke's path
		// is cleared.
		assertEquals(0xFFB0B0B0, drawn.getPixel(200, 350));
	}

	@Test
	public void requestsBroadcastTheirBodyAndAFailureAlerts() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> received = new ArrayList<String>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast adds its message extra to received, so the list's size counts the
				// broadcasts.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				received.add(intent.getStringExtra("message"));
			}
		};
		// Request type 1 fetches the terms URL. The message broadcast is the body with two
		// newlines appended, as the endsWith check shows.
		new NetworkGlobals.PerformAsyncTaskProcess(1, activity, "https://backend.example/API/terms/" + Globals.SALON_ID,
				null, null, "terms", receiver, false).execute();
		waitUntil(() -> received.size() == 1);
		assertEquals(backendData().getString("terms"), new JSONObject(received.get(0)).getString("terms"));
		assertTrue(received.get(0).endsWith("}\n\n"));

		// postParams sends the name-value pairs to the referral URL and returns the body, which
		// must parse with a true status.
		String posted = NetworkGlobals.postParams(Globals.URL_REFERAL_GET_REFID, new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("name", "Ann"), new BasicNameValuePair("email", "ann@example.com"))));
		assertTrue(new JSONObject(posted).getBoolean("status"));

		// Port 1 makes the connection fail. The network alert appears, and a broadcast still
		// follows whose message is only the two newlines.
		new NetworkGlobals.PerformAsyncTaskProcess(1, activity, "https://backend.example:1/API/terms/" + Globals.SALON_ID,
				null, null, "terms", receiver, false).execute();
		awaitAlert("Please check your network connection and try again.");
		waitUntil(() -> received.size() == 2);
		assertEquals("\n\n", received.get(1));
	}
}
