/*
 * Keeps a content view's height equal to the window's visible display height plus a fixed
 * dimension offset, recalculated after each layout pass of the view tree. assistActivity creates
 * an instance that registers a global-layout listener on the view and saves its layout params.
 * Each callback measures the visible frame and, only when the height differs from the last one
 * applied, rewrites the params height and requests relayout. The context sits in a static field
 * assigned after registration and shared by all instances.
 */
package com.obdetec.mrd.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norrono.mrd.R;

/**
 * Resizes the given content view to the visible window height plus a fixed offset
 * whenever the visible area changes.
 */
public class AndroidBug54971Workaround
{
    private static Context mContext;
    private          View  mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always triggers a
     * resize.
     */
    private          int   usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;
    
    public static void assistActivity(View content, Context context)
    {
        new AndroidBug54971Workaround(content);
        mContext = context.getApplicationContext();
    }
    
    private AndroidBug54971Workaround(final View content)
    {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    public void onGlobalLayout()
                    {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }
    
    private void possiblyResizeChildOfContent()
    {
        
        int usableHeightNow = this.computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious)
        {
            frameLayoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.space_25dp)
                    + usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
    
    private int computeUsableHeight()
    {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        
        return (r.bottom - r.top);
    }
}
