package com.draberen.feedbackhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ReportProblemDescriptionFragment {

    /**
     * Opens the system picker for content of mimeType; the choice comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void selectPicture(Context context, int requestCode, String mimeType,
            boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
