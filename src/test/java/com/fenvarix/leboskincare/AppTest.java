package com.fenvarix.leboskincare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the app's tests: the app runs in Robolectric against the stand-in backend, which the
 * README's test command starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setUpPicasso() {
		// The host creates manifest providers; Robolectric does not.
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	/** The stand-in backend's data file. */
	protected static JSONObject backendData() throws Exception {
		// The path is relative to the working directory the tests run from.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/salon-data.json")), "UTF-8"));
	}

	/** Runs the main looper until condition holds; background work (AsyncTask, network) goes on meanwhile. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Gives the condition 20 seconds in total.
		long end = System.currentTimeMillis() + 20000;
		// Runs work that is already posted before the first check.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The sleep gives background threads real time to progress while the main looper
				// is paused.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The clock moves on too, for work posted with a delay (Picasso batches its results).
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs steps while every HTTPS connection of the app's HttpClient fails, as when the network is down. */
	protected static void whileConnectionsFail(Runnable steps) {
		// Changes the verifier on the shared default factory, so every handshake through it fails
		// at the hostname check.
		SSLSocketFactory https = SSLSocketFactory.getSocketFactory();
		X509HostnameVerifier verifier = https.getHostnameVerifier();
		https.setHostnameVerifier(new AbstractVerifier() {
			@Override
			public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
				throw new SSLException("connection failed");
			}
		});
		try {
			steps.run();
		} finally {
			// Restored in finally, so later steps get working connections even if the steps throw.
			https.setHostnameVerifier(verifier);
		}
	}

	/** Holds the app's background tasks back until the returned runnable lets them run. */
	protected static Runnable holdBackgroundTasks() {
		final PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		return () -> {
			// The executor is switched back before running the held tasks, so any tasks they start
			// run on the pool at once.
			ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			held.runAll();
		};
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		return next;
	}

	/** Waits for the next started activity, for screens that start one when a request returns. */
	protected static Intent awaitStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		// The assignment inside the lambda keeps the found intent. An array is used because the
		// lambda can only capture effectively final locals.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The newest alert once its message is there; null messages never match. */
	protected static AlertDialog awaitAlert(final String message) {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list once it shows count of them. */
	protected static ViewGroup awaitRows(final AdapterView<?> list, final int count) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// Measure and layout make the ListView create its row views. 4000 pixels of height leaves
		// room for every row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Waits until the image view shows a loaded picture of this colour. */
	protected static void awaitPicture(final ImageView image, int color) {
		waitUntil(() -> {
			Drawable drawn = image.getDrawable();
			// Samples pixel (1, 1), so the loaded bitmap must be at least 2 x 2.
			return drawn instanceof BitmapDrawable && ((BitmapDrawable) drawn).getBitmap().getPixel(1, 1) == color;
		});
	}

	/** What the screen's Header shows as its title. */
	protected static String headerTitle(Activity activity) {
		// Child 1 is the title, matching the order in which Header adds its views.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.header)).getChildAt(1)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
