/*
 * Keeps one in-memory boot configuration. It is filled on demand from JSON stored in shared
 * preferences under BOOT_CONFIG, and saveBootConfig writes it back there. Loading never returns
 * null: if the stored text is absent or empty, it falls back to a default bean.
 */
package cn.calnovo.karaoke.box.utils.kotlin

import android.content.Context
import cn.calnovo.karaoke.box.model.net.BootConfigBean
import com.alibaba.fastjson.JSON
import common.base.app.util.SharedPrefsUtil
import lib.base.core.util.StringUtils

class BootConfigUtil {

    companion object {
        /**
         * Built once on first access, so every caller of loadBootConfig and saveBootConfig shares
         * the same cached bean.
         */
        val instanceLazy: BootConfigUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BootConfigUtil() }
    }

    /**
     * Stays null until a load finds stored JSON, a load caches a default, or a save sets it.
     */
    private var bootConfig: BootConfigBean? = null

    fun loadBootConfig(context: Context?): BootConfigBean {
        if (bootConfig == null && context != null) {
            val configStr = SharedPrefsUtil.getString(context, "BOOT_CONFIG", null)
            if (StringUtils.isNotEmpty(configStr)) {
                bootConfig = JSON.parseObject(configStr, BootConfigBean::class.java)
            }
        }
        // The default is cached only after prefs were read, so a later call with a context still reads them.
        if (bootConfig == null) {
            if (context == null) return BootConfigBean()
            bootConfig = BootConfigBean()
        }
        return bootConfig!!
    }

    /**
     * The cache is replaced even without a context; in that case only the preference write is
     * skipped.
     */
    fun saveBootConfig(context: Context?, configBean: BootConfigBean) {
        bootConfig = configBean
        context?.let {
            val configStr = JSON.toJSONString(configBean)
            SharedPrefsUtil.put(it, "BOOT_CONFIG", configStr)
        }
    }
}
