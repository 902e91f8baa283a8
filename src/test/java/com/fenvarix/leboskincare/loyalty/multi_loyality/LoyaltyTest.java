/*
 * Covers the loyalty program from sign-up to redemption: the register form's checks, the stored
 * customer id, the pager of offer cards, the code screen and QR scanning. register() signs up a
 * customer with a random email and returns the intent that opens MultiLoyality, which later tests
 * start. A punch runs in a fixed order. A free slot opens MultiLoyaltyAuth for a result, a valid
 * code finishes that screen with a result, and the result is fed back to the program, which
 * redraws the card. Cards are read through PunchCardTest.slots.
 */
package com.fenvarix.leboskincare.loyalty.multi_loyality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.leboskincare.AppTest;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ScannerActivity;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.loyalty.LoyaltyRegister;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.UUID;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoyaltyTest extends AppTest {

	private static void fill(Activity screen, String name, String email, String phone, String zip) {
		((EditText) screen.findViewById(R.id.username)).setText(name);
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		((EditText) screen.findViewById(R.id.zip)).setText(zip);
		screen.findViewById(R.id.register).performClick();
	}

	@Test
	public void registrationChecksEachFieldInOrderAndKeepsWhatWasTyped() {
		LoyaltyRegister form = start(LoyaltyRegister.class, null);
		// Each call fixes the earlier field and breaks the next, so the toasts show the check
		// order: name, email, phone, zip. A name of a single space counts as empty.
		fill(form, " ", "ann@example.com", "555-123-4567", "62701");
		assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
		fill(form, "Ann", "ann@example", "555-123-4567", "62701");
		assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
		fill(form, "Ann", "ann@example.com", "555-12", "62701");
		assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
		fill(form, "Ann", "ann@example.com", "555-123-4567", "627");
		assertEquals("Please enter valid zip code", ShadowToast.getTextOfLatestToast());
		// No attempt passed every check, so nothing was started.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		// A fresh form shows what the refused attempts last entered for name, email and phone.
		LoyaltyRegister again = start(LoyaltyRegister.class, null);
		assertEquals("Ann", text(again.getWindow().getDecorView(), R.id.username));
		assertEquals("ann@example.com", text(again.getWindow().getDecorView(), R.id.email));
		assertEquals("555-123-4567", text(again.getWindow().getDecorView(), R.id.phone));
	}

	/** Registers a new customer through the form and returns the program screen it opens. */
	private static Intent register() {
		LoyaltyRegister form = start(LoyaltyRegister.class, null);
		// A random email makes each sign-up a new customer.
		fill(form, "Ann", "ann-" + UUID.randomUUID() + "@example.com", "555-123-4567", "62701");
		Intent program = awaitStarted(form);
		assertEquals(MultiLoyality.class.getName(), program.getComponent().getClassName());
		return program;
	}

	@Test
	public void registeringStoresTheCustomerAndOpensTheProgram() {
		register();
		String userId = RuntimeEnvironment.getApplication().getSharedPreferences("loyalty", 0).getString("user_id", "");
		// The stored user_id is digits only and equals slc_id in Globals' preferences.
		assertTrue(userId.matches("\\d+"));
		assertEquals(userId, Globals.loadPreferences(RuntimeEnvironment.getApplication(), "slc_id"));
		LoyaltyRegister again = start(LoyaltyRegister.class, null);
		// Once a customer is stored, opening the form again finishes it and goes straight to the
		// program.
		assertTrue(again.isFinishing());
		assertEquals(MultiLoyality.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	/** The page of the offer with this text, once the pager shows both offers. */
	private static View page(final ViewPager pager, String offer) {
		// Waits until the adapter reports two offers and both pages exist as pager children.
		waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are found by their offer text rather than by child position.
			if (text(pager.getChildAt(i), R.id.offer).equals(offer)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + offer);
	}

	@Test
	public void programShowsAPagePerOfferWithItsCard() throws Exception {
		MultiLoyality program = start(MultiLoyality.class, register());
		JSONObject offer = backendData().getJSONArray("loyalty_offers").getJSONObject(0);
		View card = page((ViewPager) program.findViewById(R.id.viewpager), offer.getString("offer"));
		// A new customer's card has five slots, with only the first free slot clickable.
		assertEquals("o....", PunchCardTest.slots(card));
		// The card background is a bitmap whose pixel at (1, 1) is #F4C2D7.
		assertEquals(Color.parseColor("#F4C2D7"), ((BitmapDrawable) card.findViewById(R.id.fragment_lyt).getBackground()).getBitmap().getPixel(1, 1));
		// The indicator has one dot per offer, two here.
		assertEquals(2, ((CircleIndicator) program.findViewById(R.id.indicator)).getChildCount());
		((ViewGroup) program.findViewById(R.id.header)).getChildAt(2).performClick();
		// Clicking the header's third child brings up the loyalty_info alert.
		awaitAlert(program.getString(R.string.loyalty_info));
		// While connections fail, starting the program alerts and then closes on OK.
		whileConnectionsFail(() -> {
			MultiLoyality offline = start(MultiLoyality.class, null);
			clickOk(awaitAlert("Please check your internet connection and try again later."));
			assertTrue(offline.isFinishing());
		});
	}

	private static Activity authorize(Intent auth, String code) {
		MultiLoyaltyAuth screen = start(MultiLoyaltyAuth.class, auth);
		((EditText) screen.findViewById(R.id.editText1)).setText(code);
		screen.findViewById(R.id.button1).performClick();
		return screen;
	}

	@Test
	public void authorizedPunchesFillTheCardUntilItIsRedeemed() throws Exception {
		// A controller is kept so the program can be paused and resumed around receiving the
		// result, as it would be while another screen is on top.
		ActivityController<MultiLoyality> controller = Robolectric.buildActivity(MultiLoyality.class, register()).setup();
		MultiLoyality program = controller.get();
		ViewPager pager = program.findViewById(R.id.viewpager);
		JSONObject offer = backendData().getJSONArray("loyalty_offers").getJSONObject(0);
		View card = page(pager, offer.getString("offer"));
		card.findViewById(R.id.i1).performClick();
		// The free slot starts MultiLoyaltyAuth for a result, carrying the offer's offer_id.
		Intent auth = shadowOf(program).getNextStartedActivityForResult().intent;
		assertEquals(offer.getString("offer_id"), auth.getStringExtra("offer_id"));

		// A code of only spaces gets the prompt toast.
		authorize(auth, "  ");
		assertEquals("Please enter the authorization code. The front desk can help you with the code.",
				ShadowToast.getTextOfLatestToast());
		authorize(auth, "WRONG");
		awaitAlert("Code not valid");
		final Activity approved = authorize(auth, offer.getString("code"));
		// The right code finishes the screen once its request answers.
		waitUntil(approved::isFinishing);
		assertEquals("The punch has been approved!", ShadowToast.getTextOfLatestToast());
		// After the first approved punch the result extra is "2". After the last punch it is "1",
		// and the program then shows the redemption alert.
		assertEquals("2", shadowOf(approved).getResultIntent().getStringExtra("result"));
		controller.pause();
		shadowOf(program).receiveResult(auth, Activity.RESULT_OK, shadowOf(approved).getResultIntent());
		controller.resume();
		// The card, found again by its offer text, now shows one punched slot and the next slot
		// clickable.
		waitUntil(() -> PunchCardTest.slots(page(pager, "Five facials and the next one is free")).equals("xo..."));

		Activity last = null;
		// Counting from 2 to punch_req adds the remaining punches. For example, punch_req 5 means
		// four more approvals, each on a new screen started from the same auth intent.
		for (int punch = 2; punch <= offer.getInt("punch_req"); punch++) {
			final Activity screen = authorize(auth, offer.getString("code"));
			waitUntil(screen::isFinishing);
			last = screen;
		}
		// Only the last screen's result is passed back to the program.
		assertEquals("1", shadowOf(last).getResultIntent().getStringExtra("result"));
		shadowOf(program).receiveResult(auth, Activity.RESULT_OK, shadowOf(last).getResultIntent());
		clickOk(awaitAlert("You will receive a redemption code to your email address."));
		assertTrue(program.isFinishing());
	}

	private static Bitmap qrCode(String text) throws Exception {
		// zxing encodes the text into a 200 by 200 matrix. Each set cell becomes a black pixel and
		// each other cell a white one, stored row by row at index y * 200 + x.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
	}

	/** Scans a picture the camera app hands back and returns the scanner's result to the auth screen. */
	private static void scan(MultiLoyaltyAuth auth, Bitmap picture) {
		auth.findViewById(R.id.scan).performClick();
		// The scan button opens ScannerActivity for a result. It in turn asks the camera through
		// ACTION_IMAGE_CAPTURE.
		Intent scanner = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		ScannerActivity camera = start(ScannerActivity.class, scanner);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera's answer is faked with the bitmap under "data", the extra where a capture
		// returns its thumbnail.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(camera.isFinishing());
		// The scanner's result code and intent are passed on unchanged to the auth screen.
		shadowOf(auth).receiveResult(scanner, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void scanningAQrCodeFillsTheCode() throws Exception {
		// Permissions are granted up front so the scan path is not stopped by a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MultiLoyaltyAuth auth = start(MultiLoyaltyAuth.class, new Intent().putExtra("offer_id", "1"));
		scan(auth, qrCode("FACE5"));
		assertEquals("FACE5", text(auth.getWindow().getDecorView(), R.id.editText1));
		((EditText) auth.findViewById(R.id.editText1)).setText("");
		// An all-transparent bitmap holds no code: a toast says so and the field stays empty.
		scan(auth, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		assertEquals("No code found", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(auth.getWindow().getDecorView(), R.id.editText1));
	}
}
