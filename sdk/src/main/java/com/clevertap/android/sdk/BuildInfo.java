/*
 * Holds one package-private static int, the SDK revision counter.
 */
package com.clevertap.android.sdk;

final class BuildInfo {
    static int SDK_SVN_REVISION = 9546;
}
