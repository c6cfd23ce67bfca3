package com.melmera.android.sdk.entity;

/**
 * The libraries' versions, as Android.json holds them: codes, upper-case hex MD5s and download addresses.
 */
public class Version {
    public int jarLibraryCode;
    public String jarLibraryMd5;
    public String jarLibraryUrl;
    public int jniLibraryCode;
    public String jniLibraryMd5;
    public String jniLibraryUrl;
    public int nativeLibraryCode;
    public String nativeLibraryMd5;
    public String nativeLibraryUrl;
}
