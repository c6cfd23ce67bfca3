package com.melmera.android.sdk;

import org.robolectric.shadows.ShadowLog;

public class Logs {

    /** Waits up to 10 s for a log line of the tag that contains the text. */
    public static boolean waitFor(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
