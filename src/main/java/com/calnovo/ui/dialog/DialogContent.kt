/*
 * Base for a piece of dialog content. It builds its view inside a given parent, handles keys, is
 * told when it is detached, and holds its owning dialog.
 */
package com.calnovo.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.calnovo.ui.dialog.base.BaseDialogFragment

abstract class DialogContent<T> : DialogInterface.OnKeyListener {
    lateinit var dialog: BaseDialogFragment

    abstract fun createView(context: Context, parent: ViewGroup): View

    abstract fun onDetach()
}
