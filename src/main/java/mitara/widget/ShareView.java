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
     * This folder holds only the cached share image and ".nomedia". hasCachedFile deletes every
     * other file here, so nothing else should be stored in it.
     */
    private static String storageDir = Environment.getExternalStorageDirectory().getPath()
            + "/northwind/share/"; // 分享图片存放路径

    /**
     * A cache hit needs this to equal a file's absolute path inside storageDir. An empty path
     * never counts as cached.
     */
    private static String imagePath = ""; // 分享图片的缓存路径

    private static String assetName = ""; // 分享图片在assets中的名字

    protected ShareView() {
        super(null);
    }

    /** 查询可分享图片的activity，并设置对应的分享图标 */
    static void getShareInfos(ShareView view) {
        // 所有需要排序的activity
        final ComponentName[] SHARE_COMPONENTS = null;

        // 需要排序的activity对应的图标
        final int[] SHARE_VIEW_IDS = null;
        // canSort[j] records whether an installed activity matched SHARE_COMPONENTS[j]. It shares
        // its index with SHARE_VIEW_IDS, so both arrays must have the same length and order.
        boolean[] canSort = new boolean[SHARE_COMPONENTS.length];
        Arrays.fill(canSort, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> shareActivityInfos = ((Activity) null).getPackageManager()
                .queryIntentActivities(intent, 0);
        if (shareActivityInfos != null && shareActivityInfos.size() > 0) {
            for (int i = 0, count = shareActivityInfos.size(); i < count; i++) {
                ActivityInfo tmp = shareActivityInfos.get(i).activityInfo;
                for (int j = 0; j < SHARE_COMPONENTS.length; j++) {
                    // Once a slot has matched, later resolve results cannot change it.
                    if (canSort[j]) { // 如果已经找到，跳出
                        continue;
                    }
                    ComponentName componentName = SHARE_COMPONENTS[j];
                    final String pkgName = componentName.getPackageName();
                    final String clsName = componentName.getClassName();
                    // A package match alone marks the slot as found. The class checks below only
                    // decide which component that slot launches.
                    if (tmp.packageName.equals(pkgName)) {
                        // 找到share的包完全匹配的分享图标
                        canSort[j] = true;
                        if (tmp.name.equals(clsName)) {
                            // 找到share的activity完全匹配的分享图标
                            canSort[j] = true;
                        } else {
                            // 有些app在启动分享单元的时候,并不会完全相同,例如新浪分享微博
                            // 我们可以添加一些额外的比较校验逻辑
                            for (int k = 0; k < SHARE_COMPONENTS.length; k++) {
                                if (tmp.name.equals(null)) {
                                    canSort[j] = true;
                                    // 更新该位置要启动的组件
                                    if (j >= 0 && j < SHARE_COMPONENTS.length && !TextUtils.isEmpty(null)) {
                                        SHARE_COMPONENTS[j] = new ComponentName(componentName.getPackageName(), null);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each component index gets its icon and click handler, whether or not it was found.
        for (int i = 0, count = SHARE_COMPONENTS.length; i < count; i++) {
            boolean found = canSort[i];
            TextView shareTxView = (TextView) null;
            shareTxView
                    .setCompoundDrawablesWithIntrinsicBounds(0, SHARE_VIEW_IDS[i], 0, 0);
            shareTxView.setOnClickListener(null);
        }
    }

    static String getShareText(ShareView view) {
        return null;
    }

    static ComponentName[] getShareComponents(ShareView view) {
        return null;
    }

    static Activity getHostActivity(ShareView view) {
        return null;
    }

    /**
     * Copies the asset to imagePath unless a non-empty copy already exists, then makes sure
     * ".nomedia" exists. Copy failures are only logged, and the file Uri is returned either way.
     */
    public final Uri prepareShareUri() {
        InputStream is = null;
        BufferedOutputStream os = null;
        File imageFile = new File(imagePath);
        // This check also deletes other files in storageDir, so it must run before the new image
        // is written.
        if (!hasCachedFile(imagePath)) {
            try {
                new File(storageDir).mkdirs();
                imageFile.createNewFile();
                os = new BufferedOutputStream(new FileOutputStream(imageFile));
                is = ((Activity) null).getAssets().open(
                        assetName);
                // Copies in 1 KB chunks. read returns -1 at end of stream, which stops the loop.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        // ".nomedia" keeps the media scanner from indexing the cached share images.
        File noMediaFile = new File(storageDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(imageFile);
    }
    /** 当前的分享图片是否已经被缓存在本地 */
    private static boolean hasCachedFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File storageRoot = new File(storageDir);
            if (storageRoot.exists()) {
                File[] files = storageRoot.listFiles();
                if (files != null) {
                    boolean ret = false;
                    for (File file : files) {
                        // A zero-length file at the path fails this test and is deleted below, so
                        // the next call copies it again.
                        if (file.getAbsolutePath().equals(path)
                                && file.length() != 0) {
                            ret = true;
                        } else if (!file.getName().equals(".nomedia")) {
                            file.delete(); // 删除其他全部图片
                        }
                    }
                    return ret;
                }
            }
        }
        return false;
    }

}
