/*
 * Shows a dialog with no title that holds the image at a given file path and three share buttons.
 * The path is stored in the fragment arguments by getInstance and read back in onCreateDialog.
 * ShareBitmapLoader loads a bitmap off the main thread, and ShareImageConsumer puts it into the
 * image view. A button click builds an ACTION_SEND intent aimed at one app package, adds referral
 * text and a FileProvider Uri for the file, and starts it only if some activity resolves it. The
 * dialog dismisses itself whenever it pauses.
 */
package com.zenvivel.weather.ui.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareFragmentDialog extends DialogFragment implements View.OnClickListener {

    private static final String KEY_SHARE_IMAGE_PATH = "KEY_SHARE_IMAGE_PATH";

    @BindView(R.id.iv_share_image) ImageView mShareImage;
    @BindView(R.id.bt_share_first) RoundedImageView mShareFirst;
    @BindView(R.id.bt_share_second) RoundedImageView mShareSecond;
    @BindView(R.id.bt_share_third) RoundedImageView mShareThird;

    /**
     * Set from the arguments in onCreateDialog. onClick builds a File from it, so it must be set
     * before any button is pressed.
     */
    String imagePath;

    /**
     * The path goes into the arguments bundle rather than a field, because arguments are restored
     * when the system recreates the fragment.
     */
    public static ShareFragmentDialog getInstance(String imagePath) {
        ShareFragmentDialog dialog = new ShareFragmentDialog();
        Bundle args = new Bundle();
        args.putString(KEY_SHARE_IMAGE_PATH, imagePath);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        imagePath = getArguments().getString(KEY_SHARE_IMAGE_PATH);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_dialog);
        // Binding must come before the setImageResource calls and the image load below, since both
        // use the bound views.
        ButterKnife.bind(this, dialog);
        mShareFirst.setImageResource(R.drawable.ic_sina);
        mShareSecond.setImageResource(R.drawable.ic_wechat);
        mShareThird.setImageResource(R.drawable.ic_wechar_moments);
        // The bitmap is produced on the IO scheduler and delivered on the main thread, where
        // ShareImageConsumer may touch the view. Errors go to ShareImageErrorConsumer.
        io.reactivex.Observable.create(new ShareBitmapLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareImageConsumer(this),
                        new ShareImageErrorConsumer(this));
        return dialog;
    }

    @Override
    @OnClick({R.id.bt_share_first, R.id.bt_share_second, R.id.bt_share_third})
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // Views are compared by identity with the bound fields. A view matching none of them skips
        // the package setup but still gets the stream extra below.
        if (view == mShareFirst) {
            intent.setPackage("com.sina.weibo");
            shareVia(intent, "weibo");
        } else if (view == mShareSecond) {
            intent.setPackage("com.tencent.mm");
            // Naming a component makes the intent explicit, so it goes straight to that activity.
            // The third button differs only in the activity it names.
            intent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI"));
            shareVia(intent, "weixin");
        } else if (view == mShareThird) {
            intent.setPackage("com.tencent.mm");
            intent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            shareVia(intent, "weixin_timeline");
        }
        // A file:// Uri may not leave the app (targetSdk 24 on): the picture goes out through the
        // app's FileProvider, readable by the target.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(),
                getContext().getPackageName() + ".fileprovider", new File(imagePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // If no activity resolves the intent, nothing is started and a short app_un_install toast
        // is shown instead.
        if (intent.resolveActivityInfo(getContext().getPackageManager(), 0) != null) {
            startActivity(intent);
            return;
        }
        ScreenUtils.toast(getActivity().getApplicationContext(),
                getString(R.string.app_un_install), Toast.LENGTH_SHORT);
    }

    /**
     * Puts the same text in both the text and subject extras. The referral tag for each button is
     * appended to the download link, which fills the share_content format string.
     */
    private void shareVia(Intent intent, String referral) {
        String downloadWebPageUrl = "http://topic.share.example:16070/shareApp?publishType=china&from=" + referral;
        String shareContent = getString(R.string.share_content, downloadWebPageUrl);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Starting the share activity pauses the host, so the dialog closes as soon as a share is
        // launched or the app leaves the foreground.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismiss();
    }
}
