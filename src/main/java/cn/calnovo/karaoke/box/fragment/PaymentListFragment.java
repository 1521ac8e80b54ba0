/*
 * Shows the VIP purchase page: the user's avatar, VIP status and expiry date above a horizontally
 * scrolling row of payment options. The options come from BasePaymentListFragment, which works
 * through VipPaymentPresenter. A pay error carrying vipErrorCode shows a remaining-days message
 * instead of the base error handling, and free activation is passed to the parent PaymentFragment.
 * A user-info event of type 20 redraws the header through refreshUserInfo.
 */
package cn.calnovo.karaoke.box.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.calnovo.karaoke.box.fragment.base.BasePaymentListFragment;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.payment.VipPaymentPresenter;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zhouyou.http.exception.ApiException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP 会员充值页面
 */
public class PaymentListFragment extends BasePaymentListFragment {

    public static int vipErrorCode = 3102;
    @BindView(R.id.activity_vip_head)
    ImageView iv_head;
    @BindView(R.id.activity_vip_info_tv)
    TextView tvInfo;
    @BindView(R.id.activity_vip_info_available)
    ImageView iv_available;
    @BindView(R.id.activity_vip_info_expiretime)
    TextView tv_expiretime;
    @BindView(R.id.fragment_paymentlist_scroll)
    HorizontalScrollView scrollView;

    /**
     * Only an ApiException whose code equals vipErrorCode takes this path: the spinner is
     * dismissed and the exception message goes to setRemainLeftDay. Every other code falls back to
     * the base handling.
     */
    @Override
    public void showPayError(ApiException e) {
        if (e.getCode() == vipErrorCode) {
            dismissProgressDialog();
            setRemainLeftDay(e.getMessage());
        } else {
            super.showPayError(e);
        }
    }

    @Override
    protected void handleFreeActivation(PaymentBean paymentBean) {
        // Does nothing unless the parent is a PaymentFragment; in that case the parent replaces
        // this page with the free-VIP page, using the bean's pay background image.
        Fragment parent = getParentFragment();
        if(parent instanceof PaymentFragment) {
            ((PaymentFragment) parent).showVipFree(paymentBean.getPayimg().getPayBgimg());
        }
    }

    /**
     * Delivered on the main thread in posting order; events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo data) {
        if (data.mEventType == 20) {
            refreshUserInfo();
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        payGv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Centers the selected option in the scroll view. For example, left 900, width
                    // 200 and a scroll view 800 wide give scrollX = 900 + 100 - 400 = 600.
                    int scrollX = view.getLeft() + view.getWidth() / 2 - scrollView.getWidth() / 2;
                    scrollView.smoothScrollTo(scrollX, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void initViews() {
        // Only assigns the base class's presenter field; no views are touched here.
        presenter = new VipPaymentPresenter<>();
    }

    @Override
    public void refreshUserInfo() {
        // Starts from the VIP head image, and only the non-VIP branch switches to vip_head. The
        // chosen drawable is set before loading and is also Glide's error image, so a failed
        // avatar load leaves it showing.
        int drawableId = R.drawable.vip_head_vip;
        try {
            if (UserSession.getInstance().isVip()) {
                // The expiry time is formatted as yyyy-MM-dd and placed into the
                // activity_vip_info_expiretime string.
                String expireTime = TimeUtils.getInstance().formatDate(UserSession.getInstance().getUser().expireTime, "yyyy-MM-dd");
                iv_available.setImageResource(R.drawable.icon_vip_available);
                tv_expiretime.setVisibility(View.VISIBLE);
                tv_expiretime.setText(String.format(getString(R.string.activity_vip_info_expiretime), expireTime));
            } else {
                iv_available.setImageResource(R.drawable.icon_vip_noavailable);
                drawableId = R.drawable.vip_head;
                tv_expiretime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_head.setImageResource(drawableId);
        try {
            // The avatar is fetched only when a user exists with a non-empty headerImg, and it is
            // cropped to a circle.
            if (UserSession.getInstance().getUser() != null && !TextUtils.isEmpty(UserSession.getInstance().getUser().headerImg)) {
                Glide.with(this).load(UserSession.getInstance().getUser().headerImg).apply(new RequestOptions().error(drawableId).transform(new CircleCrop())).into(iv_head);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
