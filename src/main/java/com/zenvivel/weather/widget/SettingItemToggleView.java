/*
 * The view inflates its layout into itself, binds the title and toggle, and reads the settingTitle
 * attribute. It then forwards toggle changes to an optional listener.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

/**
 * A settings row with a title and an on/off toggle. The listener hears only the user's changes;
 * setChecked updates the toggle silently.
 */
public class SettingItemToggleView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.toggle_button) ToggleButton mToggleButton;
    private OnCheckChangeListener listener;

    public SettingItemToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so this layout becomes the parent of the inflated views.
        LayoutInflater.from(getContext()).inflate(R.layout.item_setting_item_toggle, this, true);
        ButterKnife.bind(this, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemToggleView);
        mTitle.setText(typedArray.getString(R.styleable.SettingItemToggleView_settingTitle));
        // The typed array is recycled as soon as the title has been read.
        typedArray.recycle();
        mToggleButton.setOnCheckedChangeListener(this);
    }

    public void setChecked(boolean checked) {
        // Detaching the listener around setChecked keeps changes made in code from reaching
        // onCheckedChanged. It must be reattached afterwards, or later user taps would go unheard.
        mToggleButton.setOnCheckedChangeListener(null);
        mToggleButton.setChecked(checked);
        mToggleButton.setOnCheckedChangeListener(this);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a listener, changes still update the toggle but go nowhere else.
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckedChanged(SettingItemToggleView toggleView, boolean isOn);
    }
}
