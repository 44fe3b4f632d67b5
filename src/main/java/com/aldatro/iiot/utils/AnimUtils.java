package com.aldatro.iiot.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small view helpers for fading, the soft keyboard and list height.
 */
public class AnimUtils
{
    /**
     * Fades the view from opaque to 20 percent and back, each way taking duration milliseconds.
     * repeatCount counts the extra runs, so 2 gives fade out, in, out; -1 (Animation.INFINITE)
     * keeps blinking until the caller calls clearAnimation() on the view.
     */
    public static void alphaAnimate(View view, int duration, int repeatCount)
    {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeatCount);
        view.startAnimation(animation);
    }

    /**
     * Hides the soft keyboard opened for the focused view of the activity, if any.
     */
    public static void hideSoftKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still gives the window's token, so the keyboard can
        // be closed.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so a list inside a scroll view
     * shows every row. Does nothing when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;

        // Rows are measured one by one, each with unlimited height, so every row reports its full
        // height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // A null convertView makes the adapter build every row new just for measuring.
            View item = adapter.getView(i, null, listView);
            // Rows built without a parent get the params a list row would have, so they can be
            // measured.
            if (item.getLayoutParams() == null)
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list with no layout params yet keeps its height unchanged.
        if (params == null)
            return;
        // Dividers go only between rows, and max keeps an empty list at 0 dividers. Three 100 px
        // rows with a 2 px divider and 8 px padding on each side give 300 + 4 + 16 = 320.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
