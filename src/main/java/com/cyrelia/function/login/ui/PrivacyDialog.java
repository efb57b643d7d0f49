/*
 * Shows a non-cancelable agreement dialog whose text comes from a cached file or a download, and
 * calls back once the user taps the sure button. The static show() builds the cache file name from
 * the url, fills mContent, then shows the dialog. onCreate, which Dialog runs on the first show,
 * reads mContent into the layout, so the text must be set before showing. In landscape the text is
 * split into pages in a ReadViewSwitcher with previous and next buttons, whose visibility
 * resetBtnState keeps in step. In portrait the text sits in one scrolling TextView.
 */
package com.cyrelia.function.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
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
import com.sq.sdk.tool.util.SqResUtil;
import com.cyrelia.common.data.external.SqExternalFileManager;
import com.cyrelia.common.net.FileDownloader;
import com.cyrelia.common.ui.widget.ReadViewSwitcher;

import java.io.File;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Agreement text, left null when the download fails. It is read only in onCreate, so setting
     * it after the first show changes nothing on screen.
     */
    private String mContent;
    private OnSureClickCallback mCallback;

    /**
     * The root is set in both orientations. The switcher and the two page buttons below are set
     * only in landscape and stay null in portrait, where no page button gets a click listener.
     */
    private View mReadViewSwitcherDialogRoot;
    private ReadViewSwitcher mReadViewSwitcher;
    private View mPrePageBtn;
    private View mNextPageBtn;

    public PrivacyDialog(@NonNull Context context) {
        // Uses the style resource named "Dialog", looked up by name through SqResUtil.
        this(context, SqResUtil.getStyleId("Dialog", context));
    }

    public PrivacyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs once, on the first show(), so mContent must already hold the text. Both layouts fill
     * the window and route the sure button to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any orientation other than portrait gets the paged layout.
        if (!SqDeviceUtil.isScreenOrientationPortrait(getContext())) {
            mReadViewSwitcherDialogRoot = LayoutInflater.from(getContext()).inflate(SqResUtil.getLayoutId("sy37_privacy_dialog_horizonital", getContext()), null);
            mPrePageBtn = mReadViewSwitcherDialogRoot.findViewById(SqResUtil.getId("pre_page", getContext()));
            mPrePageBtn.setOnClickListener(this);
            mNextPageBtn = mReadViewSwitcherDialogRoot.findViewById(SqResUtil.getId("next_page", getContext()));
            mNextPageBtn.setOnClickListener(this);
            mReadViewSwitcher = mReadViewSwitcherDialogRoot.findViewById(SqResUtil.getId("read_view_switcher", getContext()));
            mReadViewSwitcher.setText(mContent);

            // Start state for the first page. The check that resetBtnState posts then sets both
            // buttons from hasPrePage and hasNextPage.
            mPrePageBtn.setVisibility(View.GONE);
            mNextPageBtn.setVisibility(View.VISIBLE);
            View sure = mReadViewSwitcherDialogRoot.findViewById(SqResUtil.getId("sure", getContext()));
            sure.setOnClickListener(this);

            setContentView(mReadViewSwitcherDialogRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Called once the content is set, so the posted check sees the switcher already
            // holding the text.
            resetBtnState();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            mReadViewSwitcherDialogRoot = inflater.inflate(SqResUtil.getLayoutId("sy37_privacy_dialog", getContext()), null);
            TextView content = mReadViewSwitcherDialogRoot.findViewById(SqResUtil.getId("content", getContext()));
            content.setText(mContent);
            // Without a movement method the TextView does not scroll, and text past its height
            // cannot be reached.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            mReadViewSwitcherDialogRoot.findViewById(SqResUtil.getId("sure", getContext())).setOnClickListener(this);
            setContentView(mReadViewSwitcherDialogRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With cancel turned off, the back key and outside touches do nothing, so the sure button
        // is the user's only way to close the dialog and the only path to mCallback.
        setCancelable(false);   // 不可取消

    }

    /**
     * Returns the dialog at once. On the download path it is not yet showing and appears only when
     * the download ends. callback runs after the user taps sure.
     */
    public static PrivacyDialog show(final Context context, String url, OnSureClickCallback callback) {
        final PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.mCallback = callback;
        // The last two path segments, joined with "_", form the cache file name. For example
        // ".../terms/zh.txt" becomes "terms_zh.txt". The url must contain at least one "/", or
        // the length - 2 index is negative.
        String[] urlDetails = url.split("/");
        String privacyFileName = urlDetails[urlDetails.length - 2] + "_" + urlDetails[urlDetails.length - 1];
        SqLogUtil.e("privacyFileName: " + privacyFileName);
        String filePath = SqExternalFileManager.getInstance().getConfigPath() + File.separator
                + privacyFileName;
        // A cached copy is read and shown at once on the calling thread. Otherwise the file is
        // downloaded and the dialog is shown once the download ends, without the text if it failed.
        if (new File(filePath).exists()) {
            // The cached file is read through the application context rather than the dialog's
            // context.
            dialog.mContent = SqFileUtil.readFile(SQContextWrapper.getApplicationContext(), filePath);
            dialog.show();
        } else {
            new FileDownloader(url, privacyFileName).registerObserver(new Observer<String, String, String>() {
                @Override
                public void onSuccess(String data) {
                    // The content is stored before the show is posted, so onCreate, which runs
                    // inside that show, finds it.
                    dialog.mContent = data;
                    SqThreadHelper.postRunInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                }

                @Override
                public void onComplete(String data) {
                }

                @Override
                public void onFail(String err) {
                    // Shown without the text, so the user can still agree and the caller goes on.
                    SqThreadHelper.postRunInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                }
            }).execute();
        }
        return dialog;
    }

    /**
     * The window attributes are applied after super.show(), which is the call that first runs
     * onCreate. Every show resets them to full width and content height.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 控件居中
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Clears the decor view's padding so that the MATCH_PARENT width reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Compares the clicked id with ids looked up by name on each click. Page buttons are wired
     * only in landscape, so those branches use only fields that are set there.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == SqResUtil.getId("pre_page", getContext())) {
            // Animations are set before the page turns so the transition runs in the matching
            // direction. They are loaded through the application context.
            mReadViewSwitcher.setInAnimation(getContext().getApplicationContext(), SqResUtil.getAnimId("switch_pre_in", getContext()));
            mReadViewSwitcher.setOutAnimation(getContext().getApplicationContext(), SqResUtil.getAnimId("switch_pre_out", getContext()));
            mReadViewSwitcher.prePage();
            resetBtnState();
        } else if (v.getId() == SqResUtil.getId("next_page", getContext())) {
            mReadViewSwitcher.setInAnimation(getContext().getApplicationContext(), SqResUtil.getAnimId("switch_next_in", getContext()));
            mReadViewSwitcher.setOutAnimation(getContext().getApplicationContext(), SqResUtil.getAnimId("switch_next_out", getContext()));
            mReadViewSwitcher.nextPage();
            resetBtnState();
        } else if (v.getId() == SqResUtil.getId("sure", getContext())) {
            // Dismissed before the callback, so the caller's follow-up runs with the dialog
            // already closed. A null callback just closes the dialog.
            dismiss();
            if (mCallback != null) {
                mCallback.onSureClick();
            }
        }
    }

    public interface OnSureClickCallback {
        void onSureClick();
    }

    /**
     * Posted to the switcher rather than run at once, so the page checks run on a later pass of
     * the UI thread instead of inside onCreate or the click. A button with no page in its
     * direction is made GONE, not just invisible.
     */
    private void resetBtnState() {
        mReadViewSwitcher.post(new Runnable() {
            @Override
            public void run() {
                int prePageVisibility = mReadViewSwitcher.hasPrePage() ? View.VISIBLE : View.GONE;
                int nextPageVisibility = mReadViewSwitcher.hasNextPage() ? View.VISIBLE : View.GONE;

                mPrePageBtn.setVisibility(prePageVisibility);
                mNextPageBtn.setVisibility(nextPageVisibility);
            }
        });

    }
}
