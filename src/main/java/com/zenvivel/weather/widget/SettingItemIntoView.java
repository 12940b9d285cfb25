/*
 * A settings row built from an inflated layout, holding an icon and title above a subtitle, all
 * filled from XML attributes. Every constructor funnels into the three-argument one. It inflates,
 * binds the two text fields, then fills them from the settingTitle, settingSubtitle and
 * settingIcon attributes. setSubtitle replaces the subtitle afterwards.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class SettingItemIntoView extends RelativeLayout {

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.subtitle) TextView mSubtitle;

    public SettingItemIntoView(Context context) {
        this(context, null);
    }

    public SettingItemIntoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemIntoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.item_setting_item_into, this, true);
        // Binding has to happen before the attribute reads below, because they use mTitle and
        // mSubtitle.
        ButterKnife.bind(this, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemIntoView, defStyleAttr, 0);
        mTitle.setText(typedArray.getString(R.styleable.SettingItemIntoView_settingTitle));
        mSubtitle.setText(typedArray.getString(R.styleable.SettingItemIntoView_settingSubtitle));

        Drawable drawable = typedArray.getDrawable(R.styleable.SettingItemIntoView_settingIcon);
        // setCompoundDrawables draws the drawable within its own bounds, so the bounds are set to
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitle.setCompoundDrawables(drawable, null, null, null);

        typedArray.recycle();
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }
}
