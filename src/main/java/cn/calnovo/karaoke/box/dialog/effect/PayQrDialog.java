/*
 * Shows a payment QR built from a string the caller passes in, shows payment-method icons chosen
 * by a bit mask, and polls the order's payment status. The constructor stores the order id, QR
 * content and mask. createView sets the icons, renders the QR and starts polling every 3 seconds.
 * Any non-zero status stops polling, starts MainService with ACTION_GETUSER, calls the optional
 * PayListener and dismisses; onDetach cancels polling.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.calnovo.ui.dialog.DialogContent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhy.autolayout.e.b;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 统一支付二维码
 */

public class PayQrDialog extends DialogContent {
    ImageView wechatIcon, alipayIcon, paypalIcon;
    ImageView qrImage;
    String orderId,qrContent;
    /**
     * Bit 3 (value 4) shows the WeChat icon, bit 2 (value 2) the Alipay icon and bit 1 (value 1)
     * the PayPal icon. For example, mask 5 shows WeChat and PayPal.
     */
    int payMask;
    PayListener payListener;
    private Disposable pollSubscription;
    public PayQrDialog(String orderId,String qrContent,int payMask){
        this.orderId = orderId;
        this.qrContent = qrContent;
        this.payMask = payMask;
    }
    //判断 flags 的第 position 位（从 1 开始）是否为 1
    private boolean isFlagSet(int flags,int position){
        // For flags 5 at position 3, 5>>2 is 1 and 1&1 is 1, so true; at position 2, 5>>1 is 2 and
        // 2&1 is 0, so false.
        return (flags >> (position - 1) & 1) == 1;
    }
    //每 3 秒查询一次支付状态，状态不为 0 时表示支付完成
    private void startPayPolling(){
        EasyHttp.cancelSubscription(pollSubscription);
        pollSubscription = Observable.interval(0, 3, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<?>>() {
            @Override
            public ObservableSource<String> apply(Long aLong) throws Exception {
                // Errors aren't suppressed here, so under RxJava rules one failed request ends the
                // whole polling stream and only onError receives it.
                return BoxApi.getInstance().verifyPayment("pay",orderId);
            }
        }).subscribeWith(new BaseSubscriber<Object>() {
            @Override
            public void onError(ApiException e) {
                //获取支付状态失败
            }
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                try {
                    int status = Integer.valueOf(o.toString());
                    // Any non-zero status counts as paid; 0 keeps polling.
                    if (status != 0) {
                        EasyHttp.cancelSubscription(pollSubscription);
                        notifyPaySuccess(null);
                        if (payListener!=null){
                            payListener.onPaid();
                        }
                        dialog.dismiss();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void applyPayIconVisibility(){
        // Icons are only ever made visible here; unset bits leave the layout's own visibility.
        if (isFlagSet(payMask, 3)){
            wechatIcon.setVisibility(View.VISIBLE);
        }
        if (isFlagSet(payMask, 2)){
            alipayIcon.setVisibility(View.VISIBLE);
        }
        if (isFlagSet(payMask, 1)){
            paypalIcon.setVisibility(View.VISIBLE);
        }
    }

    private void renderQrCode(){
        // The dimension in pixels is scaled by b.a(), and the cast truncates to a whole pixel
        // count.
        int qrSize = (int) (dialog.getResources().getDimensionPixelSize(R.dimen.fragment_mineqrcode_size)*b.a());
        Bitmap  qrBitImage= QrCodeUtils.encodeQrCode(qrContent, BarcodeFormat.QR_CODE, null, qrSize, qrSize, null);
        Glide.with(dialog).load(qrBitImage).into(qrImage);
        // Polling starts during createView, right after the QR is shown.
        startPayPolling();
    }

    @Override
    public View createView(Context context, ViewGroup mediator) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_pay_qr_common, mediator, false);
        qrImage = content.findViewById(R.id.dialog_pay_qr_img);
        wechatIcon = content.findViewById(R.id.dialog_pay_common_wx);
        alipayIcon = content.findViewById(R.id.dialog_pay_common_zfb);
        paypalIcon = content.findViewById(R.id.dialog_pay_common_paypal);
        applyPayIconVisibility();
        renderQrCode();
        return content;
    }

    public interface PayListener{
        void onPaid();
    }

    /**
     * May be set at any time before payment completes, since the listener is read only when a
     * non-zero status arrives; null is allowed.
     */
    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    /**
     * Unlike the login flow, this shows no toast; an exception is printed and swallowed.
     */
    public void notifyPaySuccess(String error) {
        try {
            Intent intent = new Intent(dialog.getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", error);
            dialog.getContext().startService(intent);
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
