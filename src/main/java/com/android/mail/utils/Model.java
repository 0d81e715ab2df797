package com.android.mail.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.emailcommon.utility.TextUtilities;

public enum Model {
    T1("MSM8974"),
    T2("MSM8992"),
    U1("MSM8916");
    private final String mBoard;


    private Model(String board) {
        this.mBoard = board;
    }

    /**
     * Formats the display name with a zh-specific format when the locale language is zh and the
     * name starts with a Chinese character.
     */
    public static String getDisplayName(Context context) {
        Resources resources = context.getResources();
        String name = resources.getString(2131297160);
        int formatId;
        // The isEmpty check keeps charAt(0) off an empty name.
        if("zh".equals(resources.getConfiguration().locale.getLanguage()) && !TextUtils.isEmpty(name) && TextUtilities.isChinese(name.charAt(0))) {
            formatId = 2131297135;
        }
        else {
            formatId = 2131296299;
        }

        return resources.getString(formatId, new Object[] {name});
    }
}
