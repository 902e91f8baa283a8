package com.fenvarix.leboskincare.cache;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenvarix.leboskincare.R;
import com.squareup.picasso.Picasso;

/**
 * A picture full screen; its URL comes as the "image" extra, or as "staffObj" from the gallery.
 */
public class TouchImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		setContentView(image);
		// When both extras are present, "image" wins. When neither is present, url is null.
		String url = getIntent().hasExtra("image") ? getIntent().getStringExtra("image")
				: getIntent().getStringExtra("staffObj");
		// The placeholder shows until the picture has loaded.
		Picasso.get().load(url).placeholder(R.drawable.loading_icon).into(image);
	}
}
