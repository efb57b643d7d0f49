/*
 * Shows the privacy policy text with an agree button and reports agreement through
 * OnSureClickCallback. The static show builds a file name from the URL. If a file with that name
 * is in the config directory, it reads it and shows the dialog at once; if not, it starts a
 * FileDownloader and posts show() to the UI thread when the download succeeds or fails. onCreate
 * picks a layout by orientation: portrait shows a scrolling TextView, and landscape shows a
 * ReadViewSwitcher paged by previous and next buttons whose visibility follows the current page.
 * The dialog is not cancelable, so the agree button is the only control that closes it.
 */
package com.cyrelia.function.init.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.observer.Observer;
import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqDeviceUtil;
import com.sq.sdk.tool.util.SqFileUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.external.SqExternalFileManager;
import com.cyrelia.common.net.FileDownloader;
import com.cyrelia.common.ui.widget.ReadViewSwitcher;
import com.cyrelia.platform37.R;

import java.io.File;

/**
 * 隐私政策弹框
 **/
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private String mContent;
    private OnSureClickCallback mCallback;
    private View mPrePageBtn;
    private View mNextPageBtn;
    private ReadViewSwitcher mReadViewSwitcher;

    /**
     * 显示一个隐私政策对话框
     *
     * @param context
     * @param url        隐私政策内容接口
     * @param sureCallback 点击【同意】的回调
     */
    public static PrivacyDialog show(final Context context, String url, OnSureClickCallback sureCallback) {
        final PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.mCallback = sureCallback;

        // The name joins the last two "/"-separated parts of the URL: "p/q/r" splits into
        // ["p","q","r"], length 3, index 1, giving "q_r". The URL must contain at least one "/" so
        // the index is not negative.
        String[] split = url.split("/");
        int length = split.length - 2;
        String privacyFileName = split[length] + "_" + split[length + 1];
        SqLogUtil.e("privacyFileName: " + privacyFileName);
        String privacyFilePath = SqExternalFileManager.getInstance().getConfigPath() + File.separator + privacyFileName;
        File file = new File(privacyFilePath);
        // A cached file is read on the calling thread and shown right away; nothing is downloaded
        // on this path.
        if (file.exists()) {
            dialog.mContent = SqFileUtil.readFile(SQContextWrapper.getApplicationContext(), privacyFilePath);
            dialog.show();
        } else {
            // On this path the dialog comes back to the caller before the download ends, and it is
            // not showing yet.
            FileDownloader downloader = new FileDownloader(url, privacyFileName);
            downloader.registerObserver(new Observer<String, String, String>() {
                @Override
                public void onSuccess(String content) {
                    // mContent is set before show() is posted, so onCreate, run by that first
                    // show, reads the downloaded text.
                    dialog.mContent = content;
                    SqThreadHelper.postRunInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                }

                @Override
                public void onFail(String s) {
                    // Shown without the text, so the user can still agree and the caller goes on.
                    SqThreadHelper.postRunInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                }

                @Override
                public void onComplete(String s) {

                }
            });
            downloader.execute();
        }
        return dialog;
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), when the window exists. The decor
        // padding is cleared so the MATCH_PARENT width reaches the screen edges instead of being
        // inset by the theme's padding.
        super.show();
        // 设置dialog宽度铺满并居中显示
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    public PrivacyDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view;

        // The orientation is read once, when the dialog is first created.
        if (!SqDeviceUtil.isScreenOrientationPortrait(getContext())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.sy37_privacy_dialog_horizonital, null);
            mPrePageBtn = view.findViewById(R.id.pre_page);
            mPrePageBtn.setOnClickListener(this);
            mNextPageBtn = view.findViewById(R.id.next_page);
            mNextPageBtn.setOnClickListener(this);

            mReadViewSwitcher = view.findViewById(R.id.read_view_switcher);
            // After a failed download mContent is still null, so the reader starts out empty.
            mReadViewSwitcher.setText(mContent);

            // Start state: previous hidden, next shown. resetBtnState then sets both from the
            // switcher's real page state.
            mPrePageBtn.setVisibility(View.GONE);
            mNextPageBtn.setVisibility(View.VISIBLE);

            view.findViewById(R.id.sure).setOnClickListener(this);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(view, layoutParams);
            resetBtnState();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.sy37_privacy_dialog, null);
            TextView textView = view.findViewById(R.id.content);
            textView.setText(mContent);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());

            view.findViewById(R.id.sure).setOnClickListener(this);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(view, layoutParams);
        }

        // Set here, after construction, so Back and outside touches never close the dialog and the
        // caller waits for agreement.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Each page turn first sets the in and out animations for its direction, then turns the
        // page and refreshes the buttons.
        if (v.getId() == R.id.pre_page) {
            mReadViewSwitcher.setInAnimation(getContext().getApplicationContext(), R.anim.switch_pre_in);
            mReadViewSwitcher.setOutAnimation(getContext().getApplicationContext(), R.anim.switch_pre_out);
            mReadViewSwitcher.prePage();
            resetBtnState();
        } else if (v.getId() == R.id.next_page) {
            mReadViewSwitcher.setInAnimation(getContext().getApplicationContext(), R.anim.switch_next_in);
            mReadViewSwitcher.setOutAnimation(getContext().getApplicationContext(), R.anim.switch_next_out);
            mReadViewSwitcher.nextPage();
            resetBtnState();
        } else if (v.getId() == R.id.sure) {
            // The dialog is dismissed before the callback runs, so it is already closing when the
            // caller continues.
            dismiss();
            if (mCallback != null) {
                mCallback.onSureClick();
            }
        }
    }

    private void resetBtnState() {
        // Posted so the page checks run after the switcher has handled work already in its queue,
        // such as layout or the page change just requested.
        mReadViewSwitcher.post(new Runnable() {
            @Override
            public void run() {
                // Reached only from the landscape path and the page buttons, where both buttons
                // and the switcher are set; in portrait these fields are null.
                boolean isHasPre = mReadViewSwitcher.hasPrePage();
                boolean isHasNext = mReadViewSwitcher.hasNextPage();
                int preVisible = isHasPre ? View.VISIBLE : View.GONE;
                int nextVisible = isHasNext ? View.VISIBLE : View.GONE;
                mPrePageBtn.setVisibility(preVisible);
                mNextPageBtn.setVisibility(nextVisible);
            }
        });
    }

    public interface OnSureClickCallback {
        /**
         * 确认按钮点击回调
         */
        void onSureClick();
    }
}
