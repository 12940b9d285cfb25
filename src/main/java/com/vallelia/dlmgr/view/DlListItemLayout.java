/*
 * A list row for one download. The constructor inflates the child views into the row.
 * setDownloadInfo fills the icon, name, progress bar and control button from a DownloadInfo.
 * setEventListener routes button clicks and long presses on the row to the caller. Click handling
 * is attached only inside setEventListener, so a row that never gets a listener ignores clicks.
 */
package com.vallelia.dlmgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelia.dlmgr.R;
import com.vallelia.dlmgr.bean.DownloadInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DlListItemLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	private DownloadInfo mDownloadInfo;
	
	private ImageView mIcon;
	private TextView mName;
	private Button mControl;
	private ProgressBar mProgress;
	private EventListener mEventListener;

	public DlListItemLayout(Context context) {
		this(context, null);
	}

	public DlListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DlListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		final LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the inflated views become children of this RelativeLayout, so
		// the findViewById calls below can find them.
		inflater.inflate(R.layout.dlg_list_item_childs, this, true);

		mIcon = (ImageView) findViewById(R.id.ido_toolbox_dlmgr_item_icon);
		mName = (TextView) findViewById(R.id.ido_toolbox_dlmgr_item_name);
		mControl = (Button) findViewById(R.id.ido_toolbox_dlmgr_item_control);
		mProgress = (ProgressBar) findViewById(R.id.ido_toolbox_dlmgr_item_progress);
	}

	public void setDownloadInfo(DownloadInfo info, ImageLoader imageLoader, DisplayImageOptions bitmapDisplayOptions) {
		this.mDownloadInfo = info;
		
		imageLoader.displayImage(info.getIcon(), mIcon, bitmapDisplayOptions);
		mName.setText(info.getFileName());
		
		HttpHandler.State iState = info.getState();
		
		// Progress is a percentage rounded up: 250 of 1000 gives ceil(25.0) = 25, and 1 of 1000
		// gives ceil(0.1) = 1. A zero length shows 0 instead of being divided by.
		if(info.getFileLength() != 0) {
			mProgress.setProgress((int) Math.ceil(((float)info.getProgress() / info.getFileLength()) * 100F));
		} else {
			mProgress.setProgress(0);
		}
		// Cancelled and failed downloads both show the continue button. Success forces the bar to
		// 100 whatever progress is stored. Waiting has its own label with the pause icon, and
		// every other state shows pause.
		if (iState == HttpHandler.State.CANCELLED || iState == HttpHandler.State.FAILURE) {// 取消，失败状态，显示继续
			mControl.setText("继续");
			mControl.setBackgroundResource(R.drawable.dlg_ic_continue);
		} else if (iState == HttpHandler.State.SUCCESS) {// 下载成功，显示安装
			mControl.setText("安装");
			mControl.setBackgroundResource(R.drawable.dlg_ic_install);
			mProgress.setProgress(100);
		} else if (iState == HttpHandler.State.WAITING) {
			mControl.setText("等待");
			mControl.setBackgroundResource(R.drawable.dlg_ic_pause);
		} else {//开始，下载，显示暂停
			mControl.setText("暂停");
			mControl.setBackgroundResource(R.drawable.dlg_ic_pause);
		}
	}
	
	/**
	 * Fires only for the control button, which is the only view given this listener.
	 */
	@Override
	public void onClick(View v) {
		//control click handle.
		
		mEventListener.onControlClick();
	}

	/**
	 * The listener's return value decides whether the long press is consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		//long click handle.
		
		return mEventListener.onItemLongClick();
	}
	
	public void setEventListener(EventListener listener) {
		this.mEventListener = listener;
		
		mControl.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}
	
	public interface EventListener{
		public void onControlClick();
		public boolean onItemLongClick();
	}
}
