/*
 * Click handler for every share button. It builds an ACTION_SEND intent carrying the dialog's text
 * and cached image, picks the target component by the clicked button's id, then dismisses the
 * dialog and starts the activity.
 */
package mitara.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 点击分享图标时启动对应的分享activity */
class ShareView$3 implements View.OnClickListener {

	private ShareView shareView;

	ShareView$3(ShareView shareView) {
		this.shareView = shareView;
	}

	@Override
    public void onClick(View v) {
        // Copies the asset to the share directory first, so the stream Uri points at a real file;
        // this runs for every button, the text-only one included.
        Uri rescaleImageUri = shareView.prepareShareUri();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ShareView.getShareText(shareView));
        shareIntent.putExtra(Intent.EXTRA_TITLE, ShareView.getShareText(shareView));
        shareIntent.putExtra(Intent.EXTRA_STREAM, rescaleImageUri);

        // The component index follows BUTTON_IDS order in ShareView; the array entry may hold an
        // alternate class set by getShareInfos.
        int id = v.getId();
        if (id == R.id.share_weibo) {
            shareIntent.setComponent(ShareView.getShareComponents(shareView)[0]);
        } else if (id == R.id.share_weixin) {
            // This target gets plain text only, so the image stream is dropped from the intent.
            shareIntent.setType("text/plain");
            shareIntent.removeExtra(Intent.EXTRA_STREAM);
            shareIntent.setComponent(ShareView.getShareComponents(shareView)[1]);
        } else if (id == R.id.share_twitter) { // Twitter
            shareIntent.setComponent(ShareView.getShareComponents(shareView)[2]);
        }
        else if (id == R.id.share_qzone) { // QZone
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(ShareView.getShareComponents(shareView)[3]);
        }
        else if (id == R.id.share_weixin_timeline) { // Weixin Timeline
            shareIntent.setComponent(ShareView.getShareComponents(shareView)[4]);
        }
        else if (id == R.id.share_facebook) { // Facebook
            shareIntent.setComponent(ShareView.getShareComponents(shareView)[5]);
        }

        // The dialog is dismissed before launching, so it closes even when startActivity throws,
        // for example when the target app is absent; any exception is only logged.
        try {
            shareView.dismiss();
            ShareView.getHostActivity(shareView).startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
