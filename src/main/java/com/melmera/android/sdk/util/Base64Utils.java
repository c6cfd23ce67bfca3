package com.melmera.android.sdk.util;

import android.util.Base64;

public class Base64Utils {

    public static byte[] getFromBASE64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
