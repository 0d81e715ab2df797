/*
 * An OverScroller that also records, in flingFlag, whether the current motion was started through
 * startScrollAnimated with the flag set. Both fling overloads and both startScroll overloads leave
 * it false; the five-argument startScroll routes through startScrollAnimated with false.
 * isScrollDone counts a motion as over once the scroller is finished or its current point already
 * equals its final point on both axes, which EditItemView uses to tell an idle row from a moving
 * one.
 */
package com.android.mail.browse;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

class EditItemView$MyOverScroller extends OverScroller
{
    boolean flingFlag = false;

    public EditItemView$MyOverScroller(EditItemView itemView, Context context, Interpolator interpolator)
    {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dX, int dY)
    {
        super.startScroll(startX, startY, dX, dY);
        this.flingFlag = false;
    }

    public final void startScrollAnimated(int startX, int startY, int dX, int dY, int duration, boolean paramBoolean)
    {
        super.startScroll(startX, startY, dX, dY, duration);
        this.flingFlag = paramBoolean;
    }

    @Override
    public void startScroll(int startX, int startY, int dX, int dY, int duration)
    {
        startScrollAnimated(startX, startY, dX, dY, duration, false);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
    {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        this.flingFlag = false;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
    {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        this.flingFlag = false;
    }

    public final boolean isScrollDone()
    {
        return (isFinished()) || ((getCurrX() == getFinalX()) && (getCurrY() == getFinalY()));
    }
}
