package com.fenvarix.leboskincare.imagegallery;

import android.content.Context;

/**
 * Picture loader of the scratch-off screen, which only creates it; Picasso loads the app's pictures.
 */
public class ImageLoader {

	/**
	 * Keeps nothing, so creating one has no effect.
	 */
	public ImageLoader(Context context) {
	}
}
