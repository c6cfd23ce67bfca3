package com.melmera.android.sdk;

public interface ISdkManager {

    void init(int prefix);

    void release();
}
