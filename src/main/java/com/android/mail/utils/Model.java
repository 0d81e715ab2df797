/*
 * Enum of device models, each tied to a board string, plus a helper that formats the device name
 * for use in signatures.
 */
package com.android.mail.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.emailcommon.utility.TextUtilities;
import com.android.mail.R;

public enum Model {
    T1("MSM8974"),
    T2("MSM8992"),
    U1("MSM8916");
    private final String mBoard;


    private Model(String board) {
        this.mBoard = board;
    }

    public static String getDisplayName(Context context) {
        Resources resources = context.getResources();
        String name = resources.getString(R.string.device_name);
        int formatId;
        // Uses the Chinese format only if the locale language is zh and the device name starts
        // with a Chinese character. Otherwise it uses the default format; in both cases the name
        // is the format argument.
        if("zh".equals(resources.getConfiguration().locale.getLanguage()) && !TextUtils.isEmpty(name) && TextUtilities.isChinese(name.charAt(0))) {
            formatId = R.string.signature_device_format_zh;
        }
        else {
            formatId = R.string.signature_device_format;
        }

        return resources.getString(formatId, new Object[] {name});
    }
}
