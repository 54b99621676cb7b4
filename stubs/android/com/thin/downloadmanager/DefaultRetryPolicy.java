/*
 * Stand-in for ThinDownloadManager's retry policy (com.thin.downloadmanager), which no registry
 * here serves: how many times a failed download is tried again.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    int retries = 1;
}
