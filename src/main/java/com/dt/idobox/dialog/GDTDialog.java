/*
 * Shows one native ad from an API_TX_NativeBean in a centered, cancelable dialog with icon,
 * poster, name, download count, description and buttons. Calls must follow a set order: initDialog
 * inflates the layout, finds the views and shows the dialog; then the style setters and showAdView
 * fill it in. showAdView reports the exposure to the bean and sets up the download and close
 * buttons, both of which end in dismissDialog. dismissDialog drops the dialog, the activity and
 * the image views, so the object cannot be used again without a new initDialog.
 */
package com.dt.idobox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.bean.API_TX_NativeBean;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.dt.idobox.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GDTDialog 
{
	  private RelativeLayout mNativeAdContainer;
	  private Button mDownLoadBtn;
	  private Button mMoreBtn;
	  private Button mCancleBtn;
	  private RelativeLayout mNativerAdLoadRy;
	  private ImageView mIconImg;
	  private ImageView mPosterImg;
	  private TextView mNameTxt;
	  private TextView mDownloadCountTxt;
	  private TextView mIntroduceTxt;
	  private RelativeLayout mAdBgRy;
	  /**
	   * Held only until dismissDialog, which sets it to null.
	   */
	  Activity mActivity;
	  private Dialog dialog;
	  
	  
      public GDTDialog(Activity context) 
      {
	    mActivity = context;
	  }
      
      public void initDialog()
      {
    	  // A new Dialog is built on each call, so calling initDialog again replaces the earlier
    	  // reference without dismissing it.
    	  dialog = new Dialog(mActivity,  R.style.ido_gdt_native_ad_dialog);
          dialog.setCancelable(true);
          View v = LayoutInflater.from(mActivity).inflate(R.layout.ido_gdt_dialog_native_layout, null);
          initView(v);
          dialog.setContentView(v);
          initWindow(dialog);
          dialog.show();
      }
      
      public void dismissDialog()
      {
          dialog.dismiss();
          // After this, the dialog field is null, so dismissDialog must not run twice without a
          // new initDialog in between.
          dialog = null;
          if(mActivity != null)
        	  mActivity = null;
          if(mIconImg != null)
          {
        	  // Clearing the background and the bitmap before dropping the views means the dialog
        	  // no longer holds the loaded images.
        	  mIconImg.setBackgroundResource(0);
        	  mIconImg.setImageBitmap(null);
        	  mIconImg = null;
          }
          if(mPosterImg != null)
          {
        	  mPosterImg.setImageBitmap(null);
        	  mPosterImg = null;
          }
      }

      private void initWindow(Dialog dialog) 
      {
    	Window mWindow = dialog.getWindow();
    	WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
    	mWindow.setGravity(Gravity.CENTER);
    	mWindow.setAttributes(mLayoutParams);
      }

      private void initView(View view)
      {
    	mAdBgRy = (RelativeLayout) view.findViewById(R.id.gdt_native_ad_background);
        mNativerAdLoadRy = (RelativeLayout) view.findViewById(R.id.native_ad_load_container);
        mNativeAdContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        mIconImg = (ImageView) view.findViewById(R.id.img_logo);
        mPosterImg = (ImageView) view.findViewById(R.id.img_poster);
        mNameTxt = (TextView) view.findViewById(R.id.text_name);
        mDownloadCountTxt = (TextView) view.findViewById(R.id.text_size);
        mIntroduceTxt = (TextView) view.findViewById(R.id.text_desc);
        mDownLoadBtn = (Button) view.findViewById(R.id.btn_download);
        mMoreBtn = (Button) view.findViewById(R.id.btn_more);
        mCancleBtn = (Button) view.findViewById(R.id.close_btn);
      }
      
      /**
       * This and the other style setters do nothing until initDialog has assigned the views, so
       * they only work after it.
       */
      public void setDownloadBtnTextSize(int textSize)
      {
    	if(mDownLoadBtn != null)
    	{
    		mDownLoadBtn.setTextSize(textSize);
    	}
      }
      
      public void setDownloadBtnTextColor(int textColor)
      {
    	if(mDownLoadBtn != null)
    	{
    		mDownLoadBtn.setTextColor(textColor);
    	}
      }
      
      public void setAdBg(int adBgDrawableId)
      {
    	  if(mAdBgRy != null)
    		  mAdBgRy.setBackgroundResource(adBgDrawableId);
      }
      
      public void setCancleBg(int cancleDrawableId)
      {
    	  if(mCancleBtn != null)
    		  mCancleBtn.setBackgroundResource(cancleDrawableId);
      }
      
      public void setDownloadBtnBg(int downloadBtnDrawableId)
      {
    	  if(mDownLoadBtn != null)
    		  mDownLoadBtn.setBackgroundResource(downloadBtnDrawableId);
      }
      
      /**
       * Needs initDialog first, because the loading container is used without a null check; with a
       * null bean, only the loading container is hidden.
       */
      public void showAdView(final API_TX_NativeBean bean, ImageLoader imageLoader, DisplayImageOptions options, View.OnClickListener moreListener)
      {
    	    mNativerAdLoadRy.setVisibility(View.GONE);  
    	   	// Builds its own rounded-corner options (radius 20) for the icon, while the poster is
    	   	// shown without options; the passed-in options are not used.
    	   	DisplayImageOptions	displayOptions =new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20))  
    			   .build();
    	   
    		if(mIconImg != null && bean != null)
    		{
    			imageLoader.displayImage(bean.getIconUrl(), mIconImg, displayOptions);
    			imageLoader.displayImage(bean.getImgUrl(), mPosterImg);
    			mNameTxt.setText(bean.getTitle());
    			// The label puts the bean's download count between fixed prefix and suffix text.
    			mDownloadCountTxt.setText("下载数:" + bean.getDownloadCount() + "次");
    			mIntroduceTxt.setText(bean.getDesc());
    			mDownLoadBtn.setText(getADButtonText(bean));
    			
    			// 将广告的容器传递给广告SDK，以供广告SDK曝光广告
    			bean.onExposured(mNativeAdContainer);
    			// A tap logs an analytics event, passes the click to the bean, and then dismisses
    			// the dialog; the event is logged first because dismissDialog sets mActivity to
    			// null.
    			mDownLoadBtn.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					UmengAnalyticsHelper.INSTANCE.onEvent(mActivity, "gdt_download_app_click");
    					bean.onClicked(v);
    					dismissDialog();
    				}
    			});
    			
    			mCancleBtn.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					dismissDialog();
    				}
    			});
    			
    			// The "more" action comes from the caller, and this class never dismisses the
    			// dialog for it.
    			mMoreBtn.setOnClickListener(moreListener);
    			
    		}
      }
      
      
      
  	  private String getADButtonText(API_TX_NativeBean bean) 
  	  {
  		  // A null bean gets a placeholder label, so the button always shows some text.
  		  if (bean == null) 
  		  {
  			  return "……";
  		  }

  		  if (!bean.isAPP()) 
  		  { 
  			  // 若广告不是APP类型，返回：查看详情
  			  return "查看详情";
  		  }
  		  // Each status code maps to its own label; only code 4 adds the bean's progress, so a
  		  // progress of 37 gives the downloading label followed by "37%".
  		  int status = bean.getAPPStatus(); 
  		  // 若广告为APP类型：获取APP广告的安装状态
  		  switch (status) 
  		  {
  		    case 0:
  		  	  return "点击下载"; // 未下载
  		    case 1: 
  			  return "点击启动"; // 已安装
  		 	case 2: 
  			  return "点击更新"; // 可更新
  			case 4:
  			  return "下载中" + bean.getProgress() + "%"; // 下载中
  			case 8: 
  			  return "点击安装"; // 下载完成
  			case 16:
  	    	  return "下载失败,点击重试"; // 下载失败
  			// Any status not listed gets the same label as an ad that is not an app.
  			default:
  			  return "查看详情";
  		}
  	}
}
