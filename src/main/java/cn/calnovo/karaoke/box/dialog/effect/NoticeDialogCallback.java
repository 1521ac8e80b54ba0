/*
 * Shows a login QR code and polls the server until the login is confirmed. createView binds the
 * views, then loadQrBackground reads the boot config. With a configured QR style, applyQrStyle
 * sizes the background and the QR image from its coordinates; without one, a default background
 * and square size are used. Both paths call requestQrCode, which fetches a login code, keeps its
 * uuid, renders the bitmap and starts polling every 3 seconds. Status 1 stops polling, starts
 * MainService with ACTION_GETUSER, shows a toast and dismisses; a failure to fetch or render the
 * code dismisses the dialog, and onDetach cancels polling.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.calnovo.ui.dialog.DialogContent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.e.b;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 微信登录二维码弹窗
 */

public class NoticeDialogCallback extends DialogContent<String> {
    private ImageView qrImage;
    private TextView tipText;
    private AutoLinearLayout bgLayout;
    /**
     * Set when a login code arrives and read by every poll, which starts only after it is set.
     */
    private String loginUuid;
    /**
     * The current polling subscription: it is cancelled before a restart, after success, and in
     * onDetach.
     */
    private Disposable pollSubscription;
    //加载弹窗背景图片
    private void loadQrBackground(Context context){
        BootConfigBean config = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(context);
        BootConfigBean.LoginQrCodeBgImg bgImg = config.getLoginQrcodeBgimg();
        // The fallback runs when either the background config or its default QR entry is null.
        if (bgImg!=null&&bgImg.getDefaultQrcode()!=null){
            applyQrStyle(bgImg.getDefaultQrcode());
        }else {
            //无配置数据时使用默认底图
            bgLayout.setBackgroundResource(R.drawable.sharp_corner_default);
            tipText.setVisibility(View.VISIBLE);
            // The same value is used for width and height, so the QR is square.
            int qrSize = b.a(426);
            requestQrCode(qrSize,qrSize);
        }
    }
    //按配置设置背景图和二维码位置
    private void applyQrStyle(BootConfigBean.LoginQrCodeBean bgImg){
        tipText.setVisibility(View.GONE);
        BootConfigBean.Coordinate bgImageCoordinate = bgImg.getBgimgCoordinate();
        ViewGroup.LayoutParams bgLp = bgLayout.getLayoutParams();
        bgLp.width = b.c(bgImageCoordinate.getW());
        bgLp.height = b.c(bgImageCoordinate.getH());
        bgLayout.setLayoutParams(bgLp);
        // The background drawable arrives asynchronously, so the layout size is set beforehand
        // from the config and doesn't depend on the image.
        Glide.with(dialog).load(bgImg.getBgimgUrl()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                bgLayout.setBackground(resource);
            }
        });
        BootConfigBean.Coordinate qrImageCoordinate = bgImg.getQrcodeCoordinate();
        int width = b.c(qrImageCoordinate.getW());
        int height = b.c(qrImageCoordinate.getH());
        // The QR view gets new LinearLayout params, with x and y used as left and top margins. The
        // same width and height then go to requestQrCode, so the bitmap matches the view.
        LinearLayout.LayoutParams qrLp = new LinearLayout.LayoutParams(width,height);
        qrLp.leftMargin = b.c(qrImageCoordinate.getX());
        qrLp.topMargin = b.a(qrImageCoordinate.getY());
        qrImage.setLayoutParams(qrLp);
        //加载登录二维码
        requestQrCode(width,height);
    }

    private void requestQrCode(int width,int height){
        BoxApi.getInstance().getLoginCode(new ErrorEventCallBack<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean qrcodeBean) {
                try {
                    // The uuid is saved before encoding, so it is already set when
                    // startLoginPolling runs.
                    NoticeDialogCallback.this.loginUuid = qrcodeBean.uuid;
                    Bitmap qrBitmap = QrCodeUtils.encodeQrCode(qrcodeBean.qrcode, BarcodeFormat.QR_CODE, null, width, height, null);
                    Glide.with(dialog).load(qrBitmap).into(qrImage);
                    startLoginPolling();
                }catch (Exception e){
                    // Any exception while encoding or showing the QR closes the dialog instead of
                    // showing an empty code.
                    dialog.dismiss();
                }
            }
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                //弹窗关闭
                dialog.dismiss();
            }
        });
    }

    //每 3 秒查询一次登录状态，状态为 1 时表示登录成功
    private void startLoginPolling() {
        // Cancels an earlier poll, so calling this again never runs two polls at once.
        EasyHttp.cancelSubscription(pollSubscription);
        // The first query runs at once, then every 3 seconds. flatMap doesn't wait for a slow
        // reply before the next tick fires.
        pollSubscription = Observable.interval(0, 3, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<?>>() {
            @Override
            public ObservableSource<String> apply(Long aLong) throws Exception {
                // A failed request becomes an empty result, so one failure skips that tick without
                // ending the interval stream.
                return BoxApi.getInstance().verifyPayment("login",loginUuid).onErrorResumeNext(Observable.<String>empty());
            }
        }).subscribeWith(new BaseSubscriber<Object>() {
            @Override
            public void onError(ApiException e) {
                //登录二维码轮询失败
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                try {
                    // A non-numeric reply is caught and printed, and polling goes on; any status
                    // other than 1 also keeps polling.
                    int status = Integer.valueOf(o.toString());
                    if (status == 1) {
                        EasyHttp.cancelSubscription(pollSubscription);
                        notifyLoginSuccess(null);
                        dialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createView(Context context, ViewGroup mediator) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_wechat_login_qr, mediator, false);
        qrImage = content.findViewById(R.id.dialog_wechat_login_qr_img);
        tipText =  content.findViewById(R.id.dialog_wechat_login_tv);
        bgLayout = content.findViewById(R.id.dialog_wechat_login_ll);
        loadQrBackground(context);
        return content;
    }

    /**
     * Starts MainService with ACTION_GETUSER and the given string as "extra". If starting the
     * service throws, the exception is printed and the toast is skipped.
     */
    public void notifyLoginSuccess(String error) {
        try {
            Intent intent = new Intent(dialog.getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", error);
            dialog.getContext().startService(intent);
            EventUtils.showToast(R.string.fragment_mine_loginsucced);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Stops polling so it doesn't outlive the dialog.
        EasyHttp.cancelSubscription(pollSubscription);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
