/*
 * A vertical column that shows an animated image above a white message, serving as a
 * loading-then-result indicator. The animation comes from the lv_animation attribute.
 * setRefreshing shows everything and starts the animation. setResult stops it and leaves only the
 * message visible, and stopRefreshing stops it and hides the whole view.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

public class LocatingView extends LinearLayout {

	private ImageView animationView;
	private TextView messageView;
	private AnimationDrawable loadingAnimation;

	public LocatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LocatingView);
		// The attribute has to resolve to an AnimationDrawable, or this cast throws
		// ClassCastException.
		loadingAnimation = (AnimationDrawable) a.getDrawable(R.styleable.LocatingView_lv_animation);
		a.recycle();

		setOrientation(VERTICAL);
		animationView = new ImageView(getContext());
		animationView.setBackgroundDrawable(loadingAnimation);

		messageView = new TextView(getContext());
		messageView.setTextColor(Color.WHITE);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// Both children share one params object, which centres each of them horizontally in the
		// column.
		this.addView(animationView, params);
		this.addView(messageView, params);
	}


	public void setRefreshing(String message) {
		this.setVisibility(View.VISIBLE);
		animationView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		loadingAnimation.start();

		this.requestLayout();
	}

	public void setResult(String message) {
		// The view itself stays visible, so the result message remains on screen while the
		// animation is removed.
		animationView.setVisibility(View.GONE);
		loadingAnimation.stop();
		messageView.setText(message);

		this.requestLayout();
	}

	public void stopRefreshing(String message) {
		loadingAnimation.stop();
		this.setVisibility(View.GONE);

		this.requestLayout();
	}
}
