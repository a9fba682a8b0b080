/*
 * Declares one shared string constant, LOG_TAG, available to any class referencing C.
 */
package uk.co.talnonia.android_fab.constants;

public interface C {
    String LOG_TAG = "ANDROID_FAB";
}
