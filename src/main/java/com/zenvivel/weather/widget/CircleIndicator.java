/*
 * Draws one dot per page of an attached ViewPager in a single row, with the selected-dot drawable
 * sliding over the unselected dots as the pager scrolls. The constructor reads the two drawables
 * and a fallback size from XML attributes and works out dot sizes and spacing. setViewPager
 * registers this view as a page-change listener. After that, onMeasure sizes the row from the
 * adapter's page count, and onPageScrolled stores position and offset for onDraw. Until a pager
 * with an adapter is set, measuring falls back to View defaults and nothing is drawn.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivel.weather.R;

public class CircleIndicator extends View implements ViewPager.OnPageChangeListener{

	/**
	 * 已选中显示状态的Drawable
	 */
	private Drawable selectedDrawable;
	/**
	 * 未选中显示状态的Drawable
	 */
	private Drawable unselectedDrawable;

	/**
	 * 默认宽，默认高
	 */
	private int indicatorWidth;
	private int indicatorHeight;

	/**
	 * 已选中的宽、高，未选中的宽、高，item间隙（最大宽度的一半），item间距值
	 */
	private int selectedWidth;
	private int selectedHeight;
	private int unselectedWidth;
	private int unselectedHeight;
	private int centerOffset;
	private int itemSpacing;

	/**
	 * 当前显示的page，page偏移量，
	 */
	private int currentPage;
	/**
	 * Fraction from 0 to 1 of the scroll from currentPage toward the next page, as reported by
	 * onPageScrolled.
	 */
	private float pageOffset;

	private ViewPager viewPager;

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
		selectedDrawable = array.getDrawable(R.styleable.CircleIndicator_ci_selected);
		unselectedDrawable = array.getDrawable(R.styleable.CircleIndicator_ci_unselected);
		indicatorWidth = array.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, 20);
		indicatorHeight = array.getDimensionPixelOffset(R.styleable.CircleIndicator_ci_height, 20);
		array.recycle();

		// A ColorDrawable has no intrinsic size and reports -1, so these fallback dots take the
		// ci_width and ci_height sizes below.
		if(selectedDrawable == null) {
			selectedDrawable = new ColorDrawable(Color.BLUE);
		}
		if(unselectedDrawable == null) {
			unselectedDrawable = new ColorDrawable(Color.WHITE);
		}
		selectedWidth = valueOrDefault(selectedDrawable.getIntrinsicWidth(), indicatorWidth);
		selectedHeight = valueOrDefault(selectedDrawable.getIntrinsicHeight(), indicatorHeight);
		unselectedWidth = valueOrDefault(unselectedDrawable.getIntrinsicWidth(), indicatorWidth);
		unselectedHeight = valueOrDefault(unselectedDrawable.getIntrinsicHeight(), indicatorHeight);
		centerOffset = Math.max(selectedWidth, unselectedWidth) / 2;
		// With both dots 20 px wide, centerOffset is 10 and itemSpacing 30, leaving a 10 px gap
		// between dots.
		itemSpacing = Math.max(selectedWidth, unselectedWidth) + centerOffset;
	}

	/**
	 * 设置ViewPager，并添加PageChangeListener
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		if(viewPager == null) {
			throw new NullPointerException("viewPager must not be null");
		}
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);

		// The measured width depends on the adapter's page count, so layout has to run again.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(viewPager == null || viewPager.getAdapter() == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height =  Math.max(selectedHeight, unselectedHeight);
		// One itemSpacing per page: 5 pages at spacing 30 give 150 px. The height is that of the
		// taller dot.
		int width = viewPager.getAdapter().getCount() * itemSpacing;

		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		for(int i = 0; i < count; i++) {
			unselectedDrawable.setBounds(i * itemSpacing, 0, i* itemSpacing + unselectedWidth, unselectedHeight);
			unselectedDrawable.draw(canvas);
		}

		// Used as the selected dot's left edge, moved in step with the scroll: page 1 at offset
		// 0.5 with spacing 30 gives 45, halfway between the second and third dots.
		int selectedCenter = (int) (currentPage * itemSpacing + pageOffset * itemSpacing);
		selectedDrawable.setBounds(selectedCenter, 0, selectedCenter + selectedWidth, selectedHeight);
		selectedDrawable.draw(canvas);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		// Redraws on every scroll step so the selected dot follows the finger.
		this.invalidate();
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private static int valueOrDefault(int value, int defaultValue) {
		// -1 is what Drawable reports when it has no intrinsic size.
		if(value == -1) {
			return defaultValue;
		}

		return value;
	}
}
