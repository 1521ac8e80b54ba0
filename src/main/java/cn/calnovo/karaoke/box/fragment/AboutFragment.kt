/*
 * Shows an about screen with device and app details, and hides a maintenance action behind a run
 * of rapid inputs. loadData fills the bound views through initDeviceInfo, which for one channel
 * also reads sound settings from the effect_db database. The version label listener and
 * handleKeyDown share clickCount and lastClickTime, so taps and Enter presses add to one count.
 * Enough rapid inputs reveal the channel row, and key presses also reveal the reset button. That
 * button opens a confirm dialog whose confirm action wipes most app data and restarts the process.
 */
package cn.calnovo.karaoke.box.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.text.format.Formatter
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import cn.calnovo.karaoke.box.app.ActivityStack
import cn.calnovo.karaoke.box.fragment.base.CubeFragment
import cn.calnovo.karaoke.box.utils.AppUtils
import cn.calnovo.karaoke.box.utils.DeviceInfo as DeviceInfoUtil
import cn.calnovo.karaoke.box.utils.StorageUtils as DiskSpaceUtils
import cn.calnovo.karaoke.box.xiaomi.R
import com.calnovo.ui.dialog.UniversalDialog
import com.raizlabs.android.dbflow.config.FlowManager
import common.base.util.text.HexUtil
import common.base.core.util.NetworkUtils
import lib.base.android.utils.StorageUtils
import java.text.DecimalFormat
import kotlin.system.exitProcess

class AboutFragment : CubeFragment() {

    @BindView(R.id.fragment_aboutlocal_sound) lateinit var soundView: View
    @BindView(R.id.fragment_aboutlocal_soundversion) lateinit var soundVersion: TextView
    @BindView(R.id.activity_aboutloacl_packagetime) lateinit var mPackageDateTV: TextView
    @BindView(R.id.activity_aboutloacl_sn) lateinit var mDeviceSNTV: TextView
    @BindView(R.id.activity_aboutloacl_leftzone) lateinit var mLeftZoneTV: TextView
    @BindView(R.id.activity_aboutloacl_macadress) lateinit var mMacAdressTV: TextView
    @BindView(R.id.activity_aboutloacl_version) lateinit var mAppVersionTV: TextView
    @BindView(R.id.activity_aboutloacl_ipadress) lateinit var mIpAdressTV: TextView
    @BindView(R.id.activity_aboutloacl_channel) lateinit var mChannelTV: TextView
    @BindView(R.id.activity_aboutloacl_deviceid) lateinit var mDeviceIdTV: TextView
    @BindView(R.id.activity_aboutloacl_channel_lay) lateinit var mChannelLay: LinearLayout
    @BindView(R.id.fragment_aboutloacl_delumeng) lateinit var delUmeng: Button
    @BindView(R.id.activity_aboutloacl_version_label) lateinit var VersionVLabel: View
    /**
     * Counts consecutive inputs that each come within one second of the previous one. It is reset
     * to zero on a slower input or after a reveal.
     */
    private var clickCount: Int = 0
    /**
     * Time in ms of the last tap or Enter press. Starting at zero makes the first input always
     * count as slow.
     */
    private var lastClickTime: Long = 0

    /**
     * Deletes everything in the app data directory except libs, cache and any database file whose
     * name starts with calnovo or track, then relaunches the app.
     */
    private fun clearCacheAndRestart(context: Context) {
        val dataDir = context.cacheDir.parentFile
        // Deletion runs only when the parent of the cache directory exists as a directory.
        // Otherwise the code goes straight to the restart.
        if (!(dataDir == null || !dataDir.isDirectory)) {
            dataDir.listFiles()!!.forEach {
                if (it.name == "databases") {
                    it.listFiles()!!.forEach {
                        // Database files are removed one by one rather than as a directory, so the
                        // kept calnovo and track files stay in place.
                        if (!it.name.startsWith("calnovo") && !it.name.startsWith("track")) it.delete()
                    }
                } else if (it.name != "libs" && it.name != "cache") {
                    StorageUtils.deleteRecursively(it.absolutePath)
                }
            }
        }
        handleEvent("修复完成即将重启")
        ActivityStack.getInstance().finishAll()
        val intent = getHostActivity()!!.packageManager.getLaunchIntentForPackage(getHostActivity()!!.packageName)
        if (intent != null) {
            // The launch activity is started in a new task, because the activity stack has just
            // been asked to finish.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        // The relaunch is requested before the process ends, so the new start reads the pruned
        // data directory rather than this process's in-memory state.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    private fun updateSoundInfo() {
        // Only the online_zyyw_m1 channel gets sound info. For any other channel, soundView and
        // soundVersion keep what the layout gives them.
        when (DeviceInfoUtil.getInstance().channel) {
            "online_zyyw_m1" -> {
                var diVolumeVal = 0.00f
                val database = FlowManager.getDatabase("effect_db")
                // The query can return two rows ordered by the quoted group column, since group is
                // an SQL keyword. The volume row, when present, sorts before the packed record,
                // and rows are told apart by name. Missing rows leave the defaults of zero.
                val cursor = database.writableDatabase.rawQuery(
                        "select * from major_sound where name = ? or name = ? order by \"group\" asc",
                        arrayOf("M_MDULEVEL", "M_LEFT_69"))
                var volume = 0.00f
                var packed: String? = null
                if (cursor.moveToNext()) {
                    // Column 2 is taken as the value column, while the row kind is found by the
                    // name column.
                    val data = cursor.getString(2)
                    if (cursor.getString(cursor.getColumnIndex("name")) == "M_LEFT_69") {
                        packed = data
                    } else {
                    // The volume row holds hundredths in hex: "0064" is 100, and 100 * 0.01 rounds
                    // to 1.00.
                    volume = data.toInt(16) * 0.01f
                    val df2 = DecimalFormat("#0.00")
                    volume = df2.format(volume).toFloat()
                    }
                }

                var diDl = 0
                var diDh = 0
                var diRe = 0.00f
                var diHe = 0.00f
                var data: String? = packed
                // The second row is read only when the first row was not already the packed
                // record.
                if (data == null && cursor.moveToNext()){
                    data = cursor.getString(2)
                }
                // Packed hex record: [0,4) and [4,8) raw values, [8,16) and [16,20) hundredths
                if (data != null && !TextUtils.isEmpty(data)) {
                    // A record shorter than 20 characters throws at the first short substring.
                    // Fields parsed before that point keep their values, and the rest stay zero.
                    try {
                        var subData: String
                        subData = data.substring(0, 4)
                        diDl = HexUtil.bytesToInt(HexUtil.hexToBytes(subData))
                        subData = data.substring(4, 8)
                        diDh = HexUtil.bytesToInt(HexUtil.hexToBytes(subData))
                        subData = data.substring(8, 16)
                        // Example: "000001F4" is 500, so diRe becomes 5.00. Likewise a last field
                        // of "0032" makes diVolumeVal 0.50.
                        val volImp = subData.toInt(16) * 0.01f
                        val df2 = DecimalFormat("#0.00")
                        diRe = df2.format(volImp).toFloat()
                        subData = data.substring(16, 20)
                        val diDlcVolume = subData.toInt(16) * 0.01f
                        diVolumeVal = df2.format(diDlcVolume).toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The cursor is closed only after both rows are read, since the packed record may
                // come from the second row.
                cursor.close()

                // Zero values print as "0" instead of "0.0". The order is volume, the two raw
                // fields in hex, then diVolumeVal and diRe.
                val builder = StringBuffer()
                        .append(if (volume == 0f) "0" else volume).append(" : ")
                        .append("0x").append(HexUtil.intToHex(diDl)).append(" : ")
                        .append("0x").append(HexUtil.intToHex(diDh)).append(" : ")
                        .append(if (diVolumeVal == 0f) "0" else diVolumeVal).append(" : ")
                        .append(if (diRe == 0f) "0" else diRe)
                soundVersion.text = builder.toString()
                soundView.visibility = View.VISIBLE
            }
        }
    }

    private fun initDeviceInfo() {
        mLeftZoneTV.text = Formatter.formatFileSize(context, DiskSpaceUtils.getAvailableStorageBytes(context))
        mIpAdressTV.text = NetworkUtils.getIpAddress(context)
        mAppVersionTV.text = DeviceInfoUtil.getInstance().appVersion
        mMacAdressTV.text = DeviceInfoUtil.getInstance().formattedMac
        mDeviceIdTV.text = DeviceInfoUtil.getInstance().deviceId
        mDeviceSNTV.text = DeviceInfoUtil.getInstance().serialNumber
        mPackageDateTV.text = AppUtils.getMetaData(context, "packageTime")
        mChannelTV.text = DeviceInfoUtil.getInstance().channel
        updateSoundInfo()
        // More than five quick taps on the version label reveal the channel row
        VersionVLabel.setOnClickListener {
            val dbclickTime = System.currentTimeMillis() - lastClickTime
            when {
                // A gap over one second resets the count without counting that input. So seven
                // inputs in a row, each within a second of the one before, are needed: the first
                // resets the count and the next six bring it to 6.
                dbclickTime > 1000 -> clickCount = 0
                else -> {
                    clickCount++
                    if (clickCount > 5) {
                        clickCount = 0
                        mChannelLay.visibility = View.VISIBLE
                    }
                }
            }
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun showResetUmengDialog() {
        // The child fragment manager ties the dialog to this fragment rather than to the host
        // activity.
        val builder = UniversalDialog.Builder(childFragmentManager)
        builder.apply {
            setTitleRes(R.string.notitce)
            setContentRes(R.string.dialog_reset_umeng_tip)
            // Cancel sets no listener, so only the confirm button runs the wipe.
            addButton(UniversalDialog.Button2().apply { setTextRes(R.string.cancle) })
            addButton(UniversalDialog.Button2().apply {
                setTextRes(R.string.ensure)
                setListener(object : UniversalDialog.ButtonListener {
                    override fun onButtonClick(dialog: UniversalDialog, v: View) {
                        // Passes the host activity as the context, whose cache directory's parent
                        // is the directory that gets pruned.
                        clearCacheAndRestart(getHostActivity()!!)
                    }
                })
            })
        }
        builder.build().showDialog()
    }

    override fun getDefaultFocusView(): View? {
        return null
    }

    /**
     * Enter and D-pad centre use the same counter as the version label, so both inputs add to one
     * run. Only this path also shows and focuses the reset button.
     */
    override fun handleKeyDown(keyIndex: Int, event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                val dbclickTime = System.currentTimeMillis() - lastClickTime
                when {
                    dbclickTime > 1000 -> clickCount = 0
                    else -> {
                        clickCount++
                        if (clickCount > 5) {
                            clickCount = 0
                            mChannelLay.visibility = View.VISIBLE
                            delUmeng.visibility = View.VISIBLE
                            delUmeng.requestFocus()
                        }
                    }
                }
                lastClickTime = System.currentTimeMillis()
            }
        }
        // The key is always passed on to the base handler, whether or not it counted toward the
        // reveal.
        return super.handleKeyDown(keyIndex, event)
    }

    /**
     * Base loading runs first, then the views are filled. The bound views must already be set by
     * this point.
     */
    override fun loadData(arguments: Bundle?) {
        super.loadData(arguments)
        initDeviceInfo()
    }

    override fun getItemType(): Int {
        // The layout id doubles as the item type.
        return R.layout.fragment_about;
    }

    @OnClick(value = [R.id.fragment_aboutloacl_delumeng])
    fun onClickMethod(v: View) {
        when (v.id) {
            R.id.fragment_aboutloacl_delumeng -> showResetUmengDialog()
            else -> {

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
