/*
 * Displays one blog post's text: the header shows the "title" extra, and the "content" extra is
 * rendered as HTML into the content view.
 */
package com.fenvarix.leboskincare.modules;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;

public class BlogDesc extends Activity {

	LinearLayout back;
	Footer footer;
	ImageView info;
	TextView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description);
		
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, getIntent().getStringExtra("title"));
		
		((Footer) findViewById(R.id.footer)).setActivity(this);
		content = (TextView) findViewById(R.id.content);
		// Html.fromHtml turns tags such as b or br into styled text, so the body shows formatted
		// rather than as raw markup.
		content.setText(Html.fromHtml(getIntent().getStringExtra("content")));

	}

}
