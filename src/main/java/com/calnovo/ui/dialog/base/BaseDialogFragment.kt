/*
 * A base dialog fragment that ties showing, key handling, timers and teardown to the shared
 * priority registry. show asks DialogManager whether the tag may appear and then registers it.
 * onActivityCreated builds the view and applies the config. onDestroyView stops every Rx timer and
 * marks the fragment destroyed. onDestroy releases resources, unregisters the tag and reports the
 * dismissed flag. Subclasses supply the config, layout, style, initView and release.
 */
package com.calnovo.ui.dialog.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calnovo.ui.dialog.DialogManager
import com.calnovo.ui.dialog.constant.DialogConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BaseDialogFragment : LifecycleDialogFragment(), DialogInterface.OnKeyListener {
    private var destroyListener: DestroyListener? = null
    /**
     * Set when the view is destroyed and cleared in onActivityCreated. The timer methods throw
     * while it is set.
     */
    private var destroyed: Boolean = false
    /**
     * True after a cancel or a lifecycle destroy, and false after an explicit dismiss. Its value
     * is passed to the destroy listener.
     */
    private var dismissed: Boolean = false
    private var externalKeyListener: DialogInterface.OnKeyListener? = null
    private var intervalDisposable: Disposable? = null
    private var managed: Boolean = true
    private var readyListener: ReadyListener? = null
    /**
     * Set in show before the transaction so that onDestroy can unregister it. onDestroy checks
     * isInitialized because show may never have run.
     */
    lateinit var mTag: String
    private var timerDisposable: Disposable? = null
    private var viewDisposable: Disposable? = null

    private fun checkNotDestroyed() {
        if (destroyed) throw IllegalArgumentException("DialogFragment is destroyed!")
    }

    protected fun isDismissed(): Boolean {
        return dismissed
    }

    /**
     * This runs after the parent's dismissAllowingStateLoss, which clears the flag. Setting it
     * here leaves the flag true.
     */
    override fun onLifecycleDestroy() {
        super.onLifecycleDestroy()
        dismissed = true
    }

    abstract fun getDialogConfig(): DialogConfig
    @LayoutRes
    abstract fun getLayoutRes(): Int

    @StyleRes
    abstract fun getStyleRes(): Int

    open fun applyConfig() {
        setNotTouchable(getDialogConfig().touchable)
        // Routes the dialog's key events through onKey. This uses the dialog, so it runs after
        // initView.
        dialog?.setOnKeyListener(this)
    }

    /**
     * 初始化对话框的界面
     */
    @Throws(Exception::class)
    abstract fun initView()

    /**
     * 对话框是否可见
     */
    fun isVisibleNow(): Boolean {
        return isVisible
    }

    /**
     * 清空缓存,移除事件订阅
     */
    abstract fun release()

    fun scheduleDismiss(delay: Long) {
        checkNotDestroyed()
        timerDisposable?.dispose()
        // Replaces any pending timer, so only the latest delay counts. The dismiss runs on the
        // main thread, and errors are ignored.
        timerDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onComplete() {
                    dismiss()
                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(t: Long) {

                }
            })
    }

    /**
     * 订阅计时器,延迟delay毫秒后每period毫秒回调一次
     */
    open fun subscribeInterval(
        delay: Long,
        period: Long,
        disposableObserver: DisposableObserver<Long>
    ) {
        checkNotDestroyed()
        intervalDisposable?.dispose()
        // Only one interval runs at a time. The caller's observer receives ticks on the main
        // thread until onDestroyView disposes it.
        intervalDisposable = Observable.interval(delay, period, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    fun setKeyListener(keyListener: DialogInterface.OnKeyListener) {
        externalKeyListener = keyListener
    }

    fun setReadyListener(readyListener: ReadyListener) {
        this.readyListener = readyListener
    }

    fun setNotTouchable(notTouchable: Boolean) {
        // Passing false adds FLAG_NOT_TOUCH_MODAL and FLAG_NOT_FOCUSABLE, so touches outside the
        // dialog reach the windows behind it and the dialog window takes no key focus. Passing
        // true clears both flags.
        if (!notTouchable) dialog?.window?.addFlags(
            LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_FOCUSABLE
        ) else dialog?.window?.clearFlags(
            LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    /**
     * Every dismiss goes through the state-loss variant, so dismissing after onSaveInstanceState
     * does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        dismissed = false
        super.dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            destroyed = false
            initView()
            applyConfig()
        } catch (e: Exception) {
            e.printStackTrace()

        }
        readyListener?.onReady()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissed = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE, getStyleRes()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null root drops the layout root's own layout params. A layout id of 0
        // falls back to DialogFragment's own view.
        return if (getLayoutRes() != 0) inflater
            .inflate(getLayoutRes(), null, false) else super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
    }

    override fun onDestroy() {
        release()
        // Unregisters before super.onDestroy so DialogManager stops treating this tag as shown.
        if (managed && this::mTag.isInitialized) DialogManager.remove(mTag)
        super.onDestroy()
        destroyListener?.onDestroyed(dismissed)

    }

    override fun onDestroyView() {
        destroyed = true
        viewDisposable?.dispose()
        timerDisposable?.dispose()
        intervalDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * The external listener gets each key first. The global handler only sees keys that the
     * external listener did not consume.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when {
            externalKeyListener?.onKey(dialog, keyCode, event) == true -> true
            DialogManager.getKeyHandler() != null -> DialogManager.getKeyHandler()?.handleKey(this, keyCode, event)
            else -> false
        }!!
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A null tag throws here, because the tag is the registry key.
        val tag = tag!!
        // canShow may dismiss lower-priority dialogs before it returns true. A refused dialog is
        // simply not shown.
        if (managed && !DialogManager.canShow(tag, getDialogConfig().priority)) return
        this.mTag = tag
        try {
            super.show(manager, tag)
            if (managed) DialogManager.register(tag, this)
        } catch (ex : Exception) {
            try { // 没有用show而用add加载dialog
                // Fallback for when show throws: the fragment is added with
                // commitAllowingStateLoss, and it is registered only if that succeeds.
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
                if (managed) DialogManager.register(tag, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    interface DestroyListener {
        fun onDestroyed(dismissed: Boolean)
    }

    interface KeyHandler {
        fun handleKey(dialog: BaseDialogFragment, keyCode: Int, event: KeyEvent?): Boolean
    }

    interface ReadyListener {
        fun onReady()
    }
}
