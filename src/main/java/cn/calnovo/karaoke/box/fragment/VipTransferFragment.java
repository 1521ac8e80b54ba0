/*
 * Shows a login QR code over a background image and waits for it to be scanned. loadData dismisses
 * dialogs and requests the code. On success the uuid is stored, the image and code are laid out,
 * and polling begins. When the server replies 1, polling stops, the main service is asked for the
 * user, and the page pops itself. Back is swallowed, so the page only leaves through that success
 * path; onVisible restarts polling and onDestroy disposes it.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import lib.base.core.util.StringUtils;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.calnovo.ui.dialog.DialogManager;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class VipTransferFragment extends BaseFragment {

    @BindView(R.id.iv_transfer_bg)
    ImageView ivTransferBg;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;

    /**
     * This is set only by a successful code load and stays empty until then, which stops onVisible
     * from polling without a code.
     */
    private String qrUuid;
    Disposable pollSubscription;

    private void showQrCode(QrcodeBean qrcodeBean) {
        Glide.with(this)
                .load(qrcodeBean.payBgimg)
                .apply(new RequestOptions().error(R.drawable.bg_vip_transfer).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(ivTransferBg);

        // Fixed values overwrite any position and size from the response, so the server's x, y, w
        // and h never take effect.
        qrcodeBean.x = "218";
        qrcodeBean.y = "320";
        qrcodeBean.w = "350";
        qrcodeBean.h = "350";
        // x becomes a right margin because gravity is RIGHT. x and w are multiplied by b() and y
        // and h by a(), and the int cast truncates: with a factor of 0.75, 218 gives 163.
        int margin_right = (int) (Integer.parseInt(qrcodeBean.x) * com.zhy.autolayout.e.b.b());
        int margin_top = (int) (Integer.parseInt(qrcodeBean.y) * com.zhy.autolayout.e.b.a());
        int qr_width = (int) (Integer.parseInt(qrcodeBean.w) * com.zhy.autolayout.e.b.b());
        int qr_height = (int) (Integer.parseInt(qrcodeBean.h) * com.zhy.autolayout.e.b.a());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(qr_width, qr_height);
        layoutParams.topMargin = margin_top;
        layoutParams.rightMargin = margin_right;
        layoutParams.gravity = Gravity.RIGHT;

        ivQrCode.setLayoutParams(layoutParams);
        // The bitmap is encoded at the scaled size. If encoding returns null, the view keeps its
        // earlier content and is not raised.
        Bitmap bitmap = QrCodeUtils.encodeQrCode(qrcodeBean.qrcode, BarcodeFormat.QR_CODE, null, qr_width, qr_height, null);
        if (bitmap != null) {
            Glide.with(this).load(bitmap).into(ivQrCode);
            ivQrCode.bringToFront();
        }
    }

    private void fetchUserInfo() {
        Intent intent = new Intent(getContext(), MainService.class);
        // The action and the VIP_TRANSFER extra are the only inputs this page passes to the
        // service.
        intent.setAction("ACTION_GETUSER");
        intent.putExtra("extra", "VIP_TRANSFER");
        getContext().startService(intent);
    }

    // Polls the login state every 3 seconds until it reports 1
    private void startPolling() {
        // Any earlier poll is cancelled first, so calls from both loadQrCode and onVisible leave a
        // single poll running.
        EasyHttp.cancelSubscription(pollSubscription);
        pollSubscription = Observable.interval(0, 3, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<String> apply(Long along) throws Exception {
                        // A failed request is turned into an empty result, so one failed check
                        // skips that tick instead of ending the interval.
                        return Observable.wrap(BoxApi.getInstance().verifyPayment("login", qrUuid))
                                .onErrorResumeNext(Observable.<String>empty());
                    }
                })
                .compose(notifyInvisible())
                .subscribeWith(new BaseSubscriber<Object>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        try {
                            // A non-numeric reply throws inside the try, is printed and ignored,
                            // and polling goes on; any number other than 1 also keeps polling.
                            if (Integer.valueOf(o.toString()) == 1) {
                                // Polling is cancelled before popping so that no further ticks
                                // fire after the page is gone.
                                EasyHttp.cancelSubscription(pollSubscription);
                                fetchUserInfo();
                                getHostActivity().popBack(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Polling resumes only when a code was already loaded; before that, loadQrCode starts
        // polling itself.
        if (StringUtils.isNotEmpty(qrUuid)) {
            startPolling();
        }
    }

    @Override
    public boolean isBackHandled() {
        // Back is consumed here and in handleKeyDown, so the user cannot leave until login
        // succeeds.
        return true;
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //拦截返回键
                return true;
            default:
                return super.handleKeyDown(keyCode, event);
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // Open dialogs are dismissed before the code request starts.
        DialogManager.INSTANCE.dismissAll();
        loadQrCode();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_vip_transfer;
    }

    public void loadQrCode() {
        disposables.add(BoxApi.getInstance().getLoginCode(new ErrorEventCallBack<QrcodeBean>() {

            @Override
            public void onSuccess(QrcodeBean bean) {
                qrUuid = bean.uuid;
                showQrCode(bean);
                startPolling();
            }

            @Override
            public void onError(ApiException e) {
                // On failure no code is shown and no polling starts; the page is only marked
                // ready.
                super.onError(e);
                onPageReady();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This is null when no poll ever started, for example when the code request failed.
        if (pollSubscription != null) {
            pollSubscription.dispose();
        }
    }
}
