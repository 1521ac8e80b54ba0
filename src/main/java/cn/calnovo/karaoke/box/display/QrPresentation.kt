/*
 * Draws a secondary-screen window with three stacked layers: a GL video surface, a danmu overlay,
 * and a positioned QR code over a downloaded background. onCreate builds the views. Once the
 * window shows, it resumes the surface, registers it with GLSurfaceTextureTool and requests the
 * background config; dismiss undoes these steps. Each config, whether from that request or from
 * showFullScreenQrBg, repositions both views. It regenerates the QR image or reloads the
 * background only when its URL changes, and it hides the container unless both steps report
 * success.
 */
package cn.calnovo.karaoke.box.display

import android.app.Presentation
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.model.net.FullScreenQrBgBean
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.xiaomi.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.calnovo.sdk.view.danmu.DanmuBean
import com.calnovo.sdk.view.danmu.DanmuView
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.e.b
import io.reactivex.disposables.Disposable
import tv.danmaku.ijk.media.player.render.opengl.GLPlayerSurfaceView
import tv.danmaku.ijk.media.player.render.opengl.GLSurfaceTextureTool

class QrPresentation(outerContext: Context, display: Display) : Presentation(outerContext, display), DisplayListener {

    //底层的视频画面
    private  var surfaceView:GLPlayerSurfaceView?=null


    //叠加在视频画面上的弹幕
    private  var danmuView:DanmuView?=null;

    private  var qrImageView: ImageView?=null
    private var qrContainer: AutoLinearLayout? = null
    /**
     * These hold the last applied QR and background URLs, which are compared so that a repeated
     * config skips re-encoding and reloading.
     */
    private var qrUrl:String?=null
    private var bgUrl:String?=null


    /**
     * This is the pending background request. Each requestBackground replaces it, and dismiss
     * disposes it.
     */
    private  var disposable: Disposable?=null


    private fun  disposeRequest(){
        disposable?.dispose()
    }

    private fun requestBackground(){

        // The views exist only after onCreate, so any earlier call skips the request.
        if(qrImageView==null) return
        // This cancels any earlier request so that only the newest result is applied.
        disposeRequest()
        disposable=BoxApi.getInstance().getFullScreenQrBackground(object :
            ErrorEventCallBack<CacheResult<FullScreenQrBgBean>>(){
            override fun onSuccess(t: CacheResult<FullScreenQrBgBean>?) {
                 // A result without data leaves the current display unchanged.
                 t?.data?.let { showFullScreenQrBg(it) }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
            }

        })
    }

    private fun  applyBackground(config:FullScreenQrBgBean?):Boolean{
        if(config==null) return false
        // Size and position are reapplied on every call, even when the URL has not changed.
        config.bgimgCoordinate.apply {
            val layoutparam= FrameLayout.LayoutParams(b.c(w),b.a(h))
            layoutparam.leftMargin= b.c(x)
            layoutparam.topMargin=b.a(y)
            qrContainer?.layoutParams=layoutparam
        }
        //同一个的背景不做处理
        if(!TextUtils.isEmpty(config.bgimgUrl)&&TextUtils.equals(config.bgimgUrl,bgUrl)){
            return  true
        }
        // This requires onCreate to have run, because qrImageView is dereferenced with !!. The
        // drawable is set on the container asynchronously when the load finishes, after this
        // method has returned.
        Glide.with(qrImageView!!.context).load(config.bgimgUrl).into(object :  SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                qrContainer?.background=resource
            }

        })

        this.bgUrl=config.bgimgUrl
        // An empty URL is still recorded and passed to Glide, but it is reported as failure, which
        // makes the container invisible.
        return !TextUtils.isEmpty(config.bgimgUrl)
    }


    private fun  applyQrCode(config:FullScreenQrBgBean?):Boolean {
        if(config==null) return false
        config.qrcodeCoordinate.apply {
            val layoutparam=LinearLayout.LayoutParams(b.c(w),b.a(h))
            layoutparam.leftMargin= b.c(x)
            layoutparam.topMargin=b.a(y)
            qrImageView?.layoutParams=layoutparam
        }
        //如果链接不为空，判断链接是否与当前链接相同，不相同才需要生成二维码，相同的直接忽略
        if(!TextUtils.isEmpty(config.qRCodeUrl)&&TextUtils.equals(config.qRCodeUrl,this.qrUrl)){
           return true
        }
        var  bitmap:Bitmap?=null;
        if(!TextUtils.isEmpty(config.qRCodeUrl)){
           bitmap=QrCodeUtils.encodeQrCode(config.qRCodeUrl,BarcodeFormat.QR_CODE,null,b.a(config.qrcodeCoordinate.w),b.a(config.qrcodeCoordinate.h),null)
        }
        // The URL is recorded whether or not encoding succeeds, so a later config with the same
        // non-empty URL returns true at the check above without encoding again.
        this.qrUrl=config.qRCodeUrl

        Glide.with(qrImageView!!.context).load(bitmap).apply {
            into(qrImageView!!)
        }
        // Success means a bitmap was produced; an empty URL always gives false.
        return bitmap!=null
    }


    override fun showFullScreenQrBg(fullScreenQrBgBean: FullScreenQrBgBean) {
        // Because && short-circuits, a failed QR step means the background is neither laid out nor
        // loaded. For example, an unchanged QR URL with a new non-empty background URL gives true
        // and VISIBLE, while an empty background URL gives INVISIBLE.
        val isShowOk=applyQrCode(fullScreenQrBgBean)&&applyBackground(fullScreenQrBgBean)
        if(isShowOk){
            qrContainer?.visibility= View.VISIBLE
        }else{
            qrContainer?.visibility= View.INVISIBLE
        }
    }

    override fun showDanmu(danmuBean: DanmuBean) {
         // Danmu is dropped before onCreate, while danmuView is still null.
         danmuView?.addDanmu(danmuBean)
    }

    override fun dismiss() {
        super.dismiss()

        // Teardown runs only if onCreate created the surface. It unregisters the surface from
        // GLSurfaceTextureTool, pauses GL rendering and cancels the background request.
        surfaceView?.apply {
            GLSurfaceTextureTool.INSTANCE.removeGLSurfaceView(this)
            onPause()
            disposeRequest()
        }

    }

     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         val root=FrameLayout(context);
         surfaceView=GLPlayerSurfaceView(context)
         root.addView(surfaceView)
         // The layout is inflated without attaching, so the returned view is the DanmuView itself.
         // It is added after the surface so that it draws on top of it.
         danmuView=LayoutInflater.from(context).inflate(R.layout.display_view_danmu,root,false) as DanmuView
         root.addView(danmuView)
         // Inflating with root attaches the QR layout and returns root, so findViewById searches
         // the whole tree, including ll_qr_content below.
         qrImageView=LayoutInflater.from(context).inflate(R.layout.display_view_qrcode,root).findViewById(R.id.display_iv_qr_music)
         qrContainer= root.findViewById(R.id.ll_qr_content)

         setContentView(root)
         //显示后才恢复surfaceview并绑定纹理，然后请求二维码背景
         setOnShowListener {
             val view = surfaceView
             if (view != null) {
                 view.onResume()
                 GLSurfaceTextureTool.INSTANCE.addGlSurfaceView(view)
                 requestBackground()
             }
         }

     }
}
