/*
 * Groups boot-time configuration into one bean with nested beans for free VIP, exit recommendation
 * and the login QR code background, each held as a nullable field that stays null unless assigned.
 * The QR code background nests further into two optional LoginQrCodeBean layouts, each with a
 * background URL and two Coordinate boxes. The toString output covers every top-level field except
 * loginQrcodeBgimg, so that setting does not appear in printed logs.
 */
package cn.calnovo.karaoke.box.model.net

import com.calnovo.epg.model.TargetBean

class BootConfigBean {
    var modelFunctions = ArrayList<ForbiddenBean>()
    /**
     * Starts at 3 when no value is assigned.
     */
    var loginType = 3

    var supportLocal = false // 本地点播设置

    var freeVip: FreeVipBean? = null //免费VIP

    var exitRecommend: ExitRecommend? = null  //退出推荐配置

    var loginQrcodeBgimg: LoginQrCodeBgImg? = null //登录二维码背景设置

    var number_limit: ConfigBean.NumberLimit? = null  //点歌牌限制类型

    override fun toString(): String {
        return "BootConfigBean(modelFunctions=$modelFunctions, loginType=$loginType, supportLocal=$supportLocal, freeVip=$freeVip, exitRecommend=$exitRecommend, number_limit=$number_limit)"
    }

    class FreeVipBean {
        var status = 0 // 状态
        var vipTime = "" // vip时长
        var style: FreeStyle? = null

        override fun toString(): String {
            return "FreeVipBean(" +
                    "status=$status, " +
                    "vipTime='$vipTime', " +
                    "style=$style" +
                    ')'
        }
    }
    class FreeStyle {
        var image: String = ""
        var height: Int = 0
        var width: Int = 0

        override fun toString(): String {
            return "freeStyle(" +
                    "image='$image', " +
                    "height=$height, " +
                    "width=$width)"
        }
    }

    class ExitRecommend {
        var type = 0
        var bgImg = "" //推荐背景图片
        /**
         * Item size defaults to 300 by 300, and neither value is printed by toString.
         */
        var itemWidth=300
        var itemHeight=300
        var data: List<ExitRecommendItem>? = null //推荐列表

        override fun toString(): String {
            return "ExitRecommend(type=$type, bgImg='$bgImg', data=$data)"
        }
    }

    class ExitRecommendItem {
        var name = ""//图片标题
        var srcImg = ""//图片路径
        var target: TargetBean? = null//跳转page相关的参数

        override fun toString(): String {
            return "ExitRecommendItem(name='$name', srcImg='$srcImg', target=$target)"
        }
    }

    class LoginQrCodeBgImg{
        var defaultQrcode:LoginQrCodeBean?=null
        var limitQrcode:LoginQrCodeBean?=null
    }
            /**
             * Declared directly inside BootConfigBean, not inside LoginQrCodeBgImg, because the
             * closing brace above ends that class, so it is referred to as
             * BootConfigBean.LoginQrCodeBean.
             */
            class LoginQrCodeBean{
                var bgimgUrl=""
                /**
                 * Both boxes start as fresh Coordinate objects with all values 0, so they are
                 * never null.
                 */
                var bgimgCoordinate=Coordinate()
                var qrcodeCoordinate=Coordinate()
            }
                /**
                 * Also a direct member of BootConfigBean, whatever its indentation suggests.
                 */
                class Coordinate{
                    var x=0//x轴坐标
                    var y=0//y轴坐标
                    var w =0//宽 像素
                    var h=0//高 像素
                }
}
