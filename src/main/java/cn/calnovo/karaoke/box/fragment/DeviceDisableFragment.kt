/*
 * Shows a page with the device ID, the serial number and an error notice, from which the user can
 * open system settings, exit the app or open FeedBackFragment. The notice text comes from the
 * "errorMessage" entry of the arguments bundle or of a Bundle passed to setData. It is replaced
 * only when that entry is non-empty. Each onResume sends MainService an ACTION_GET_CONFIGER intent
 * whose type extra is ACTION_UPDATE_APPLICATION. The network button's label and its click action
 * both follow WifiUtils.isConnected: settings when connected, exit otherwise.
 */
package cn.calnovo.karaoke.box.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.event.EventConfig
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.AppUtils
import cn.calnovo.karaoke.box.utils.DeviceInfo as DeviceInfoUtil
import cn.calnovo.karaoke.box.xiaomi.R
import lib.base.core.util.StringUtils
import common.base.core.util.WifiUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceDisableFragment : BaseFragment() {


    @BindView(R.id.activity_devicedisable_gosetntet)
    lateinit var netSetting: View

    @BindView(R.id.view_emptylayout_gosetntet_text)
    lateinit var netSetText: TextView

    @BindView(R.id.fragment_devicedisable_notice)
    lateinit var errorNotice: TextView

    @BindView(R.id.activity_devicedisable_deviceid)
    lateinit var stvSetDeviceId: TextView

    /**
     * Back never leaves this page for a previous screen. It exits the app and reports the key as
     * handled.
     */
    override fun isBackHandled(): Boolean {
        AppUtils.exitApp(context)
        return true
    }

    override fun getItemType(): Int {
        return R.layout.fragment_device_disable
    }

    override fun getDefaultFocusView(): View? {
        return netSetting
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the handler never runs inside the
     * poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun eventEventConfig(eventConfig: EventConfig) {
        val eventState = eventConfig.mEventState
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        bundle?.let {
            // A missing or empty message leaves the notice text from the layout unchanged.
            if (it.containsKey("errorMessage") && StringUtils.isNotEmpty(it.getString("errorMessage"))) {
                errorNotice.text = it.getString("errorMessage")
            }
        }
    }


    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // keep the focus inside this page
        if (!focusedView.isFocused) {
            focusedView.requestFocus()
        }
        // The focus correction does not consume the key, which still goes to the base handler.
        return super.handleKeyDown(keyCode, event)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        refreshDeviceInfo()
    }

    override fun setData(data: Any?) {
        super.setData(data)
        data?.let {
            // setData accepts any object, but only a Bundle carrying a non-empty "errorMessage"
            // has an effect.
            if (data is Bundle) {
                if (data.containsKey("errorMessage") && StringUtils.isNotEmpty(data.getString("errorMessage"))) {
                    errorNotice.text = data.getString("errorMessage")
                }
            }
        }

    }

    fun checkUpdate() {
        // context is null once the fragment is detached, and then no intent is sent.
        if (context == null) {
            return
        }
        val getConfigerIntent = Intent(context, MainService::class.java)
        getConfigerIntent.action = "ACTION_GET_CONFIGER"
        getConfigerIntent.putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION")
        context!!.startService(getConfigerIntent)
    }

    protected fun refreshDeviceInfo() {
        var deviceid = DeviceInfoUtil.getInstance().deviceId
        // An empty ID is shown as a placeholder, and the notice switches to the device_id_lost
        // explanation.
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = getString(R.string.device_id_lost)
            errorNotice.text = getString(R.string.device_id_lost_notice)
        }
        val deviceInfoTip = getString(R.string.activity_devicedisable_discribe_text)

        // The template receives the device ID first and the serial number second, for example "ID:
        // %s SN: %s".
        val deviceInfo = String.format(deviceInfoTip, deviceid
                , DeviceInfoUtil.getInstance().serialNumber)
        stvSetDeviceId.text = deviceInfo

        val argument = arguments
        argument?.let {
            // This check runs after the device ID check, so a passed error message overrides the
            // device_id_lost notice.
            if (it.containsKey("errorMessage") && StringUtils.isNotEmpty(it.getString("errorMessage"))) {
                errorNotice.text = it.getString("errorMessage")
            }
        }
        // The label is read only here, at load time, so it can go stale if Wi-Fi changes before
        // the click, which re-checks the connection.
        if (WifiUtils.isConnected(context)) {
            netSetText.setText(R.string.btn_set_netset)
        } else {
            netSetText.setText(R.string.btn_set_exit_app)
        }
    }

    override fun onResume() {
        super.onResume()
        checkUpdate()
    }

    @OnClick(R.id.activity_devicedisable_gosetntet, R.id.activity_devicedisable_feedback)
    fun onClickMethod(view: View) {
        when(view.getId()) {
            R.id.activity_devicedisable_gosetntet -> {
                if (WifiUtils.isConnected(context)) {
                    // startActivity throws when no activity handles ACTION_SETTINGS. Any exception
                    // is shown as a failure dialog instead of crashing.
                    try {
                        val intent2 = Intent(Settings.ACTION_SETTINGS)
                        startActivity(intent2)
                    } catch (e: Exception) {
                        DialogManager.getInstance().showMessage(context, R.string.activity_devicedisable_gosetntet_failed)
                    }

                } else {
                    // Without Wi-Fi, this button exits the app, matching the btn_set_exit_app
                    // label.
                    AppUtils.exitApp(context)
                }
            }
            R.id.activity_devicedisable_feedback -> {
                openActivity(FeedBackFragment::class.java)
            }
        }
    }
}
