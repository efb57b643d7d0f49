package com.cyrelia.function.login.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

/**
 * Dialog fragment base that, once its view is created, asks for a window without a title and sets
 * a transparent window background, so only the subclass layout shows. Subclasses that override
 * onViewCreated must call super to keep this setup.
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWindow();
    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        // 关闭Dialog标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 背景透明
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
