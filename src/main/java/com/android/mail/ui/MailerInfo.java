package com.android.mail.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Where MailSendView draws the mailer. Parts: 0 the body, 1 the body's shadow, 2 the back, 3 the
 * flap. At rest the mailer is 80% of the view wide, centred across and with its middle at 71% of
 * the height, where the type 2 animation drops the folded letter; body and back share the bottom
 * edge and the flap stands on the back's top edge. The animated values then move it: scale about
 * that middle, translationX and translation in pixels, and flapRotation in degrees about the
 * flap's hinge (0 is open).
 */
public class MailerInfo {
    private final MailSendView view;
    public float translation;
    public float translationX;
    public float scale = 1f;
    public float flapRotation;
    public Paint shadowPaint = new Paint();
    public Paint flapPaint = new Paint();
    private float width;
    private float left;
    private float top;
    private float bottom;
    private float centerY;

    public MailerInfo(MailSendView view) {
        this.view = view;
    }

    public void init() {
        Bitmap back = view.mMailerBackBitmap;
        width = view.mWidth * 0.8f;
        float height = back.getHeight() * width / back.getWidth();
        centerY = view.mHeight * 0.71f;
        left = (view.mWidth - width) / 2f;
        top = centerY - height / 2f;
        bottom = top + height;
        shadowPaint.setAlpha(13);
        flapPaint.setAlpha(0);
    }

    /** The part's bitmap scaled to the mailer's width, placed and moved; the flap unturned. */
    public Matrix getImageMatrix(int part) {
        Matrix m = place(part);
        move(m);
        return m;
    }

    public Matrix getPartMatrix(int part) {
        Matrix m = place(part);
        if (part == 3) {
            m.postConcat(rotation(flapRotation, top));
        }
        move(m);
        return m;
    }

    private Matrix place(int part) {
        Bitmap bitmap = part == 2 ? view.mMailerBackBitmap
                : part == 3 ? view.mMailerTopBitmap : view.mMailerBodyBitmap;
        float s = width / bitmap.getWidth();
        float y = part == 2 ? top : part == 3 ? top - bitmap.getHeight() * s
                : bottom - bitmap.getHeight() * s;
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(left, y);
        return m;
    }

    /** Applies the mailer's scale and translation, which a letter inside it follows too. */
    void move(Matrix m) {
        m.postScale(scale, scale, view.mWidth / 2f, centerY);
        m.postTranslate(translationX, translation);
    }

    /** A turn of the given degrees about the horizontal line at hingeY, in perspective. */
    Matrix rotation(float degrees, float hingeY) {
        Matrix m = new Matrix();
        view.mCamera.save();
        view.mCamera.rotateX(degrees);
        view.mCamera.getMatrix(m);
        view.mCamera.restore();
        m.preTranslate(-view.mWidth / 2f, -hingeY);
        m.postTranslate(view.mWidth / 2f, hingeY);
        return m;
    }
}
