package com.android.mail.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Where MailSendView draws the letter, a snapshot of the content folded in three. Parts: 0 the
 * top third, which turns down about its lower edge by rotateDown; 1 the middle third; 2 the
 * bottom third, which turns up about its upper edge by rotateUp; 3 the letter's shadow under the
 * middle. The whole letter is scaled about its top centre and moved down by translation; in the
 * minimize and maximize animations (types 2 and 3) it also follows the mailer, so scale is then
 * the letter's size on screen and the mailer's scale is taken out of it.
 */
public class LetterInfo {
    private final MailSendView view;
    public int topHeight;
    public float middleTop;
    public int middleHeight;
    public float bottomTop;
    public int bottomHeight;
    public Rect topRect;
    public Rect middleRect;
    public Rect bottomRect;
    public float stampLeft;
    public float stampTop;
    public Paint backgroundPaint = new Paint();
    public Paint letterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint topShadePaint = new Paint();
    public Paint middleShadePaint = new Paint();
    public Paint bottomShadePaint = new Paint();
    /** Draws the paper's back instead of the snapshot on the top and bottom thirds. */
    public boolean showLetterPaper;
    public float rotateDown;
    public float rotateUp;
    public float scale = 1f;
    public float translation;

    public LetterInfo(MailSendView view) {
        this.view = view;
    }

    public void init() {
        int w = view.mWidth;
        int h = view.mHeight;
        topHeight = h / 3;
        middleTop = topHeight;
        middleHeight = h / 3;
        bottomTop = topHeight + middleHeight;
        bottomHeight = h - (int) bottomTop;
        topRect = new Rect(0, 0, w, topHeight);
        middleRect = new Rect(0, topHeight, w, topHeight + middleHeight);
        bottomRect = new Rect(0, (int) bottomTop, w, h);
        Bitmap shadow = view.mLetterStampBitmap;
        stampLeft = (w - shadow.getWidth()) / 2f;
        stampTop = middleTop + (middleHeight - shadow.getHeight()) / 2f;
        backgroundPaint.setColor(Color.WHITE);
        topShadePaint.setAlpha(0);
        middleShadePaint.setAlpha(0);
        bottomShadePaint.setAlpha(0);
    }

    public Matrix getPartMatrix(int part) {
        Matrix m = part == 0 ? view.mMailerInfo.rotation(rotateDown, topHeight)
                : part == 2 ? view.mMailerInfo.rotation(rotateUp, bottomTop) : new Matrix();
        boolean inMailer = view.mAnimationType != 1 && view.mMailerInfo.scale > 0f;
        float s = inMailer ? scale / view.mMailerInfo.scale : scale;
        m.postScale(s, s, view.mWidth / 2f, 0f);
        m.postTranslate(0f, translation);
        if (inMailer) {
            view.mMailerInfo.move(m);
        }
        return m;
    }
}
