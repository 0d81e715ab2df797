package com.android.emailcommon.directory;

import android.app.Activity;

/**
 * Base of the screens that their opener hands a closing animation pair in the extra
 * "mitara.intent.extra.ANIM_RESOURCE_ID" (int[2]); finishing plays it.
 */
public class BaseActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        int[] animations = getIntent().getIntArrayExtra("mitara.intent.extra.ANIM_RESOURCE_ID");
        if (animations != null) {
            overridePendingTransition(animations[0], animations[1]);
        }
    }
}
