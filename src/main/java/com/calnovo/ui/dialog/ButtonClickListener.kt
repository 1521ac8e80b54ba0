/*
 * On a button click, dismisses the dialog when the button asks, then calls the button's listener
 * if one is set.
 */
package com.calnovo.ui.dialog

import android.view.View

internal class ButtonClickListener(private val button: UniversalDialog.Button2, private val dialog: UniversalDialog) : View.OnClickListener {


    override fun onClick(v: View) {
        if (button.dismissOnClick) {
            dialog.dismiss()
        }

        button.listener?.onButtonClick(dialog, v)
    }
}
