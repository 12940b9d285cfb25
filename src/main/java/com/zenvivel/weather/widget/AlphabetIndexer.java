/*
 * A vertical strip of 28 letter rows ('#', A to Z, '*') pinned to the right edge, plus a centred
 * bubble that repeats the letter under the finger. initViews builds both children once from fixed
 * colours and dp sizes. onSizeChanged records the row height, and onTouchEvent divides the touch y
 * by it to pick a row. A gesture is claimed only when it starts inside the strip. While it moves,
 * each change of row recolours the old and new rows, updates the bubble and passes the row's
 * character to the listener; lifting or cancelling hides the bubble and clears the highlight.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 右侧字母索引条
 */
public class AlphabetIndexer extends RelativeLayout {

	/**
	 * 每个字母的条目显示选中时的颜色
	 */
	private int selectedColor;
	/**
	 * 每个字母的条目显示未选中时的颜色
	 */
	private int normalColor;
	/**
	 * 每个字母的条目文字大小
	 */
	private float textSize;
	/**
	 * 放置字体的容器的宽度
	 */
	private int columnWidth;

	/**
	 * 中心气泡的宽度
	 */
	private int bubbleSize;
	/**
	 * 中心气泡字母的大小
	 */
	private float bubbleTextSize;
	/**
	 * 中心气泡字母颜色
	 */
	private int bubbleTextColor;

	/**
	 * 中心气泡背景
	 */
	private Drawable bubbleBackground;

	private TextView bubbleView;

	private LinearLayout letterColumn;

	private OnAlphabetSelectedListener listener;

	/**
	 * Height in px of one letter row, read in onSizeChanged; onTouchEvent divides by it, so it has
	 * to be set before the first move event arrives.
	 */
	private int itemHeight;

	/**
	 * Maps each row view back to the character it shows, so the touch handler can turn the hit
	 * view into the value passed to the listener.
	 */
	private Map<TextView, Character> letterViews;

	/**
	 * Row now highlighted, or null between gestures; it is compared by reference so the listener
	 * fires only when the row changes.
	 */
	private TextView selectedView;

	public AlphabetIndexer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		normalColor = Color.parseColor("#BBBBBB");
		selectedColor = Color.parseColor("#F8A73E");
		textSize = 9f;
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density: at density 2 the strip is 60 px wide and the bubble
		// 160 px square.
		columnWidth = (int) (30 * density);
		bubbleSize = (int) (80 * density);
		bubbleTextSize = 22f;
		bubbleTextColor = Color.WHITE;
		bubbleBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_center_text);
		
		letterViews = new HashMap<TextView, Character>(28);
		char[] letters = new char[28];
		letters[0] = '#';
		letters[27] = '*';
		char current ='A';
		// Fills slots 1 to 26 with 'A' to 'Z', leaving '#' in the first slot and '*' in the last,
		// 28 rows in all.
		for(int i = 1; i < letters.length - 1; i++, current++) {
			letters[i] = current;
		}
		
		
		letterColumn = new LinearLayout(getContext());
		letterColumn.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		letterColumn.setLayoutParams(params);
		addView(letterColumn);

		for(int i = 0; i < letters.length; i++) {
			char letter = letters[i];
			TextView letterView = new TextView(getContext());
			// Zero height with weight 1 splits the strip's full height evenly over the 28 rows,
			// which is what lets y / itemHeight map straight to a row index.
			LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			columnParams.weight = 1;
			columnParams.gravity = Gravity.CENTER;
			letterView.setLayoutParams(columnParams);
			letterView.setText(String.valueOf(letter));
			letterView.setTextColor(normalColor);
			letterView.setTextSize(textSize);
			letterView.setGravity(Gravity.CENTER);
			letterViews.put(letterView, letter);
			letterColumn.addView(letterView);
		}

		bubbleView = new TextView(getContext());
		LayoutParams bubbleParams = new LayoutParams(bubbleSize, bubbleSize);
		bubbleParams.addRule(CENTER_IN_PARENT);
		bubbleView.setLayoutParams(bubbleParams);
		bubbleView.setTextSize(bubbleTextSize);
		bubbleView.setTextColor(bubbleTextColor);
		bubbleView.setBackgroundDrawable(bubbleBackground);
		bubbleView.setGravity(Gravity.CENTER);
		// Stays hidden until a drag selects a row.
		bubbleView.setVisibility(View.INVISIBLE);
		addView(bubbleView);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// All rows carry the same weight, so the first row's height stands for every row.
		itemHeight = letterColumn.getChildAt(0).getMeasuredHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentX = (int) event.getX();

		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a down touch inside the right-hand strip is accepted. Returning false
				// elsewhere leaves the touch to views below, and this view then gets no further
				// events of that gesture. The down event itself selects no row.
				if(currentX >= getWidth() - columnWidth) {
					return true;
				} else {
					return false;
				}
			default:
				int currentY = (int) event.getY();
				// Integer division picks the row: with itemHeight 20, y 45 gives index 2, the 'B'
				// row. A y below the last row, or a full row above the top, gives an index outside
				// 0..27; getChildAt then returns null and the event is only consumed.
				int childIndex= currentY / itemHeight;
				TextView childView = (TextView) letterColumn.getChildAt(childIndex);
				if(childView == null) {
					return true;
				}

				// Further moves within the same row change nothing, so the listener fires once for
				// each row entered.
				if(childView != selectedView) {
					if(selectedView != null) {
						selectedView.setTextColor(normalColor);
					}
					selectedView = childView;
					selectedView.setTextColor(selectedColor);
					bubbleView.setVisibility(View.VISIBLE);
					bubbleView.setText(letterViews.get(childView).toString());
					listener.onAlphabetSelected(letterViews.get(childView));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				bubbleView.setVisibility(View.INVISIBLE);
				if(selectedView != null) {
					selectedView.setTextColor(normalColor);
				}
				// the next gesture selects its first row again, even the same letter
				selectedView = null;
				return true;
		}
	}

	public void setOnAlphabetSelecteListener(OnAlphabetSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnAlphabetSelectedListener {
		public void onAlphabetSelected(char alphabet);
	}
}
