/*
 * Shows long text one page at a time in two TextViews that take turns. setText stores the text and
 * asks for a layout. onLayout measures the text area and cuts the text into page start offsets.
 * The turn methods put the next page's slice into the hidden view and then switch to it. The
 * current page index and the start list are shared state that every method reads.
 */
package com.cyrelia.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页阅读文本：把文本按控件大小切成若干页，两个 TextView 轮流显示当前页，
 * 翻页时用 setInAnimation/setOutAnimation 设置的动画切换。
 * The pages are cut in onLayout, once the size is known; hasPrePage/hasNextPage are right only
 * after that layout pass.
 */
public class ReadViewSwitcher extends ViewSwitcher {

    private CharSequence mText = "";
    /**
     * 每页在文本中的起始位置，最后一项为文本长度
     */
    private final List<Integer> mPageStarts = new ArrayList<>();
    private int mCurPage;
    /**
     * -1 means not yet paginated. Together with the height it lets onLayout skip repeated passes
     * at an unchanged size.
     */
    private int mPagedWidth = -1;
    private int mPagedHeight = -1;

    public ReadViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(createPageView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(createPageView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView createPageView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(14);
        return textView;
    }

    /**
     * 设置要分页显示的文本，从第一页开始
     */
    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        mCurPage = 0;
        // Resetting the width forces the next onLayout to paginate again, even when the size has
        // not changed.
        mPagedWidth = -1;
        mPageStarts.clear();
        ((TextView) getCurrentView()).setText(mText);
        requestLayout();
    }

    public boolean hasPrePage() {
        return mCurPage > 0;
    }

    public boolean hasNextPage() {
        // The list holds one more entry than there are pages. For example, starts [0,120,240,300]
        // mean 3 pages, so only pages 0 and 1 have a next one. An empty list gives -2, so this is
        // false.
        return mCurPage < mPageStarts.size() - 2;
    }

    public void prePage() {
        if (!hasPrePage()) {
            return;
        }
        mCurPage--;
        // The text goes into the view that is about to become visible, so the switch animation
        // already shows the right page.
        hiddenPageView().setText(pageText(mCurPage));
        showPrevious();
    }

    public void nextPage() {
        if (!hasNextPage()) {
            return;
        }
        mCurPage++;
        hiddenPageView().setText(pageText(mCurPage));
        showNext();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TextView view = (TextView) getCurrentView();
        // The compound paddings are removed so that pages are cut to the width and height the text
        // actually uses.
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || (width == mPagedWidth && height == mPagedHeight)) {
            return;
        }
        mPagedWidth = width;
        mPagedHeight = height;
        paginate(view, width, height);
        // This keeps the page valid when a new size yields fewer pages. For example, page 5 with 3
        // pages (4 starts) becomes min(5, 2) = 2.
        mCurPage = Math.min(mCurPage, mPageStarts.size() - 2);
        view.setText(pageText(mCurPage));
    }

    /**
     * Cuts the text into pages of whole lines that fit the height; a line taller than the page
     * still makes a page of its own.
     */
    @SuppressWarnings("deprecation")
    private void paginate(TextView view, int width, int height) {
        mPageStarts.clear();
        StaticLayout layout = new StaticLayout(mText, view.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
        int lineCount = layout.getLineCount();
        int line = 0;
        // A trailing empty line that starts at the text's end does not become an empty last page.
        while (line < lineCount && layout.getLineStart(line) < mText.length()) {
            mPageStarts.add(layout.getLineStart(line));
            int pageBottom = layout.getLineTop(line) + height;
            int next = line + 1;
            // Lines join the page while their bottom stays within one page height of the first
            // line's top. next starts past the first line, so each page takes at least one line
            // and the loop always advances.
            while (next < lineCount && layout.getLineBottom(next) <= pageBottom) {
                next++;
            }
            line = next;
        }
        // Empty text still gets one empty page, [0, 0], so pageText(0) works.
        if (mPageStarts.isEmpty()) {
            mPageStarts.add(0);
        }
        mPageStarts.add(mText.length());
    }

    private TextView hiddenPageView() {
        // There are only two children, at indexes 0 and 1, so this picks the one that is not
        // displayed.
        return (TextView) getChildAt(1 - getDisplayedChild());
    }

    private CharSequence pageText(int page) {
        return mText.subSequence(mPageStarts.get(page), mPageStarts.get(page + 1));
    }
}
