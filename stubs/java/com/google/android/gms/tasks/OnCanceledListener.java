/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCanceledListener. See Task.
 */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
