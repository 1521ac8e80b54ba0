/*
 * Holds free VIP settings, and status starts at -1 until assigned.
 */
package cn.calnovo.karaoke.box.model.net

class FreeGetVipConfigBean {

    var status = -1

    var vipTime = "" //vip时长

    var bgUrl = "" //背景图
}
