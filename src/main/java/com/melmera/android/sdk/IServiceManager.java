package com.melmera.android.sdk;

/**
 * The core service's manager, loaded from ys-service.jar by ServiceManagerFactory.
 */
public interface IServiceManager {

    boolean reloadJniLibrary(String path);

    void initCoreService(String packageName, String dataDirectory, long maxDiskQuota,
                         int option1, int option2, int prefix);

    boolean checkThisThreadIsMainThread();
}
