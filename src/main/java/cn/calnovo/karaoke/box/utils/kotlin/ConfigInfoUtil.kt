/*
 * Holds one shared ConfigBean in memory. It is read lazily from JSON under KEY_CONFIG and replaced
 * by saveConfig, which also persists it when given a context.
 */
package cn.calnovo.karaoke.box.utils.kotlin

import android.content.Context
import cn.calnovo.karaoke.box.model.net.ConfigBean
import com.alibaba.fastjson.JSON
import common.base.app.util.SharedPrefsUtil
import lib.base.core.util.StringUtils

class ConfigInfoUtil {
    companion object {
        val instanceLazy: ConfigInfoUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigInfoUtil() }
    }

    private var config: ConfigBean? = null

    /**
     * Returns null when nothing is cached and either there is no context or the stored text is
     * missing or empty. A null result is not cached, so later calls read the preferences again.
     */
    fun loadConfig(context: Context?): ConfigBean? {
        if (config == null && context != null) {
            val configStr = SharedPrefsUtil.getString(context, "KEY_CONFIG", null)
            if (StringUtils.isNotEmpty(configStr)) {
                config = JSON.parseObject(configStr, ConfigBean::class.java)
            }
        }
        return config
    }

    fun saveConfig(context: Context?, configBean: ConfigBean) {
        config = configBean
        context?.let {
            val configStr = JSON.toJSONString(configBean)
            SharedPrefsUtil.put(it, "KEY_CONFIG", configStr)
        }
    }
}
