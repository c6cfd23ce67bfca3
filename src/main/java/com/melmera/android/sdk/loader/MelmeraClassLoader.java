package com.melmera.android.sdk.loader;

import android.content.Context;

import com.melmera.android.sdk.util.LogUtil;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the core service's classes from its jar; reload() starts over with a fresh loader.
 */
public class MelmeraClassLoader {

    private static final String TAG = "MelmeraClassLoader";

    private static MelmeraClassLoader instance;

    private DexClassLoader mClassLoader;

    public static MelmeraClassLoader getInstance() {
        if (instance == null) {
            instance = new MelmeraClassLoader();
        }
        return instance;
    }

    public void reload(Context context, String libFolder, String jarName) throws ClassNotFoundException {
        File jarFile = new File(libFolder, jarName);
        if (!jarFile.isFile()) {
            throw new ClassNotFoundException("no library jar " + jarFile);
        }
        mClassLoader = new DexClassLoader(jarFile.getAbsolutePath(),
                context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), libFolder,
                context.getClassLoader());
        LogUtil.debug(TAG, "loaded " + jarFile);
    }

    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return mClassLoader.loadClass(className);
    }

    /** A new instance of the named class of the jar, or null when it can't be made. */
    public Object newInstance(String className) {
        try {
            return loadClass(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.error(TAG, "can't create " + className + ": " + e);
            return null;
        }
    }
}
