/*
 * An image view that always measures to a fixed tile size, ignoring the parent's measure specs: a
 * third of the screen width minus 10 dp wide, and about 1.08 times as tall.
 */
package com.zenvivel.themecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvivel.commons.utils.ScreenUtils;

public class ThemeLocalItem extends ImageView {
	public ThemeLocalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int itemWidth = ScreenUtils.getScreenWidthPixels() / 3 - ScreenUtils.dipToPx(10);
	/**
	 * For a 1080 px wide screen at 3x density, width is 360 - 30 = 330 px and height is (int) (330
	 * * 1.0791) = 356 px.
	 */
	public int itemHeight = (int) (itemWidth * 1.0791);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(itemWidth, itemHeight);
	}
}
