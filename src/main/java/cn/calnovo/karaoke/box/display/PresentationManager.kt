/*
 * Shows a QrPresentation on the second display when there is more than one display,
 * isTrackSwitchable holds and the stored preference allows it; otherwise it tears the presentation
 * down. updateDisplays chooses between showPresentation and hidePresentation, which keep
 * presentation and shown in step. QR background and danmu calls go to the current presentation and
 * are dropped while there is none.
 */
package cn.calnovo.karaoke.box.display

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import cn.calnovo.karaoke.box.lifecycle.MiStatController
import cn.calnovo.karaoke.box.model.net.FullScreenQrBgBean
import com.calnovo.sdk.view.danmu.DanmuBean
import common.base.app.util.SharedPrefsUtil

 object PresentationManager :DisplayListener {

     /**
      * The object keeps a Presentation, which holds a Context, in a static field until
      * hidePresentation clears it.
      */
     @SuppressLint("StaticFieldLeak")
     private var presentation:QrPresentation?=null
    private var shown:Boolean =false
    fun getPresentation()=presentation
    private fun showPresentation(context: Context, display: Display){
        // The guard stops a repeated call from opening a second window while one is showing.
        if (!shown) {
           presentation= QrPresentation(context,display)
            presentation?.show()
            shown=true
        }
    }

    private fun hidePresentation(){
        // Only a window that was shown is dismissed; the reference and the flag are cleared in
        // every case.
        if (shown) {
            presentation?.dismiss()
        }
        presentation=null
        shown=false
    }

    fun updateDisplays(context: Context, isInitialization:Boolean){
        try {
            // During initialization with one display, the call returns and changes nothing. A
            // non-initialization call skips this check and always hides: updateDisplays(ctx,
            // false) dismisses any open presentation.
            if(isInitialization&&getDisplayCount(context)<2){
                return
            }
            val mDisplayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            //满足条件时在第二块屏幕上显示，否则关闭
            if (isInitialization && MiStatController.getInstance().isTrackSwitchable() &&
                isPresentationEnabled(context)) {
                // Index 1 is the second display. This branch requires isInitialization, so the
                // count check above has already found at least two displays.
                val display = mDisplayManager.displays[1]
                showPresentation(context, display)
            } else {
                hidePresentation()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun showFullScreenQrBg(fullScreenQrBgBean: FullScreenQrBgBean) {
        presentation?.showFullScreenQrBg(fullScreenQrBgBean)
    }

    override fun showDanmu(danmuBean: DanmuBean) {
         presentation?.showDanmu(danmuBean)
    }


    fun getDisplayCount(context: Context):Int{
        return  try {
            val displayManager= context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            displayManager.displays.size
        }catch (e:Exception){
             e.printStackTrace()
            0
        }

    }

    fun isPresentationEnabled(context: Context):Boolean{
         // A missing key counts as enabled.
         return SharedPrefsUtil.getBoolean(context,"PRESENTATION_MANAGER_DIFF__MODEL_TAG",true)

    }

     fun isShown()=shown


}
