package cn.calnovo.karaoke.box.fragment.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen offering a free VIP activation. Clicking the root opens a confirm dialog. Activation then
 * refreshes user info until a completion event arrives.
 */
public class BaseVipFreeGetFragment extends BaseFragment {

    @BindView(2131231063)
    FrameLayout root;

    /**
     * The open-now button starts activation only when requestFocusIfNeeded allows it. The other
     * button dismisses the dialog and calls showPopup.
     */
    private void showOpenVipDialog() {
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());
        builder.setContentRes(R.string.activation_encurecontent);
        UniversalDialog.Button2 btnOpen = new UniversalDialog.Button2();
        btnOpen.setTextRes(R.string.activation_encure_opennow);
        btnOpen.setListener((dialog, button) -> {
            if (requestFocusIfNeeded()) {
                requestActivation();
            }
        });
        builder.addButton(btnOpen);

        UniversalDialog.Button2 btnTry = new UniversalDialog.Button2();
        btnTry.setTextRes(R.string.activation_encure_opennext);
        btnTry.setDismissOnClick(true);
        btnTry.setListener((dialog, button) -> {
            showPopup();
        });
        builder.addButton(btnTry);
        builder.build().showDialog();
    }

    @Override
    protected View getDefaultFocusView() {
        return root;
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle params) {
        super.loadData(params);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The background image URL is optional. Glide sets it on the root once loaded. Without
            // arguments the layout background stays as it is.
            String bgImage = (String) bundle.get("PARAM_BGIMG");
            Glide.with(this).load(bgImage).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    root.setBackground(resource);
                }
            });
        }

    }

    @Override
    public int getItemType() {
        return R.layout.fragment_vip_freeget;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo event) {
        // This action string is the one startUserInfoRefresh puts in its request. Types 18 and 19
        // schedule another refresh after 1.5 s, so refreshing repeats until type 20 or some other
        // type arrives. Type 20 closes the progress dialog and reports success.
        if ("USER_GET_COMPLETED_PAYMENT".equals(event.mActionFrom)) {
            switch (event.mEventType) {
                case 18:
                case 19:
                    delayUserInfoRefresh();
                    break;
                case 20:
                    dismissProgressDialog();
                    handleEvent(getString(R.string.activation_succed));
                    showPopup();
                    break;
                default:
                    break;
            }
            return;
        }

        // Here the progress dialog is only closed; there is no retry and no message.
        if ("USER_LOGINTHIRD_SUC_GET_COMPLETED_ACTIVE".equals(event.mActionFrom)) {
            switch (event.mEventType) {
                case 17:
                case 18:
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Hook for subclasses; returning false makes the open-now button do nothing.
     */
    protected boolean requestFocusIfNeeded() {
        return true;
    }

    /**
     * On success the progress dialog stays open. It is closed later by a user-info event, or by
     * onError here.
     */
    public void requestActivation() {
        showProgressDialog(getString(R.string.activation_ing), true, false, null, null);

        disposables.add(BoxApi.getInstance().activateUser(new ErrorEventCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                BaseVipFreeGetFragment.this.startUserInfoRefresh();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                BaseVipFreeGetFragment.this.dismissProgressDialog();
                BaseVipFreeGetFragment.this.handleEvent(BaseVipFreeGetFragment.this.getString(R.string.activation_false));
            }
        }));
    }

    /**
     * The extra is the same action string that the first branch of eventUserInfo matches. A
     * failure to start the service is printed and closes the progress dialog; no event follows from it.
     */
    public void startUserInfoRefresh() {
        try {
            Intent intent = new Intent(getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", "USER_GET_COMPLETED_PAYMENT");
            getHostContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    public void delayUserInfoRefresh() {
        // notifyInvisible binds the 1.5 s timer to the fragment lifecycle, so the timer is dropped
        // once the fragment reaches the paired teardown event. Errors are ignored.
        Observable.timer(1500L, TimeUnit.MILLISECONDS).compose(notifyInvisible()).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
                BaseVipFreeGetFragment.this.startUserInfoRefresh();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @OnClick({2131231063})
    public void onclick(View view) {
        // Only the root view is wired to this handler; other ids do nothing.
        if (view.getId() == R.id.fragment_vip_freeget_root) {
            showOpenVipDialog();
        }
    }
}
