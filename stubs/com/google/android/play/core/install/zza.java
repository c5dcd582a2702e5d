/*
 * Stand-in for com.google.android.play.core.install.zza from Play app-update 2.1.0, the install
 * state built from an ACTION_INSTALL_STATUS broadcast. The real class is package-private with
 * private fields, so this one is public with public fields; a is the install status.
 */
package com.google.android.play.core.install;

public final class zza {
    public final int a;
    public final long b;
    public final long c;
    public final int d;
    public final String e;

    public zza(int status, long bytesDownloaded, long totalBytesToDownload, int errorCode, String packageName) {
        this.a = status;
        this.b = bytesDownloaded;
        this.c = totalBytesToDownload;
        this.d = errorCode;
        this.e = packageName;
    }
}
