/*
 * Builds and shows a configurable dialog fragment from settings gathered by a Builder. The
 * constructor copies the builder's fields into private state, and the overridden hooks give the
 * base fragment its layout, style and config. initView then fills the inflated layout in a fixed
 * order: size, padding, gravity and background first, then title, content text, the custom content
 * view and finally the buttons. For titles, content and buttons a literal string wins over a
 * string resource id, and an id of 0 means unset. Button2 describes each button,
 * ButtonClickListener wires its clicks, and DialogListener hears about showing and destruction.
 */
package com.calnovo.ui.dialog

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.Size
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import com.calnovo.ui.dialog.base.BaseDialogFragment
import com.calnovo.ui.dialog.constant.DialogConfig
import com.calnovo.ui.dialog.constant.DialogPriority
import kotlinx.android.synthetic.main.dialog.*
import java.util.UUID

/**
 * dialog 通用实现
 *
 * 使用 [UniversalDialog.Builder] 创建 dialog
 */
public class UniversalDialog(builder: Builder) : BaseDialogFragment() {

    /**
     * Hands the base fragment the back-key cancel flag and the priority, both copied from the
     * Builder (defaults true and PROMPT).
     */
    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(cancelableOnBack, priority)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog
    }

    override fun getStyleRes(): Int {
        return R.style.dialog_universal
    }

    /**
     * The window is stretched to match its parent in both directions, so the visible box is the
     * container that applyLayout sizes and places; a windowAnimation of 0 keeps the animation
     * defined by the style.
     */
    override fun applyConfig() {
        super.applyConfig()

        // full-screen window
        getDialog()?.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (windowAnimation != 0) getDialog()?.getWindow()?.setWindowAnimations(windowAnimation)
    }

    /**
     * Layout settings are applied before any content is filled, and buttons are inflated last;
     * each text refresh hides its view when the text ends up empty.
     */
    override fun initView() {
        applyLayout()

        refreshTitle()

        refreshContent()

        refreshContenter()

        initButtons()
    }

    /**
     * Lets a custom contenter drop its tie to this dialog; a plain contentView needs no such step.
     */
    override fun release() {
        if (contenter != null) {
            contenter!!.onDetach()
        }
    }

    lateinit var fManager: FragmentManager
    lateinit var fTag: String
    private var priority: DialogPriority = DialogPriority.PROMPT
    private var cancelableOnBack: Boolean = true

    private var title: String? = null
    @StringRes
    private var titleRes: Int = 0

    private var content: String? = null
    @StringRes
    private var contentRes: Int = 0
    private var contentView: View? = null
    /**
     * When both contenter and contentView are set, refreshContenter uses the contenter.
     */
    private var contenter: DialogContent<*>? = null


    var buttons: ArrayList<Button2>? = null
        private set

    private var cancelable: Boolean = true
    private var cancelOnOutside: Boolean = true
    private var autoDismiss: Boolean = false
    private var autoDismissDelay: Long = 8000


    private var fullScreen: Boolean = false
    private var dismissOnBack: Boolean = false
    private var width: Int = com.zhy.autolayout.e.b.c(700)
    private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * A value of 0 or below means no height cap; it is ignored when fullScreen is set.
     */
    private var maxHeight: Int = 0


    /**
     * Holds gravity, the left-or-right margin and the top-or-bottom margin, in that order; null
     * leaves the container's gravity and margins as the layout defines them.
     */
    @Size(3)
    private var gravityMargins: IntArray? = null


    @Size(4)
    private var padding: IntArray? = null


    private var background: Drawable? = null
    @DrawableRes
    private var backgroundRes: Int = 0
    @ColorInt
    private var backgroundColor: Int = android.graphics.Color.WHITE


    private var listener: DialogListener? = null
    private var windowAnimation: Int = 0

    init {

        this.fManager = builder.fragmentManager
        // Without a tag from the Builder a random UUID is used, so untagged dialogs get distinct
        // fragment tags.
        this.fTag = builder.tag ?: UUID.randomUUID().toString()


        this.title = builder.title
        this.titleRes = builder.titleRes

        this.content = builder.content
        this.contentRes = builder.contentRes
        this.contentView = builder.contentView
        this.contenter = builder.contenter

        // The Builder's list object itself is assigned, not copied, so buttons added to the
        // Builder later also land in this list.
        this.buttons = builder.buttons

        this.priority = builder.priority
        this.cancelableOnBack = builder.cancelableOnBack
        this.cancelable = builder.cancelable
        this.cancelOnOutside = builder.cancelOnOutside
        this.autoDismiss = builder.autoDismiss
        this.autoDismissDelay = builder.autoDismissDelay

        this.dismissOnBack = builder.dismissOnBack
        this.fullScreen = builder.fullScreen
        this.width = builder.width
        this.height = builder.height
        this.maxHeight = builder.maxHeight


        this.gravityMargins = builder.gravityMargins

        this.padding = builder.padding


        this.background = builder.background
        this.backgroundRes = builder.backgroundRes


        this.backgroundColor = builder.backgroundColor


        this.listener = builder.listener
        this.windowAnimation = builder.windowAnimation

    }

    /**
     * Example: title "Save?" with titleRes also set still shows "Save?", since the string is
     * checked first; with title null and titleRes 0 the text view keeps whatever the layout gave
     * it.
     */
    private fun refreshTitle() {
        if (title != null) {
            dialog_title.setText(title)
        } else if (titleRes != 0) {
            dialog_title.setText(titleRes)
        }

        // An empty result hides the title, so a dialog without a title takes no space for it.
        dialog_title.setVisibility(if (dialog_title.getText().isNullOrEmpty()) View.GONE else View.VISIBLE)
    }

    private fun refreshContent() {
        if (content != null) {
            dialog_content.setText(content)
        } else if (contentRes != 0) {
            dialog_content.setText(contentRes)
        }

        dialog_content.setVisibility(if (dialog_content.getText().isNullOrEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * Inflates one view per Button2 into dialog_button_layout in list order, using the button's
     * own layoutRes when non-zero and the default button layout otherwise.
     */
    private fun initButtons() {
        if (buttons != null) {
            for (button in buttons!!) {


                // The inflated root must be a TextView for the cast, and inflating with the parent
                // but without attaching gives it layout params from dialog_button_layout, which
                // the margin lines cast to LinearLayout.LayoutParams.
                val vButton = LayoutInflater.from(getContext())
                        .inflate(if (button.layoutRes == 0) R.layout.dialog_button else button.layoutRes, dialog_button_layout, false) as TextView

                if (button.text != null) {
                    vButton.setText(button.text)
                } else if (button.textRes != 0) {
                    vButton.setText(button.textRes)
                }

                // The inflated view is stored in button.view2, so requestButtonFocus can focus it
                // again later.
                if (button.focused) {
                    vButton.requestFocus()
                }


                // Clicks go through ButtonClickListener with this dialog, so the button's listener
                // receives the dialog and the clicked view.
                vButton.setOnClickListener(ButtonClickListener(button, this))
                vButton.setEnabled(button.enabled)

                (vButton.getLayoutParams() as LinearLayout.LayoutParams).leftMargin = button.margins[0]


                (vButton.getLayoutParams() as LinearLayout.LayoutParams).rightMargin = button.margins[2]


                button.view2 = vButton
                dialog_button_layout.addView(vButton)
            }
        }

        // The whole button row is hidden when the list is null or empty.
        dialog_button_layout.setVisibility(if (buttons == null || buttons!!.isEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * Puts the custom content into dialog_contenter_layout: a contenter builds its view through
     * createView after being given this dialog, else a preset contentView is added as is.
     */
    private fun refreshContenter() {
        val view: View
        if (contenter != null) {
            contenter!!.dialog = this
            // Clearing first makes a second call, such as from setContenter, replace the earlier
            // content instead of stacking it.
            dialog_contenter_layout.removeAllViews()

            view = contenter!!.createView(getContext()!!, dialog_contenter_layout)
        } else if (contentView != null) {
            dialog_contenter_layout.removeAllViews()

            view = contentView as View
        } else {
            // With neither set, any existing children of the container stay untouched.
            return
        }

        dialog_contenter_layout.addView(view)
    }

    private fun applyLayout() {

        // Only the first set background applies: a Drawable, then a resource id, then a non-white
        // color.
        if (background != null) {
            dialog_universal_container.setBackground(background)
        } else if (backgroundRes != 0) {
            dialog_universal_container.setBackgroundResource(backgroundRes)
        } else if (backgroundColor != android.graphics.Color.WHITE) {
            dialog_universal_container.setBackgroundColor(backgroundColor)
        }

        // A null padding is replaced by defaults and stored, so later runs reuse the same array;
        // setZeroPadding on the Builder is the way to get no padding at all.
        if (padding == null) {
            padding = intArrayOf(com.zhy.autolayout.e.b.c(30), com.zhy.autolayout.e.b.c(50), com.zhy.autolayout.e.b.c(30), com.zhy.autolayout.e.b.c(50))
        }
        dialog_universal_container.setPadding(padding!![0], padding!![1], padding!![2], padding!![3])


        // fullScreen overrides width and height and skips the max height check.
        if (fullScreen) {
            dialog_universal_container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog_universal_container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            dialog_universal_container.getLayoutParams().width = width
            dialog_universal_container.getLayoutParams().height = height
            if (maxHeight > 0) {
                // Whenever the fragment's root view reports a layout change, a container taller
                // than maxHeight gets its height param set to maxHeight; for example 900 with
                // maxHeight 600 becomes 600, while a container at 500 is left as is.
                getView()?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        if (dialog_universal_container.getHeight() > getMaxHeight()) {
                            dialog_universal_container.getLayoutParams().height = getMaxHeight()
                        }
                    }
                })
            }
        }

        if (gravityMargins != null) {
            (dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).gravity = gravityMargins!![0]


            // Only the side named by the gravity takes the margin: [Gravity.RIGHT or
            // Gravity.BOTTOM, 20, 40] sets rightMargin 20 and bottomMargin 40, while a centered
            // axis matches no branch and gets no margin.
            when ((dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> (dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).leftMargin = gravityMargins!![1]


                Gravity.RIGHT -> (dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).rightMargin = gravityMargins!![1]


            }
            when ((dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> (dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).topMargin = gravityMargins!![2]


                Gravity.BOTTOM -> (dialog_universal_container.getLayoutParams() as FrameLayout.LayoutParams).bottomMargin = gravityMargins!![2]


            }
        }

        // setCancelable is called with the flag, and the root click handler is installed only when
        // both cancelable and cancelOnOutside are true.
        this.setCancelable(cancelable)
        if (cancelable && cancelOnOutside) {
            dialog_universal_root.setOnClickListener { onLifecycleDestroy() }
        }

        // The delay is passed as held, 8000 unless the Builder changed it.
        if (autoDismiss) {
            scheduleDismiss(autoDismissDelay)
        }
    }

    fun getMaxHeight(): Int {
        return maxHeight
    }

    /**
     * Asks every button marked focused to take focus again through its stored view; buttons whose
     * view was never inflated are skipped by the null check.
     */
    fun requestButtonFocus() {
        if (buttons != null) {
            for (button in buttons!!) {
                if (button.focused) {
                    button.view2?.requestFocus()
                }
            }
        }
    }

    /**
     * Shows this fragment with the manager and tag captured at construction, inside a block
     * synchronized on this dialog.
     */
    fun showDialog() {
        synchronized(this, {
            show(fManager, fTag)
        })
    }


    /**
     * Swaps the custom content after creation and redraws it at once; refreshContenter reads the
     * dialog's views, so the view must already exist.
     */
    fun setContenter(contenter: DialogContent<*>) {
        this.contenter = contenter

        refreshContenter()
    }


    /**
     * Updates the text and refreshes its view, hiding it when the new text is empty.
     */
    fun setContent(content: String) {
        this.content = content

        refreshContent()
    }


    /**
     * A non-null content string takes precedence in refreshContent, so this resource id is only
     * shown while content is null.
     */
    fun setContentRes(@StringRes contentRes: Int) {
        this.contentRes = contentRes

        refreshContent()
    }

    /**
     * The listener hears about showing once the base onActivityCreated has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (listener != null) {
            listener!!.onDialogShow(this)
        }
    }

    /**
     * On destruction the listener receives the base fragment's isDismissed() value.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (listener != null) {
            listener!!.onDialogDismiss(this.isDismissed())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


    /**
     * Key order: the dismissOnBack check first, then the contenter, which consumes the key by
     * returning true, and otherwise the base handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // With dismissOnBack set, the back key dismisses and is consumed. The contenter then
        // never receives the back key.
        if (dismissOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()

            return true
        }

        if (contenter != null) {
            val res = contenter!!.onKey(dialog, keyCode, event)
            if (res) {
                return true
            }
        }
        return super.onKey(dialog, keyCode, event)
    }

    interface ButtonListener {
        fun onButtonClick(dialog: UniversalDialog, vButton: View)
    }

    /**
     * onDialogShow is called from onActivityCreated and onDialogDismiss from onDestroy.
     */
    interface DialogListener {
        fun onDialogShow(dialog: UniversalDialog)

        fun onDialogDismiss(isDestroyed: Boolean)
    }

    /**
     * Describes one button with fluent setters that each return the same instance, so calls can be
     * chained before passing it to addButton.
     */
    public class Button2 {


        var text: String? = null
            private set
        @StringRes
        var textRes: Int = 0
            private set
        @LayoutRes
        var layoutRes: Int = 0
            private set
        var focused: Boolean = false
            private set

        var listener: ButtonListener? = null
            private set


        /**
         * Margin order is left, top, right, bottom, as in setMargins.
         */
        @Size(4)
        var margins = intArrayOf(com.zhy.autolayout.e.b.c(30), 0, com.zhy.autolayout.e.b.c(30), 0)
            private set


        var view2: View? = null
        /**
         * When true, the click dismisses the dialog before the listener runs.
         */
        var dismissOnClick: Boolean = true
            private set
        var enabled: Boolean = true
            private set

        fun setText2(text: String): Button2 {
            this.text = text

            return this
        }

        fun setTextRes(@StringRes textRes: Int): Button2 {
            this.textRes = textRes

            return this
        }

        fun setListener(listener: ButtonListener): Button2 {
            this.listener = listener

            return this
        }

        fun setFocused(focused: Boolean): Button2 {
            this.focused = focused

            return this
        }

        fun setLayoutRes(@LayoutRes layoutRes: Int): Button2 {
            this.layoutRes = layoutRes

            return this
        }

        fun setMargins(left: Int, top: Int, right: Int, bottom: Int): Button2 {
            this.margins = intArrayOf(left, top, right, bottom)

            return this
        }

        fun setDismissOnClick(dismissOnClick: Boolean): Button2 {
            this.dismissOnClick = dismissOnClick

            return this
        }

        fun setEnabled(enabled: Boolean): Button2 {
            this.enabled = enabled

            return this
        }
    }

    /**
     * Collects settings through chained setters; build passes this Builder to the dialog
     * constructor, which copies the values, so the defaults here become the dialog's defaults.
     */
    class Builder {
        val fragmentManager: FragmentManager
        var tag: String? = null
            private set

        var title: String? = null
            private set
        @StringRes
        var titleRes: Int = 0
            private set

        var content: String? = null
            private set
        @StringRes
        var contentRes: Int = 0
            private set
        var contentView: View? = null
            private set
        var contenter: DialogContent<*>? = null
            private set

        var buttons: ArrayList<Button2>? = null
            private set

        var priority: DialogPriority = DialogPriority.PROMPT
            private set
        var cancelableOnBack: Boolean = true
            private set
        var cancelable: Boolean = true
            private set
        var cancelOnOutside: Boolean = true
            private set
        var autoDismiss: Boolean = false
            private set
        var autoDismissDelay: Long = 8000
            private set


        var fullScreen: Boolean = false
            private set
        var dismissOnBack: Boolean = false
            private set
        var width: Int = com.zhy.autolayout.e.b.c(700)
            private set
        var maxHeight: Int = 0
            private set
        var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            private set

        // [gravity, 左/右边距, 上/下边距]
        @Size(3)
        var gravityMargins: IntArray? = null
            private set


        @Size(4)
        var padding: IntArray? = null
            private set


        var background: Drawable? = null
            private set
        @DrawableRes
        var backgroundRes: Int = 0
            private set
        @ColorInt
        var backgroundColor: Int = android.graphics.Color.WHITE
            private set


        var listener: DialogListener? = null
            private set
        var windowAnimation: Int = 0
            private set

        constructor(fManager: FragmentManager) {
            this.fragmentManager = fManager
        }

        /**
         * Fixes the fragment tag; without it the dialog picks a random one.
         */
        constructor(manager: FragmentManager, tag: String) : this(manager) {
            this.tag = tag
        }

        fun setTitle(title: String): Builder {
            this.title = title

            return this
        }

        fun setTitleRes(@StringRes titleRes: Int): Builder {
            this.titleRes = titleRes

            return this
        }

        fun setContent(content: String): Builder {
            this.content = content

            return this
        }

        fun setContentRes(@StringRes contentRes: Int): Builder {
            this.contentRes = contentRes

            return this
        }

        fun setContentView(contentView: View): Builder {
            this.contentView = contentView

            return this
        }

        fun setContenter(contenter: DialogContent<*>): Builder {
            this.contenter = contenter

            return this
        }

        /**
         * Creates the list on first use; buttons appear in the order added.
         */
        fun addButton(button: Button2): Builder {
            if (this.buttons == null) {
                this.buttons = ArrayList<Button2>()
            }
            this.buttons!!.add(button)

            return this
        }

        fun setPriority(priority: DialogPriority): Builder {
            this.priority = priority

            return this
        }

        fun setCancelable2(cancelable: Boolean): Builder {
            this.cancelable = cancelable

            return this
        }

        fun setAutoDismiss(autoDismiss: Boolean, autoDismissDelay: Long): Builder {
            this.autoDismiss = autoDismiss
            this.autoDismissDelay = autoDismissDelay

            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width

            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height

            return this
        }

        fun setMaxHeight(maxHeight: Int): Builder {
            this.maxHeight = maxHeight

            return this
        }

        fun setPadding(padding: Int): Builder {
            this.padding = intArrayOf(padding, padding, padding, padding)

            return this
        }

        /**
         * An all-zero array, unlike null, is not swapped for the default padding.
         */
        fun setZeroPadding(): Builder {
            this.padding = intArrayOf(0, 0, 0, 0)

            return this
        }

        fun setBackgroundRes(@DrawableRes backgroundRes: Int): Builder {
            this.backgroundRes = backgroundRes

            return this
        }

        fun setBackgroundColor2(@ColorInt backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor

            return this
        }

        fun setListener(listener: DialogListener): Builder {
            this.listener = listener

            return this
        }


        /**
         * applyLayout applies the second value on the left or right and the third on the top or
         * bottom, whichever side the gravity names.
         */
        fun setGravityMargins(gravity: Int, leftRightGravityMarginStart: Int, topBottomGravityMarginStart: Int): Builder {
            this.gravityMargins = intArrayOf(gravity, leftRightGravityMarginStart, topBottomGravityMarginStart)

            return this
        }

        fun setFullScreen(fullScreen: Boolean): Builder {
            this.fullScreen = fullScreen

            return this
        }

        fun setDismissOnBack(dismissOnBack: Boolean): Builder {
            this.dismissOnBack = dismissOnBack

            return this
        }

        fun setWindowAnimation(@StyleRes windowAnimation: Int): Builder {
            this.windowAnimation = windowAnimation

            return this
        }

        fun build(): UniversalDialog {
            return UniversalDialog(this)
        }
    }
}
