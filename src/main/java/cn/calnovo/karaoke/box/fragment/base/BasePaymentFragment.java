/*
 * Drives a VIP purchase screen. On load it fills the VIP badge, avatar and expiry, then fetches
 * the product list. A normal list becomes a single scrolling row of products; a free-activation
 * response instead hides the info panel and makes the background clickable to offer activation.
 * Picking a product checks login when required, requests a pay QR code and shows it in a dialog
 * whose paid callback reports success. Activation ends by asking MainService to reload the user,
 * and the resulting EventUserInfo confirms it; paymentBean and freeActivated carry state from the
 * list response to later clicks and events.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.adapter.PaymentAdapter;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.dialog.effect.PayQrDialog;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.PayQrBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.view.CubeFocusGridView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.exception.ApiException;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.e.b;

import common.base.core.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasePaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    @BindView(R.id.uniform_filllayer)
    UniformFillLayer mUniformFillLayer;
    @BindView(R.id.fragment_base_payment_info)
    AutoRelativeLayout info;
    @BindView(R.id.activity_vip_head)
    ImageView iv_head;
    @BindView(R.id.activity_vip_info_available)
    ImageView iv_available;
    @BindView(R.id.activity_vip_info_expiretime)
    TextView tv_expiretime;
    @BindView(R.id.fragment_base_payment_tips)
    TextView tips;
    @BindView(R.id.activity_vip_info_tv)
    TextView tvInfo;
    @BindView(R.id.fragment_paymentlist_scroll)
    public HorizontalScrollView scrollView;
    @BindView(R.id.activity_payment_gv)
    public CubeFocusGridView payGv;
    @BindView(R.id.fragment_pay_back)
    public ImageView bg;
    /**
     * Set only when the list response marks free activation and never cleared here; it gates both
     * the background click and the activation-success event.
     */
    private boolean freeActivated;

    protected PaymentAdapter paymentAdapter;
    /**
     * Last normal product list; onItemClick indexes its products by grid position, so it must be
     * set before any item click is handled.
     */
    private PaymentBean paymentBean;
    @BindView(R.id.fragment_base_payment_remain_ll)
    public FrameLayout remainLl;
    @BindView(R.id.fragment_base_payment_remain_day_left)
    public ImageView remainImageLeft;
    @BindView(R.id.fragment_base_payment_remain_day_right)
    public ImageView remainImageRight;


    @Override
    public int getItemType() {
        return R.layout.fragment_base_payment;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        initListeners();
        refreshVipInfo();
        // Exceptions thrown while starting the request are only printed, so the login check below
        // still runs.
        try {
            loadPaymentList();
        }catch (Exception e){
            e.printStackTrace();
        }

        // With the login requirement on and nobody logged in, the VIP-required prompt appears at
        // once; checkPayPermission repeats the same test on each item click.
        if(MiStatController.getInstance().isLoginRequired() &&!UserSession.getInstance().isLoggedIn()){
            showVipRequired();
        }
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    private void setPaymentData(PaymentBean paymentBean){
        this.paymentBean = paymentBean;
        // A new adapter replaces any earlier one on each response, after which the background and
        // grid size are set from the same bean.
        paymentAdapter = new PaymentAdapter(this, paymentBean.getProducts(),
                R.layout.item_activity_payment_grid_base);
        payGv.setAdapter(paymentAdapter);
        loadBackground(paymentBean.getPayimg());
        setupProductGrid(paymentBean);
    }

    private void initListeners(){
        payGv.setOnItemClickListener(this);
        payGv.setOnFocusChangeListener(this);
        payGv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //移动太快,view可能为空,所以需捕捉异常
                try {
                    // Centres the selected cell: a cell at left 500 and width 250 in a 1000-wide
                    // scroll view gives 500 + 125 - 500 = 125 as the scroll target.
                    int w = view.getLeft() + view.getWidth()/2 - scrollView.getWidth()/2;
                    scrollView.smoothScrollTo(w, 0);
                }catch (Exception ex){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void requestFocusIfNeeded(){
        // Only hides the fill layer; it does not move focus itself.
        mUniformFillLayer.hide();
    }

    @Override
    protected View getDefaultFocusView() {
        return payGv;
    }

    public void refreshVipInfo() {
        // Starts with the VIP avatar placeholder and switches to the plain one for non-VIP users;
        // the chosen one is also the Glide error image below.
        int head = R.drawable.vip_head_vip;
        try {
            if (UserSession.getInstance().isVip()) {
                String times = TimeUtils.getInstance().formatDate(UserSession.getInstance().getUser().expireTime, "yyyy-MM-dd");
                iv_available.setImageResource(R.drawable.icon_vip_available);
                tv_expiretime.setVisibility(View.VISIBLE);
                tv_expiretime.setText(String.format(getString(R.string.activity_vip_info_expiretime), times));
            } else {
                head = R.drawable.vip_head;
                // vipStatus -1 and 0 pick different badge icons; any other non-VIP status leaves
                // the previous badge in place.
                if (UserSession.getInstance().getUser().vipStatus == -1) {
                    iv_available.setImageResource(R.drawable.icon_vip_noactive);
                } else if (UserSession.getInstance().getUser().vipStatus == 0) {
                    iv_available.setImageResource(R.drawable.icon_vip_noavailable);
                }
                tv_expiretime.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        iv_head.setImageResource(head);
        try {
            // Only a non-empty header image URL triggers a remote avatar, cropped to a circle and
            // falling back to the placeholder on error.
            if (UserSession.getInstance().getUser() != null && !TextUtils.isEmpty(UserSession.getInstance().getUser().headerImg)) {
                Glide.with(this)
                        .load(UserSession.getInstance().getUser().headerImg)
                        .apply(new RequestOptions()
                                .error(head).transform(new CircleCrop()))
                        .into(iv_head);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** ============ 设置提示图标的 背景 ============*/
    private void setRemainDayImage(ImageView imageView, String remain) {
        // Maps a single digit to its background image; any other string leaves the background
        // unchanged.
        switch (remain) {
            case "1":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_1);
                break;
            case "2":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_2);
                break;
            case "3":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_3);
                break;
            case "4":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_4);
                break;
            case "5":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_5);
                break;
            case "6":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_6);
                break;
            case "7":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_7);
                break;
            case "8":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_8);
                break;
            case "9":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_9);
                break;
            case "0":
                imageView.setBackgroundResource(R.drawable.pay_remain_day_0);
                break;
        }
    }

    public void fetchUserInfo(){
        try {
            // The extra tag is the same string eventUserInfo compares with mActionFrom to
            // recognise this reload; failures are only printed.
            Intent it = new Intent(getContext(), MainService.class);
            it.setAction("ACTION_GETUSER");
            it.putExtra("extra", "USER_GET_COMPLETED_PAYMENT");
            getHostContext().startService(it);
        }catch (Exception x){
            x.printStackTrace();
        }
    }



    public void showPayQrDialog(String orderNo, String qrUrl, PaymentBean.ProductsBean productsBean) {
        // The dialog gets the order number, the QR URL and 7 in test mode or 6 otherwise.
        PayQrDialog payDialog = new PayQrDialog(orderNo, qrUrl, DeviceInfo.getInstance().isTestMode()
                ? 7
                : 6);
        payDialog.setPayListener(new PayQrDialog.PayListener() {
            @Override
            public void onPaid() {
                dismissProgressDialog();
                handleEvent(R.string.activity_payment_suc);
                sendToActivity("pay");
                showPopup();
            }
        });
        UniversalDialog.Builder dialogBuilder = new UniversalDialog.Builder(getActivity().getSupportFragmentManager());
        dialogBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBuilder.setTitle(getString(R.string.activity_payment_scan_qr));
        dialogBuilder.setContenter(payDialog);
        UniversalDialog universalDialog = dialogBuilder.build();
        universalDialog.showDialog();
    }

    public void setLayerState(LayerType state, String exception) {
        mUniformFillLayer.show(state, exception);
    }


    protected void loadPaymentList(){
        // The status layer is hidden and the progress indicator shown before the request; the
        // subscription goes into disposables.
        requestFocusIfNeeded();
        showEmptyProgress();
        disposables.add(BoxApi.getInstance().getProductList(new ErrorEventCallBack<PaymentBean>() {
            @Override
            public void onSuccess(PaymentBean paymentBean) {
                requestFocusIfNeeded();
                dismissProgressDialog();
                // A null body only shows a notice; the grid, info panel and freeActivated stay as
                // they were.
                if (paymentBean == null) {
                    handleEvent(R.string.notice_paylist_not_recive);
                    return;
                }
                // Any value other than 1 is treated as a normal product list; 1 switches to the
                // free-activation screen.
                if (paymentBean.getIsFreeActivation() != 1) {
                    info.setVisibility(View.VISIBLE);
                    tips.setText(paymentBean.getRemark());
                    setPaymentData(paymentBean);
                    updateRemainDays(paymentBean);
                } else {
                    info.setVisibility(View.GONE);
                    // Focus moves to the background image, whose click opens the activation dialog
                    // once freeActivated is set just below.
                    bg.requestFocus();
                    freeActivated = true;
                    // Here the URL is loaded as the image content of bg, whereas loadBackground
                    // sets it as the view background.
                    Glide.with(BasePaymentFragment.this)
                            .load(paymentBean.getPayimg().getPayBgimg())
                            .priority(Priority.IMMEDIATE)
                            .apply(new RequestOptions().placeholder(R.drawable.backdefult_free_defult).error(R.drawable.backdefult_free_defult))
                            .into(bg);
                }

            }

            @Override
            public void onError(ApiException e) {
                // After the callback base's own error handling, the error layer picks no-network
                // or no-data.
                super.onError(e);
                dismissProgressDialog();
                showErrorLayer();
            }
        }));
    }

    private void updateRemainDays(PaymentBean paymentBean) {
        // The counter shows only when the response asks for it and a user is loaded; otherwise the
        // whole counter is hidden.
        if(paymentBean.isShowRestDays() && UserSession.getInstance().getUser() != null){
            // Pads to two digits and shows each as an image: 7 days becomes "07", so the left
            // image shows 0 and the right 7.
            String remain = String.format("%02d", UserSession.getInstance().getUser().daysOfVipExpired);
            setRemainDayLeft(remain.substring(0,1));
            setRemainDayRight(remain.substring(1,2));
            remainLl.setVisibility(View.VISIBLE);
        } else{
            remainLl.setVisibility(View.GONE);
        }

    }

    private void setRemainDayRight(String remain) {
        setRemainDayImage(remainImageRight,remain);
    }

    private void setRemainDayLeft(String remain) {
        setRemainDayImage(remainImageLeft,remain);
    }

    private void setupProductGrid(PaymentBean paymentBean) {
        ViewGroup.LayoutParams params = payGv.getLayoutParams();
        //按产品数量设置好网格宽高
        params.width = (int) ((payGv.getPaddingLeft() + payGv.getPaddingRight()
                + paymentBean.getProducts().size() * 250)
                * b.b());
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        payGv.setLayoutParams(params);
        // One column per product keeps all products in one row for the horizontal scroll view to
        // pan across.
        payGv.setNumColumns(paymentBean.getProducts().size());
        payGv.requestFocus();
        final int recommendedPosition = findRecommendedIndex(paymentBean);
        payGv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //布局完成后,选中推荐产品
                    payGv.setSelection(recommendedPosition);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    private int findRecommendedIndex(PaymentBean paymentBean) {
        List<PaymentBean.ProductsBean> products = paymentBean.getProducts();
        // The first product flagged 1 wins; an empty list or no flag gives 0.
        for (int i = 0; i < products.size(); i++) {
            if(products.get(i).getIsRecommend() == 1)
                return i;
        }

        return 0;
    }

    private void loadBackground(PaymentBean.PayimgBean bgInfo) {
        // Nothing loads when the image entry is missing or its URL is empty, leaving the current
        // background.
        if (bgInfo != null && !TextUtils.isEmpty(bgInfo.getPayBgimg())) {
            Glide.with(this)
                    .load(bgInfo.getPayBgimg())
                    .priority(Priority.IMMEDIATE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The drawable becomes bg's background rather than its image content.
                            bg.setBackground(resource);
                        }
                    });
        }
    }

    @OnClick(R.id.fragment_pay_back)
    public void onClickMethod(View view){
        // Clicks do nothing until a free-activation response has set freeActivated.
        if(view.getId() == R.id.fragment_pay_back && freeActivated){
            showActivationDialog();
        }
    }

    private void showActivationDialog() {
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());
        builder.setContentRes(R.string.activation_encurecontent);
        UniversalDialog.Button2 positiveButton = new UniversalDialog.Button2();
        positiveButton.setTextRes(R.string.activation_encure_opennow);
        // Confirm starts activation; unlike the second button, this one does not set
        // dismiss-on-click.
        positiveButton.setListener((dialog, view) -> {
            startActivation();
        });
        builder.addButton(positiveButton);
        UniversalDialog.Button2 negativeButton = new UniversalDialog.Button2();
        negativeButton.setTextRes(R.string.activation_encure_opennext);
        negativeButton.setDismissOnClick(true);
        negativeButton.setListener((dialog, view) -> {
            // Postponing dismisses the dialog and shows the popup.
            showPopup();
        });
        builder.addButton(negativeButton);
        UniversalDialog dialog = builder.build();
        dialog.showDialog();
    }

    public void startActivation(){
        // The progress dialog stays up through the activation call and the following user reload;
        // it closes on error here, or when eventUserInfo sees the reload finish.
        showProgressDialog(getString(R.string.activation_ing),true, false, null, null);
        disposables.add(BoxApi.getInstance().activateUser(new ErrorEventCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Success only triggers a user reload; the success message comes later from
                // eventUserInfo.
                fetchUserInfo();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                dismissProgressDialog();
                handleEvent(getString(R.string.activation_false));
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes paymentBean's products directly, so the grid must be backed by
        // that same list.
        if(checkPayPermission(paymentBean,position)){
            createPayOrder(paymentBean, position);
        }
    }

    private boolean checkPayPermission(PaymentBean paymentBean, int position){
        if(MiStatController.getInstance().isLoginRequired()) {
            if (!UserSession.getInstance().isLoggedIn()) {
                showVipRequired();
                return false;
            }
        }
        return true;
    }

    private void createPayOrder(PaymentBean paymentBean, int position){
        showEmptyProgress();
        // Only the product id is sent; the returned uuid becomes the order number shown in the
        // dialog.
        disposables.add(BoxApi.getInstance().getPayQrCode(paymentBean.getProducts().get(position).getProductid(), new ErrorEventCallBack<PayQrBean>() {
            @Override
            public void onSuccess(PayQrBean orderInfo) {
                dismissProgressDialog();
                showPayQrDialog(orderInfo.getUuid(),orderInfo.getPayCodeUrl(), paymentBean.getProducts().get(position));
            }
            @Override
            public void onError(ApiException e) {
                // On failure only the progress indicator closes, after the shared error handling.
                super.onError(e);
                dismissProgressDialog();
            }
        }));
    }

    public void scheduleUserInfoRefresh() {
        // Waits 1500 ms, passing the timer through notifyInvisible() first, then asks for a user
        // reload; errors are ignored.
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .compose(notifyInvisible())
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long LocusMsg) {
                        fetchUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showErrorLayer() {
        LayerType type;
        String message;
        // With network up the failure shows as no data with a message; without network, as no
        // network with no message.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            type = LayerType.NO_DATA;
            message = getString(R.string.empty_errorexception);
        } else {
            type = LayerType.NO_NET;
            message = null;
        }
        setLayerState(type, message);
    }

    /* *********************** event bus ↓↓↓ *********************** */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo info) {
        // Event types are matched as raw numbers: 20 confirms activation only for this fragment's
        // reload tag with freeActivated set, 17 and 19 redraw the VIP panel, and 18 schedules a
        // delayed reload.
        switch (info.mEventType) {
            case 20:
                if ("USER_GET_COMPLETED_PAYMENT".equals(info.mActionFrom) && freeActivated ) {
                    dismissProgressDialog();
                    handleEvent(getString(R.string.activation_succed));
                    showPopup();
                }
                break;
            case 17:
                refreshVipInfo();
                break;

            case 18:
                scheduleUserInfoRefresh();
                break;
            case 19:
                refreshVipInfo();
                break;

        }
    }
}
