/*
 * Draws the text cursor as a filled rectangle whose color and width come from resources, and whose
 * height stays fixed whatever bottom edge the caller asks for.
 */
package com.draberen.feedbackhelper.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;

import com.draberen.feedbackhelper.R$color;
import com.draberen.feedbackhelper.R$dimen;

public class LineSpaceCursorDrawable extends ShapeDrawable{
	private int cursorHeight;
	
	public LineSpaceCursorDrawable(Resources resource) {
		super();
		this.setDither(false);		
        final Paint p = this.getPaint();
        p.setColor(resource.getColor(R$color.custom_edittext_cursor));
        this.setIntrinsicWidth(resource.getDimensionPixelSize(R$dimen.custom_edittext_width));
        // This is read once here and added to top in setBounds, so setBounds(10, 20, 12, 60) with
        // a height of 30 gives bottom 50.
        cursorHeight = resource.getDimensionPixelSize(R$dimen.custom_edittext_height);
	}
	
	@Override
    public void setBounds(int left, int top, int right, int bottom) {
		// The cursor keeps a fixed height regardless of the requested bottom
		super.setBounds(left, top, right, top + cursorHeight);
		Log.v("533", " setBounds rect=" + this.getBounds());
    }
}
