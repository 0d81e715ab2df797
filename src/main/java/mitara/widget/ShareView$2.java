/*
 * Runnable posted from onStart that rebuilds the share icons and click handlers for its dialog.
 */
package mitara.widget;

/** 刷新分享图标 */
class ShareView$2 implements Runnable {
    private ShareView shareView;

    ShareView$2(ShareView shareView) {
        this.shareView = shareView;
    }

    @Override
    public void run() {
        ShareView.getShareInfos(shareView);
    }
}
