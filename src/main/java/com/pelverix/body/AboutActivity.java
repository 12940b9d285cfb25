/*
 * Shows an about screen. After the layout is inflated, initView finds its views and colors them,
 * places an IAboutView inside the about container, and makes the back image close the activity.
 */
package com.pelverix.body;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AboutActivity extends FragmentActivity {

	private RelativeLayout mBackLayout;
	private LinearLayout mAboutLayout;
	private ImageView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ido_toolbox_about);
		
		// initView must run after setContentView, because every findViewById call in it looks up
		// views in that layout and would return null before it.
		initView();

	}

	private void initView(){
		
		mBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
		mBackLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		mAboutLayout = (LinearLayout) findViewById(R.id.about_layout_view);
		final IAboutView aboutView = new IAboutView(AboutActivity.this);
		mAboutLayout.setBackgroundColor(Color.parseColor("#eaeaf4"));
		aboutView.setLayoutColor(Color.parseColor("#000000"));
		aboutView.setBackgroundColor(Color.parseColor("#eaeaf4"));
		aboutView.setAppNameTextColor(Color.parseColor("#a5a5a5"));
		mAboutLayout.addView(aboutView);
		
		mBack = (ImageView)findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to the screen that launched this one, and no result is set.
				AboutActivity.this.finish();
			}
		});
	}

}
