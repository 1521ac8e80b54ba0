/*
 * Dialog content that shows a login QR code and polls the server until the scan is confirmed.
 * createView inflates the layout, registers with EventBus and picks a layout: a configured
 * background with set coordinates, or a default background with a title. requestQrCode then
 * fetches a code, renders it and starts a poll every two seconds. A poll result of 1 sets a
 * preference and asks MainService for user info. The reply event, other results and errors all
 * lead to onFollowChecked, which closes the dialog once the user is logged in and shows a quota or
 * success message. onDetach stops the poll and unregisters.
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

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.calnovo.ui.dialog.DialogContent;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReminderDialogCallback extends DialogContent<String> {
    private AutoLinearLayout qrContainer;
    private ImageView qrImage;
    private TextView titleView;

    /**
     * Current poll; it is cancelled before a new poll starts and again on detach.
     */
    private Disposable pollSubscription;
    /**
     * Set from the login code response and sent with every poll request.
     */
    private String uuid;

    @Override
    public View createView(Context context, ViewGroup content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_attention, content, false);
        qrContainer = (AutoLinearLayout) view.findViewById(R.id.dialog_first_attention_ll);
        titleView = (TextView) view.findViewById(R.id.dialog_first_attention_title);
        qrImage = (ImageView) view.findViewById(R.id.dialog_first_attention_qrcode);
        loadBackground(context);
        // Pairs with the unregister in onDetach; without it, eventUserInfo never receives the
        // user-info reply.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Asks MainService for user info and tags the request with actionFrom, so eventUserInfo can
     * match the reply; if the service fails to start, the error is printed and ignored.
     */
    public void fetchUserInfo(String actionFrom) {
        try {
            Intent intent = new Intent(dialog.getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", actionFrom);
            dialog.getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBackground(Context context) {
        BootConfigBean bootConfig = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(context);
        BootConfigBean.LoginQrCodeBgImg qrConfig = bootConfig.getLoginQrcodeBgimg();
        BootConfigBean.LoginQrCodeBean qrBean = null;
        // Example: the limit is open but only a default code is configured; getLimitQrcode is
        // null, so the else-if picks the default. Neither configured falls through with qrBean
        // null.
        if (qrConfig != null && qrConfig.getLimitQrcode() != null && SongLimitManager.getInstance().isLimitOpen()) {
            qrBean = qrConfig.getLimitQrcode();
        } else if (qrConfig != null && qrConfig.getDefaultQrcode() != null) {
            qrBean = qrConfig.getDefaultQrcode();
        }
        if (qrBean == null) {
            qrContainer.setBackgroundResource(R.drawable.sharp_corner_default);
            titleView.setVisibility(View.VISIBLE);
            // The title text depends on whether the song limit is open.
            titleView.setText(SongLimitManager.getInstance().isLimitOpen() ? dialog.getString(R.string.dialog_first_attention_title) : dialog.getString(R.string.dialog_wechat_login_title));
            // The same value is used for both sides, so the generated code is square.
            int side = com.zhy.autolayout.e.b.a(400);
            requestQrCode(side, side);
        } else {
            applyQrCode(qrBean);
        }
    }

    /**
     * Each configured size and offset is passed through b.c() before use. The container takes the
     * background size, and the QR image takes the QR size, with x and y as its left and top
     * margins inside the container.
     */
    private void applyQrCode(BootConfigBean.LoginQrCodeBean qrcodeBean) {
        titleView.setVisibility(View.GONE);
        //背景
        BootConfigBean.Coordinate bg = qrcodeBean.getBgimgCoordinate();
        ViewGroup.LayoutParams vl = qrContainer.getLayoutParams();
        vl.width = com.zhy.autolayout.e.b.c(bg.getW());
        vl.height = com.zhy.autolayout.e.b.c(bg.getH());
        qrContainer.setLayoutParams(vl);
        // The background loads asynchronously; the container keeps its previous background until
        // the image is ready.
        Glide.with(dialog).load(qrcodeBean.getBgimgUrl()).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                qrContainer.setBackground(resource);
            }
        });
        //二维码
        BootConfigBean.Coordinate qr = qrcodeBean.getQrcodeCoordinate();
        int qw = com.zhy.autolayout.e.b.c(qr.getW());
        int qh = com.zhy.autolayout.e.b.c(qr.getH());
        LinearLayout.LayoutParams ql = new LinearLayout.LayoutParams(qw, qh);
        ql.leftMargin = com.zhy.autolayout.e.b.c(qr.getX());
        ql.topMargin = com.zhy.autolayout.e.b.c(qr.getY());
        qrImage.setLayoutParams(ql);

        // The code bitmap is encoded at exactly the size given to the image view.
        requestQrCode(qw, qh);
    }

    private void requestQrCode(int w, int h) {
        BoxApi.getInstance().getLoginCode(new ErrorEventCallBack<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean bean) {
                try {
                    ReminderDialogCallback.this.uuid = bean.uuid;
                    Bitmap bp = QrCodeUtils.encodeQrCode(bean.qrcode, BarcodeFormat.QR_CODE, null, w, h, null);
                    Glide.with(dialog).load(bp).into(qrImage);//显示微信二维码
                    startPolling();
                } catch (Exception e) {
                    // If encoding or display fails, NUMBER_LIMIT_ATTENTION is stored as "true" and
                    // the dialog closes without polling.
                    PreferenceStore.getInstance().putString(Preference.NUMBER_LIMIT_ATTENTION, "true");
                    dialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // An API error closes the dialog after the base error handling.
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    // 每 2 秒轮询一次扫码关注状态
    private void startPolling() {
        // Cancels any earlier poll, so calling requestQrCode again does not leave two polls
        // running.
        EasyHttp.cancelSubscription(pollSubscription);
        // interval(0, 2 s) fires at once and then every two seconds. flatMap starts a
        // verifyPayment call on each tick without cancelling earlier ones, so slow responses can
        // overlap.
        pollSubscription = Observable.interval(0, 2, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) {
                        return BoxApi.getInstance().verifyPayment("login", uuid);
                    }
                })
                .subscribeWith(new BaseSubscriber<Object>() {

                    @Override
                    public void onError(ApiException e) {
                        // In RxJava onError ends the subscription, so polling stops after this
                        // error.
                        onFollowChecked();//查询出错
                    }

                    @Override
                    public void onNext(Object t) {
                        super.onNext(t);
                        try {
                            if (t != null) {
                                // The response is parsed as an integer from its text; non-numeric
                                // text throws and is handled by the catch below.
                                int result = Integer.valueOf(t.toString());
                                if (result == 1) {
                                    // The dialog is not closed here; it closes later, when the
                                    // user-info reply reaches eventUserInfo and then
                                    // onFollowChecked.
                                    PreferenceStore.getInstance().putString(Preference.NUMBER_LIMIT_ATTENTION, "true");//已关注
                                    fetchUserInfo("USER_GET_USER_INFO_BY_LIMITE");
                                } else {
                                    // onFollowChecked closes the dialog only if the user is
                                    // already logged in; otherwise the poll goes on.
                                    onFollowChecked();//未关注
                                }
                            } else {
                                onFollowChecked();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFollowChecked();//查询出错
                        }
                    }
                });
    }

    /**
     * Does nothing unless the user is logged in. If logged in, it closes the dialog, then chooses
     * one message. A non-VIP user with the limit open and no quota left gets a recharge prompt. A
     * non-VIP user with the limit open and quota left gets a success toast with the total.
     * Everyone else gets the plain login-success toast.
     */
    private void onFollowChecked() {
        if (UserSession.getInstance().isLoggedIn()) {
            dialog.dismissAllowingStateLoss();
            if (!UserSession.getInstance().isVip() && SongLimitManager.getInstance().isLimitOpen()) {
                if (SongLimitManager.getInstance().getRemainingQuota() <= 0) {
                    UniversalDialog.Builder builder = new UniversalDialog.Builder(
                            ((BaseActivity) dialog.getContext()).getCurrentFragment().getChildFragmentManager(), HomeFragment.class.getSimpleName());
                    builder.setTitleRes(R.string.notitce);
                    builder.setContent(dialog.getString(R.string.notice_dialog_pointmusic_numlimit,
                            String.valueOf(SongLimitManager.getInstance().getTotal())));
                    //去充值
                    UniversalDialog.Button2 okButton = new UniversalDialog.Button2();
                    okButton.setTextRes(R.string.dialog_choice_repay);
                    // The recharge button posts an EventPage for the MINE_PAY page; the later
                    // button has no listener.
                    okButton.setListener((fragment, which) -> EventBus.getDefault().post(new EventPage(ConstPage.MINE_PAY.getCode(), "VOICE_FLAG")));
                    builder.addButton(okButton);
                    UniversalDialog.Button2 cancelButton = new UniversalDialog.Button2();
                    cancelButton.setTextRes(R.string.dialog_choice_repay_latter);
                    builder.addButton(cancelButton);
                    builder.build().showDialog();
                    return;
                } else if (SongLimitManager.getInstance().isLimitOpen()) {
                    DialogManager.getInstance().showMessage(dialog.getContext(),
                            dialog.getString(R.string.dialog_first_attention_succeed, String.valueOf(SongLimitManager.getInstance().getTotal())));
                    return;
                }
            }
            DialogManager.getInstance().showMessage(dialog.getContext(), dialog.getString(R.string.fragment_mine_loginsucced));
        }
    }

    @Override
    public void onDetach() {
        // Stops the poll when the content is detached, then unregisters the EventBus subscriber
        // added in createView.
        EasyHttp.cancelSubscription(pollSubscription);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo eventUserInfo) {
        try {
            // Only the reply to the request made by fetchUserInfo with this tag is handled; other
            // user-info events are ignored.
            if ("USER_GET_USER_INFO_BY_LIMITE".equals(eventUserInfo.mActionFrom)) {
                onFollowChecked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the dialog's default handling.
        return false;
    }
}
