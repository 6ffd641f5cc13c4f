/*
 * Every method reads through ContextProvider's context, so ContextProvider.attach must have run
 * first. Before that, getContext returns null and these calls throw a NullPointerException.
 */
package com.ss.union.game.sdk.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts of the game's own package, as text. A fact that cannot be read is "".
 */
public class AppBuildInfo {

    public static String getPackageName() {
        return ContextProvider.getContext().getPackageName();
    }

    public static String getVersionName() {
        // Flags 0 ask for no extra data; versionName is filled regardless.
        PackageInfo info = packageInfo(0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * MD5 of the certificate the game is signed with, in lower-case hex.
     */
    public static String getMd5() {
        // Only the first certificate is hashed, so a package with several signers yields the
        // digest of one.
        PackageInfo info = packageInfo(PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            return Md5Utils.md5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTargetSdkVersion() {
        // Returned as decimal text, e.g. a target of 30 gives "30".
        return String.valueOf(ContextProvider.getContext().getApplicationInfo().targetSdkVersion);
    }

    public static String getMinSdkVersion() {
        ApplicationInfo info = ContextProvider.getContext().getApplicationInfo();
        return String.valueOf(info.minSdkVersion);
    }

    private static PackageInfo packageInfo(int flags) {
        try {
            // A NameNotFoundException becomes null, which the callers above turn into "".
            return ContextProvider.getContext().getPackageManager().getPackageInfo(getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
