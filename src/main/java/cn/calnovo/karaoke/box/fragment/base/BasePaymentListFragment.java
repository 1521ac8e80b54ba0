/*
 * onCreate calls the subclass's initViews, which must set presenter before attachView runs.
 * loadData then binds the grid's click listener, refreshes the user and asks the presenter for
 * products. The presenter answers through the PaymentView methods: showProducts fills the grid,
 * showOrder keeps the order that item clicks use, and the other show and request methods close the
 * progress dialog and show a message. The presenter is told of onResume and is detached in
 * onDestroy before the base is destroyed.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.adapter.PaymentAdapter;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.payment.PaymentView;
import cn.calnovo.karaoke.box.payment.base.BasePaymentPresenter;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.view.CubeFocusGridView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhouyou.http.exception.ApiException;
import com.zhy.autolayout.e.b;

import java.util.List;

/**
 * The product list of the VIP page, run by the presenter that initViews sets: products in one
 * scrolling row, a click creates an order and pays it. A list that reports free activation goes
 * to handleFreeActivation instead.
 */
public abstract class BasePaymentListFragment extends BaseFragment implements PaymentView, AdapterView.OnItemClickListener {
    /**
     * Index n holds the image for digit n, 0 to 9, as setRemainLeftDay indexes it.
     */
    private static final int[] DAY_DIGITS = {R.drawable.pay_remain_day_0, R.drawable.pay_remain_day_1, R.drawable.pay_remain_day_2,
            R.drawable.pay_remain_day_3, R.drawable.pay_remain_day_4, R.drawable.pay_remain_day_5, R.drawable.pay_remain_day_6,
            R.drawable.pay_remain_day_7, R.drawable.pay_remain_day_8, R.drawable.pay_remain_day_9};
    protected CubeFocusGridView payGv;
    protected TextView tips;
    protected FrameLayout remainLl;
    protected ImageView remainImageLeft;
    protected ImageView remainImageRight;
    protected UniformFillLayer fillLayer;
    protected BasePaymentPresenter<PaymentView> presenter;
    /**
     * The last order from showOrder; null until the presenter sends one.
     */
    private PaymentBean paymentBean;

    protected abstract void initViews();

    /**
     * Does nothing here; a subclass that supports free activation overrides it.
     */
    protected void handleFreeActivation(PaymentBean paymentBean) {
    }

    protected void bindListeners() {
        payGv.setOnItemClickListener(this);
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_base_payment;
    }

    @Override
    protected View getDefaultFocusView() {
        return payGv;
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        presenter.attachView(this);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        bindListeners();
        refreshUserInfo();
        presenter.loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // paymentBean is whatever showOrder last stored, and position is the clicked product's
        // index; the order is made only when checkPurchasable agrees.
        if (presenter.checkPurchasable(paymentBean, position)) {
            presenter.createOrder(paymentBean, position);
        }
    }

    /**
     * Shows a day count as two digit images, e.g. "7" as 0 and 7; other characters show no image.
     */
    public void setRemainLeftDay(String days) {
        // days must hold at least one character; only the first two are shown, so "123" shows 1
        // and 2.
        String remain = days.length() < 2 ? "0" + days : days;
        int left = Character.digit(remain.charAt(0), 10);
        int right = Character.digit(remain.charAt(1), 10);
        // Character.digit gives -1 for a non-digit, which skips that image and leaves its earlier
        // background in place.
        if (left >= 0) remainImageLeft.setBackgroundResource(DAY_DIGITS[left]);
        if (right >= 0) remainImageRight.setBackgroundResource(DAY_DIGITS[right]);
        remainLl.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void showLoading() {
        showEmptyProgress();
    }

    @Override
    public void showPayError(ApiException e) {
        dismissProgressDialog();
        handleEvent(e.getMessage());
    }

    @Override
    public void showOrder(PaymentBean data) {
        paymentBean = data;
    }

    /**
     * One column per product, 250 design pixels each, so the grid is a single row.
     */
    @Override
    public void showProducts(PaymentBean data) {
        dismissProgressDialog();
        if (data == null) {
            handleEvent(R.string.notice_paylist_not_recive);
            return;
        }
        // A free-activation list skips the grid entirely, and the default handler does nothing.
        if (data.getIsFreeActivation() == 1) {
            handleFreeActivation(data);
            return;
        }
        tips.setText(data.getRemark());
        List<PaymentBean.ProductsBean> products = data.getProducts();
        ViewGroup.LayoutParams params = payGv.getLayoutParams();
        // Example: padding 20 on each side and 3 products give 20 + 20 + 750 = 790, which is
        // multiplied by b.b() and truncated to int.
        params.width = (int) ((payGv.getPaddingLeft() + payGv.getPaddingRight() + products.size() * 250) * b.b());
        payGv.setLayoutParams(params);
        // As many columns as products, matching the width set above.
        payGv.setNumColumns(products.size());
        payGv.setAdapter(new PaymentAdapter(this, products, R.layout.item_activity_payment_grid_base));
        payGv.requestFocus();
        // The day count comes from the cached user, not from data.
        if (data.isShowRestDays()) {
            setRemainLeftDay(String.valueOf(UserSession.getInstance().getUser().daysOfVipExpired));
        }
    }

    @Override
    public void showGenerateFailed() {
        dismissProgressDialog();
        // A failed order shows the no-data layer with the error text instead of a message.
        fillLayer.show(LayerType.NO_DATA, getString(R.string.empty_errorexception));
    }

    @Override
    public void showPayCancelled() {
        dismissProgressDialog();
    }

    @Override
    public void showVipRequired() {
        super.showVipRequired();
    }

    @Override
    public void showPayFailed() {
        dismissProgressDialog();
        handleEvent(R.string.msg_operation_error);
    }

    @Override
    public void showPaySuccess() {
        dismissProgressDialog();
        handleEvent(R.string.activity_payment_suc);
    }

    @Override
    public void onRequestPrepared(boolean clearList) {
        // clearList is ignored; every request shows the empty progress.
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        dismissProgressDialog();
    }

    @Override
    public void onRequestFailed(int requestCode, String message) {
        dismissProgressDialog();
    }
}
