package com.melmera.android.sdk;

import android.app.Application;
import android.content.Context;

public interface ILoaderManager {

    boolean loadJarLibrary(Context context, String libFolder, String jarName);

    boolean prepareLibrary(Application application, String packageName);
}
