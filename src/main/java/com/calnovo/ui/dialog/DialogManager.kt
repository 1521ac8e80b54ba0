/*
 * Keeps a tag-keyed registry of shown dialogs and decides by priority whether a new one may
 * appear, dismissing weaker ones along the way. BaseDialogFragment.show asks canShow and then
 * registers, and onDestroy removes the tag. Every registry method is synchronized on this object.
 */
package com.calnovo.ui.dialog

import com.calnovo.ui.dialog.base.BaseDialogFragment
import com.calnovo.ui.dialog.constant.DialogPriority

/**
 * 管理所有对话框,每次显示后进行注册,每次消失后进行删除
 * 提供keyHandler处理全局按键事件
 */
object DialogManager {
    private val dialogs = mutableMapOf<String, BaseDialogFragment>()
    private var keyHandler: BaseDialogFragment.KeyHandler? = null

    /**
     * 消失所有非禁止消失的对话框
     */
    @Synchronized
    fun dismissAll() {
        val iterator = dialogs.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // FORBIDDEN dialogs survive a global dismiss and stay registered.
            if (entry.value.getDialogConfig().priority != DialogPriority.FORBIDDEN) {
                entry.value.dismiss()
                iterator.remove()
            }
        }
    }

    /**
     * 删除一个对话框
     */
    @Synchronized
    fun remove(tag: String) {
        if (dialogs.containsKey(tag)) dialogs.remove(tag)
    }

    /**
     * 注册一个对话框
     */
    @Synchronized
    fun register(tag: String, dialog: BaseDialogFragment) {
        dialogs[tag] = dialog
    }

    /**
     * 检查对话框能否显示,必要时关闭已显示的对话框
     * @param  tag 对话框的标识
     * @param  priority 对话框的优先级
     */
    @Synchronized
    fun canShow(tag: String, priority: DialogPriority): Boolean {
        // A tag that is already registered is never shown a second time.
        if (dialogs.containsKey(tag)) return false
        val iterator = dialogs.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            when {
                // A lower ordinal wins. An existing ordinal 1 blocks a new ordinal 2, while an
                // existing ordinal 3 is dismissed and dropped in the else branch. Dismissals made
                // earlier in the loop stand even if a later entry returns false.
                entry.value.getDialogConfig().priority.ordinal < priority.ordinal -> return false
                entry.value.getDialogConfig().priority.ordinal == priority.ordinal -> when (priority) {
                    DialogPriority.FORBIDDEN -> return false
                    // Within WAMING the level decides. A lower existing level blocks the new
                    // dialog and a higher one is dismissed. An equal level returns true at once,
                    // without checking later entries.
                    DialogPriority.WAMING -> when {
                        entry.value.getDialogConfig().priority.level < priority.level -> return false
                        entry.value.getDialogConfig().priority.level == priority.level -> return true
                        else -> {
                            entry.value.dismiss()
                            iterator.remove()
                        }
                    }
                    else -> return true
                }
                else -> {
                    entry.value.dismiss()
                    iterator.remove()
                }
            }
        }
        return true
    }


    fun getKeyHandler() = keyHandler
}
