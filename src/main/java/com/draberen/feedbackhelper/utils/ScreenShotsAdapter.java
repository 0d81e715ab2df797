/*
 * Backs a grid of screenshot thumbnails, keeping the file paths in order in shotsFiles, plus a
 * trailing add tile while fewer than five files are held. getView turns each path into a square
 * thumbnail of about 120 pixels, cached by path through soft references. It tags each tile with
 * its position and attaches the delete and pick listeners; the add tile shares the pick listener.
 * Only clear notifies the grid itself, so after the other mutators callers must call
 * notifyDataSetChanged. The static helpers check paths and image sizes independently of the
 * adapter's state.
 */
package com.draberen.feedbackhelper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.feedbackhelper.R$drawable;
import com.draberen.feedbackhelper.R$id;
import com.draberen.feedbackhelper.R$layout;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScreenShotsAdapter extends BaseAdapter {

    /**
     * Ordered image paths; a list index equals a grid position, which the tag-based listeners rely
     * on.
     */
    LinkedList shotsFiles = new LinkedList();
    Context mContext;
    Handler mHandler;
    private TextView addPicText;
    /**
     * Maps a path to a SoftReference of its thumbnail, so the system may reclaim bitmaps under
     * memory pressure and getView then decodes the image again.
     */
    public Map imageCache = new ConcurrentHashMap();

    public ScreenShotsAdapter(Context context) {
        mContext = context;
        mHandler = new Handler();
    }

    public void clear() {
        shotsFiles.clear();
        notifyDataSetChanged();
    }

    public void addShotsFile(String file) {
        shotsFiles.addLast(file);
    }

    public void updateShotsFile(int position, String file) {
        shotsFiles.set(position, file);
    }

    public void removeShotsFile(int position) {
        shotsFiles.remove(position);
    }

    public String getShotsFile(int position) {
        return position < shotsFiles.size() ? (String)shotsFiles.get(position) : null;
    }

    public boolean contains(String s) {
        return shotsFiles.contains(s);
    }

    public LinkedList getFileList() {
        return shotsFiles;
    }

    /**
     * Appends to the current list rather than replacing it; null or empty input changes nothing.
     */
    public void setFileList(ArrayList list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            addShotsFile((String)list.get(i));
        }
    }

    public int getActualCount() {
        return shotsFiles.size();
    }

    @Override
    public int getCount() {
        // Adds one slot for the add tile while fewer than five files are held: 3 files give 4
        // cells, and 5 files give 5.
        return shotsFiles.size() >= 5 ? shotsFiles.size() : shotsFiles.size() + 1;
    }

    public boolean isShotsEmpty() {
        if (null == shotsFiles || shotsFiles.size() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private View.OnClickListener deleteListener = new ScreenShotsAdapter$1(this);

    private View.OnClickListener pickListener = new ScreenShotsAdapter$2(this);

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Requires mContext to be a FeedbackActivity. The hint text is looked up on every call and
        // shown only when there are no screenshots.
        addPicText = (TextView)((FeedbackActivity)mContext).findViewById(R$id.bug2go_addpic);
        if (convertView == null) {
            convertView = mInflater.inflate(R$layout.grid_view_item, null);
        }

        ImageView delImage = (ImageView)convertView.findViewById(R$id.grid_del);
        ImageView item = (ImageView)convertView.findViewById(R$id.grid_item);
        if (this.isShotsEmpty()) {
            addPicText.setVisibility(View.VISIBLE);
        } else {
            addPicText.setVisibility(View.GONE);
        }
        // Positions below the file count hold thumbnails; the one remaining position is the add
        // tile.
        if (shotsFiles.size() - 1 >= position) {
            String path = (String)shotsFiles.get(position);
            Bitmap bitmap = null;
            // A cached entry whose soft reference has been cleared leaves bitmap null and forces a
            // new decode.
            if (imageCache.containsKey(path)) {
                SoftReference ref = (SoftReference)imageCache.get(path);
                if (null != ref.get()) {
                    bitmap = (Bitmap)ref.get();
                }
            }
            if (null == bitmap) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass decodes only the bounds, which Util.computeSampleSize uses with
                // -1 and 128 * 128 to pick the sample size for the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = Util.computeSampleSize(opts, -1, 128 * 128);
                opts.inJustDecodeBounds = false;
                Bitmap bitmapTmp = BitmapFactory.decodeFile(path, opts);
                // These now hold the sampled size. The shorter side becomes the crop edge and the
                // longer side is centred: a 400x300 result gives outWidth 300, x 50, and y -50
                // clamped to 0, with scale 120/300 = 0.4, which yields a 120x120 square.
                int picW = opts.outWidth;
                int picH = opts.outHeight;
                int outWidth = picW > picH ? picH : picW;
                int x = (picW - picH) / 2;
                int y = (picH - picW) / 2;
                x = x < 0 ? 0 : x;
                y = y < 0 ? 0 : y;
                Matrix matrix = new Matrix();
                float scale = (float)120 / outWidth;
                matrix.setScale(scale, scale);
                // A failed decode caches a null reference, so the next call for that path tries
                // again.
                bitmap = null == bitmapTmp ? null
                        : Bitmap.createBitmap(bitmapTmp, x, y, outWidth, outWidth, matrix, true);
                imageCache.put(path, new SoftReference(bitmap));
            }
            item.setImageBitmap(bitmap);
            // The position tags tell the listeners which file to delete or replace.
            item.setTag(position);
            item.setOnClickListener(pickListener);
            delImage.setVisibility(View.VISIBLE);
            delImage.setTag(position);
            delImage.setOnClickListener(deleteListener);
        } else {
            // Add tile: it has no delete button, and the pick listener receives the position just
            // past the last file.
            delImage.setVisibility(View.GONE);
            item.setImageResource(R$drawable.report_fragment_add);
            item.setTag(position);
            item.setOnClickListener(pickListener);
        }
        return convertView;
    }

    public static boolean checkPicExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Decodes the bounds only. A file that cannot be decoded reports dimensions that are not
     * positive, so the method returns false.
     */
    public static boolean isPicture(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int picW = options.outWidth > options.outHeight ? options.outHeight : options.outWidth;
        if (picW <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the larger of the rounded height and width ratios, or 1 when the image already fits:
     * 2000x1000 against 500x500 gives ratios 4 and 2, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
