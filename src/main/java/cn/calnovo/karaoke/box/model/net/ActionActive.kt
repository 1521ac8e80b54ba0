/*
 * Holds a notice, a title and a target type next to three target objects, each created empty so
 * none starts null.
 */
package cn.calnovo.karaoke.box.model.net

import com.calnovo.epg.model.target.TargetPageOpen
import com.calnovo.epg.model.target.TargetUrlOpen
import com.calnovo.epg.model.target.TargetWebOpen

class ActionActive {
    var notice: String= ""
    var title: String = ""
    var targetType: String = ""
    var urlOpen: TargetUrlOpen = TargetUrlOpen()
    var pageOpen: TargetPageOpen = TargetPageOpen()
    var webOpen: TargetWebOpen = TargetWebOpen()
}
