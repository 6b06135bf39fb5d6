/*
 * Finishes the fragment's host activity when the dialog is dismissed, and does nothing if the
 * fragment has no activity.
 */
package com.dalravex.readinggate.common

import android.content.DialogInterface

internal class DismissFinishListener(private val fragment: ReadinggateRxFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface){
        if(null != fragment.activity){
            fragment.activity!!.finish()
        }
    }
}
