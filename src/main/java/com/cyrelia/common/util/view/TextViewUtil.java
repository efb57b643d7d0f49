/*
 * Styles one range of a string resource as a clickable span with a chosen color, optional
 * underline and optional absolute text size. It then sets the result on a TextView and enables
 * link movement so taps in that range reach the given listener.
 */
package com.cyrelia.common.util.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyrelia.common.util.SqDensityUtil;

public class TextViewUtil {
    /**
     * 设置文本框指定位置上的字体颜色，大小，是否加下划线以及字体点击事件
     *
     * @param context      上下文
     * @param textView     需要设定的对象
     * @param textId       设定的文本的id值
     * @param underLine    是否加下划线
     * @param color        span的颜色资源id，-1 表示蓝色
     * @param fIndex       设定的span起始索引（-1 表示从头开始）
     * @param eIndex       设定的span结束索引（-1 表示到END结束）
     * @param sizeSp       设定的span文字大小，单位SP，-1表示为默认
     * @param clickListener click 点击事件
     */
    public static void setSpan(final Context context, TextView textView, int textId, final boolean underLine, final int color,
                               int fIndex, int eIndex, int sizeSp,
                               final View.OnClickListener clickListener) {
        // A transparent highlight keeps the TextView from painting a colored background over the
        // span while it is pressed.
        textView.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        String content = context.getString(textId);
        SpannableString spannableString = new SpannableString(content);
        // Negative indices select the whole string: for a 10-character text with fIndex -1 and
        // eIndex -1 the span covers 0 to 10. Other values must satisfy 0 <= fIndex <= eIndex <=
        // length, or setSpan throws.
        if (fIndex <= -1) {
            fIndex = 0;
        }
        if (eIndex <= -1) {
            eIndex = content.length();
        }

        // Size is applied only for a positive sizeSp, converted from sp to pixels, so 0 and -1
        // keep the view's own text size.
        if (sizeSp > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(SqDensityUtil.sp2px(context, sizeSp)),
                    fIndex, eIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置点击颜色变化和文案点击
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                // A null listener still leaves the range styled; a tap on it then does nothing.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }

            public void updateDrawState(TextPaint ds) {
                // Color -1 paints Color.BLUE; any other value is looked up as a color resource id
                // through ContextCompat.
                if (color == -1) {
                    ds.setColor(Color.BLUE);
                } else {
                    ds.setColor(ContextCompat.getColor(context, color));
                }
                ds.setUnderlineText(underLine);
            }
        }, fIndex, eIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
