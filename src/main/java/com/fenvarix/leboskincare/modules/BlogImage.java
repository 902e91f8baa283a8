/*
 * Displays a blog post that has an image. The intent's title goes to the header, its HTML content
 * to an edit text, and its image URL is loaded with Picasso. The image URL and the rendered plain
 * text are also stored in Globals, and tapping the image opens TouchImageViewActivity with the
 * same URL.
 */
package com.fenvarix.leboskincare.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.cache.TouchImageViewActivity;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.header.Header;

public class BlogImage extends Activity{
	EditText tvcontent;
	ImageView imageView, info;
	LinearLayout back;
	String imageUrl;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_image);

		tvcontent = (EditText) findViewById(R.id.text);
		imageView = (ImageView) findViewById(R.id.imageView01);


		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		imageUrl = getIntent().getStringExtra("image");

		((Header) findViewById(R.id.header)).setActivityAndTitle(this, title);

		tvcontent.setText(Html.fromHtml(content));
		Globals.Blog_Image=imageUrl;
		// Read after HTML rendering, so the shared text holds the post without its markup.
		Globals.LOYALITY_SHARE_TEXT = tvcontent.getText().toString();
		// A null or whitespace-only URL skips loading and leaves the view without a picture;
		// otherwise the loading icon shows until Picasso finishes.
		if(imageUrl!=null && imageUrl.trim().length()>0){
			Picasso.get().load(imageUrl).placeholder(R.drawable.loading_icon).into(imageView);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(BlogImage.this, TouchImageViewActivity.class);
				i.putExtra("image",imageUrl);
				startActivity(i);
			}
		});
	}



}
