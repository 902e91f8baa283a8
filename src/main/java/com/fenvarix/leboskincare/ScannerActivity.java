/*
 * Has no screen of its own. On creation it asks the camera app for a photo and decodes a QR or bar
 * code from the returned picture with ZXing, then finishes. It hands the text back to the caller
 * as "code" with RESULT_OK, or shows a "No code found" toast and returns RESULT_CANCELED.
 */
package com.fenvarix.leboskincare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Asks the camera app for a picture and returns the QR or bar code in it as the "code" extra.
 */
public class ScannerActivity extends Activity {

	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without EXTRA_OUTPUT the camera app returns only a small thumbnail under "data"; a
		// cancelled capture or a missing extra gives a null picture, which is reported the same
		// way as a picture with no code.
		Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
				? (Bitmap) data.getExtras().get("data") : null;
		String code = picture == null ? null : decode(picture);
		if (code == null) {
			Toast.makeText(this, "No code found", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("code", code));
		}
		finish();
	}

	/**
	 * Copies the bitmap's ARGB pixels row by row (stride equals width) into one array, turns them
	 * into luminance, binarizes them with HybridBinarizer and lets MultiFormatReader try its
	 * formats; NotFoundException means no code and becomes null.
	 */
	private static String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
