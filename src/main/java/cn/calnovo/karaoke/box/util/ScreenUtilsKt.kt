/*
 * Adds logging extensions whose output is switched off, and screen size helpers that read a
 * Context's display metrics.
 */
@file:JvmName("ScreenUtilsKt")

package cn.calnovo.karaoke.box.util

import android.content.Context

fun String.log() {
    log("Calnovo_Box_LOG_TAG")
}

fun String.log(tag: String) {
    //屏蔽日志输出
}

/**宽高比是否是16:9 */
fun Context.isSixteenByNine(): Boolean {
    val w = screenWidth()
    val h = screenHeight()
    // Uses exact equality, so 1920x1080 matches and 1920x1200 does not.
    return w * 1.0 / h == 16.0 / 9.0
}

fun Context.screenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

fun Context.screenWidth(): Int {
    return resources.displayMetrics.widthPixels
}
