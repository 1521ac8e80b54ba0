/*
 * A dialog fragment that observes its host's lifecycle, using the parent fragment if nested and
 * the activity otherwise, and dismisses itself when the host is destroyed.
 */
package com.calnovo.ui.dialog.base

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

open class LifecycleDialogFragment : DialogFragment(), LifecycleEventObserver {

    // 生命周期销毁时的回调
    open fun onLifecycleDestroy() {
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observer is added on attach and removed in onDestroyView. So ON_DESTROY from the
        // host only reaches a fragment whose view still exists.
        if (parentFragment != null) parentFragment!!.lifecycle.addObserver(
            this
        ) else activity!!.lifecycle.addObserver(this)
    }

    override fun onDestroyView() {
        if (parentFragment != null) parentFragment!!.lifecycle.removeObserver(
            this
        ) else activity!!.lifecycle.removeObserver(this)
        super.onDestroyView()
    }

    /**
     * Only ON_DESTROY is acted on, and subclasses can override onLifecycleDestroy to add their own
     * handling.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        when (event) {
            Event.ON_DESTROY -> {
                onLifecycleDestroy()
            }
            else -> {
            }
        }
    }

}
