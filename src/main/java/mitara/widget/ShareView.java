package mitara.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**@description 提供图片的分享*/
public class ShareView extends Dialog {
    /**
     * Computed once at class load; every dialog caches its image in this one directory, and
     * hasCachedFile deletes any other file found there.
     */
    private static String storageDir = Environment.getExternalStorageDirectory().getPath()
            + "/northwind/share/"; // 分享图片存放路径

    private String imagePath = ""; // 分享图片的缓存路径

    private String assetName = ""; // 分享图片在assets中的名字

    /** The share targets in button order: weibo, weixin, twitter, qzone, weixin timeline, facebook. */
    private static final ComponentName[] TARGETS = {
            new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"),
            new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
            new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity"),
            new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"),
            new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
            new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias") };
    /** Other names that a target's share activity has had in older versions; null where none. */
    private static final String[] OTHER_CLASSES = { "com.sina.weibo.EditActivity", null,
            "com.twitter.android.PostActivity", null, null, "com.facebook.katana.ShareLinkActivity" };
    /**
     * These arrays must keep the same slot order as TARGETS, because getShareInfos and the click
     * handler index them together.
     */
    private static final int[] BUTTON_IDS = { R.id.share_weibo, R.id.share_weixin, R.id.share_twitter,
            R.id.share_qzone, R.id.share_weixin_timeline, R.id.share_facebook };
    private static final int[] ICONS = { R.drawable.weibo, R.drawable.wx, R.drawable.twitter,
            R.drawable.qzone, R.drawable.pyq, R.drawable.fb };
    /** Shown for a target that is not installed. */
    private static final int[] ABSENT_ICONS = { R.drawable.weibo_invail, R.drawable.wx_invail,
            R.drawable.twitter_invail, R.drawable.qzone_invail, R.drawable.pyq_invail, R.drawable.fb_invail };

    private final Activity hostActivity;
    private final String shareText;
    /**
     * Cloned so that rewriting a slot to an alternate class affects only this dialog, not the
     * static TARGETS or other dialogs.
     */
    private final ComponentName[] shareComponents = TARGETS.clone();

    /**
     * A dialog that shares the text, and the image named by asset in the activity's assets.
     */
    public ShareView(Activity activity, String text, String asset) {
        super(activity, R.style.MenuDialogTheme);
        hostActivity = activity;
        shareText = text;
        assetName = asset;
        // The asset name doubles as the cached file name: asset a.png is cached as storageDir
        // followed by a.png.
        imagePath = storageDir + asset;
        setContentView(R.layout.setting_share);
        // Only the cancel button is wired here; share buttons get their listeners in
        // getShareInfos, after the dialog starts.
        findViewById(R.id.share_cancel).setOnClickListener(new ShareView$1(this));
    }

    /** The icons follow the apps installed when the sheet is shown. */
    @Override
    protected void onStart() {
        super.onStart();
        // Posting to the decor view defers the package query and icon update until after onStart
        // returns, still on the UI thread.
        getWindow().getDecorView().post(new ShareView$2(this));
    }

    /** 查询可分享图片的activity，并设置对应的分享图标 */
    static void getShareInfos(ShareView view) {
        // 所有需要排序的activity
        final ComponentName[] SHARE_COMPONENTS = view.shareComponents;

        // 需要排序的activity对应的图标
        final int[] SHARE_VIEW_IDS = ICONS;
        // One flag per slot, false until a matching activity is found; once set, later resolve
        // entries skip that slot.
        boolean[] canSort = new boolean[SHARE_COMPONENTS.length];
        Arrays.fill(canSort, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> shareActivityInfos = view.hostActivity.getPackageManager()
                .queryIntentActivities(intent, 0);
        // With no matching activities every flag stays false, and all buttons show their absent
        // icon but remain clickable.
        if (shareActivityInfos != null && shareActivityInfos.size() > 0) {
            for (int i = 0, count = shareActivityInfos.size(); i < count; i++) {
                ActivityInfo tmp = shareActivityInfos.get(i).activityInfo;
                for (int j = 0; j < SHARE_COMPONENTS.length; j++) {
                    if (canSort[j]) { // 如果已经找到，跳出
                        continue;
                    }
                    ComponentName componentName = SHARE_COMPONENTS[j];
                    final String pkgName = componentName.getPackageName();
                    final String clsName = componentName.getClassName();
                    // Only a class match, default or alternate, marks the slot as found. The class
                    // checks below also decide which component that slot launches.
                    if (tmp.packageName.equals(pkgName)) {
                        // 找到share的包完全匹配的分享图标
                        if (tmp.name.equals(clsName)) {
                            // 找到share的activity完全匹配的分享图标
                            canSort[j] = true;
                        } else {
                            // 有些app在启动分享单元的时候,并不会完全相同,例如新浪分享微博
                            // 我们可以添加一些额外的比较校验逻辑
                            for (int k = 0; k < SHARE_COMPONENTS.length; k++) {
                                // The activity class is compared against every entry of
                                // OTHER_CLASSES, not only slot j's, and null entries never match.
                                // For example, if slot 0's package resolves only to the alternate
                                // class listed at index 0, slot 0 is marked found and will launch
                                // that class.
                                if (tmp.name.equals(OTHER_CLASSES[k])) {
                                    canSort[j] = true;
                                    // 更新该位置要启动的组件
                                    if (j >= 0 && j < SHARE_COMPONENTS.length && !TextUtils.isEmpty(tmp.name)) {
                                        // Keeps the slot's package but takes the class actually
                                        // found, so a click targets an activity the package
                                        // manager reported.
                                        SHARE_COMPONENTS[j] = new ComponentName(componentName.getPackageName(), tmp.name);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each component index gets its click handler, whether or not it was found; the icon tells
        // which targets are installed.
        for (int i = 0, count = SHARE_COMPONENTS.length; i < count; i++) {
            boolean found = canSort[i];
            TextView shareTxView = (TextView) view.findViewById(BUTTON_IDS[i]);
            // The chosen icon is set as the top compound drawable, above the button's text.
            shareTxView
                    .setCompoundDrawablesWithIntrinsicBounds(0, found ? SHARE_VIEW_IDS[i] : ABSENT_ICONS[i], 0, 0);
            // A new listener is made for each button every time icons refresh; it reads the
            // dialog's components at click time, so rewrites made above apply.
            shareTxView.setOnClickListener(new ShareView$3(view));
        }
    }

    /**
     * Static accessors used by the listener classes to read this dialog's private fields.
     */
    static String getShareText(ShareView view) {
        return view.shareText;
    }

    static ComponentName[] getShareComponents(ShareView view) {
        return view.shareComponents;
    }

    static Activity getHostActivity(ShareView view) {
        return view.hostActivity;
    }

    /**
     * Copies the asset to imagePath unless a non-empty copy already exists, then makes sure
     * ".nomedia" exists. On a copy failure the partial file is deleted and the error logged, and
     * the file Uri is returned either way.
     */
    public final Uri prepareShareUri() {
        InputStream is = null;
        BufferedOutputStream os = null;
        File imageFile = new File(imagePath);
        // A non-empty cached copy is reused; the check also deletes every other file in the
        // directory, so only the current image stays cached.
        if (!hasCachedFile(imagePath)) {
            try {
                // The result of mkdirs is not checked; if the directory is still missing,
                // createNewFile throws and the catch below handles it.
                new File(storageDir).mkdirs();
                imageFile.createNewFile();
                os = new BufferedOutputStream(new FileOutputStream(imageFile));
                is = hostActivity.getAssets().open(
                        assetName);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes a partial copy so the next call finds no cached file and copies again.
                imageFile.delete();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // An empty .nomedia file tells the Android media scanner to skip this directory;
        // hasCachedFile spares it when pruning.
        File noMediaFile = new File(storageDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The Uri is built from the path alone, so it is returned even when the copy failed and
        // the file is absent.
        return Uri.fromFile(imageFile);
    }
    /** 当前的分享图片是否已经被缓存在本地 */
    private static boolean hasCachedFile(String path) {
        // An empty path, a missing directory or a directory that cannot be listed all report no
        // cache.
        if (!TextUtils.isEmpty(path)) {
            File storageRoot = new File(storageDir);
            if (storageRoot.exists()) {
                File[] files = storageRoot.listFiles();
                if (files != null) {
                    boolean ret = false;
                    for (File file : files) {
                        // Only an exact absolute-path match with non-zero length counts; a
                        // zero-length match falls to the else branch and is deleted, forcing a
                        // fresh copy.
                        if (file.getAbsolutePath().equals(path)
                                && file.length() != 0) {
                            ret = true;
                        } else if (!file.getName().equals(".nomedia")) {
                            file.delete(); // 删除其他全部图片
                        }
                    }
                    // The loop runs to the end instead of returning early, so pruning covers every
                    // file.
                    return ret;
                }
            }
        }
        return false;
    }

}
