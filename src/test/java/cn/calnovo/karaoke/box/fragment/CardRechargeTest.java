/*
 * Drives CardRechargeFragment in MainActivity after logging in through BoxApi.loginWithEmail, and
 * reads each outcome from the latest toast. The recharge helper types a number and password,
 * clicks btn_sure and collects the toast's text. The test checks an unsold card first, then calls
 * portal.pay for the card and checks a wrong password and then the right one.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static cn.calnovo.karaoke.box.MainLooper.await;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhouyou.http.cache.model.CacheResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lib.base.core.util.HashUtils;

/** The prepaid-card page (0041): the portal checks number and password, and a card recharges only once it is sold. */
@RunWith(RobolectricTestRunner.class)
public class CardRechargeTest extends PortalTest {
    /**
     * Joins the text of every TextView under view in depth-first order; a view that is neither a
     * TextView nor a ViewGroup adds "". For example, a toast layout with an image and one TextView
     * yields just that TextView's text.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /** Types the card's number and password, presses 充值 and returns the message shown. */
    private static String recharge(MainActivity main, String number, String password) throws InterruptedException {
        // Resetting sets shownToastCount back to 0, so the wait below ends only on a toast shown
        // after this click.
        ShadowToast.reset();
        ((EditText) main.findViewById(R.id.et_card_recharge_number)).setText(number);
        ((EditText) main.findViewById(R.id.et_card_recharge_pwd)).setText(password);
        main.findViewById(R.id.btn_sure).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        return text(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void aCardRechargesOnlyOnceSoldAndWithItsPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Logged in as on the login page.
        boolean[] loggedIn = new boolean[1];
        // The password is hashed with HashUtils before the call; only onSuccess sets the flag, so
        // the wait below ends only on a successful login.
        BoxApi.getInstance().loginWithEmail("tester@example.com", HashUtils.hash("secret1"), new ErrorEventCallBack<CacheResult<QrcodeBean>>() {
            @Override
            public void onSuccess(CacheResult<QrcodeBean> result) {
                loggedIn[0] = true;
            }
        });
        await(() -> loggedIn[0]);
        // The recharge page is opened only after the login has completed.
        main.startPage(CardRechargeFragment.class);
        await(() -> main.findViewById(R.id.et_card_recharge_number) != null);

        // Before pay the card gets error1 even with 123456, the password that succeeds later.
        assertEquals(app.getString(R.string.fragment_paycard_recharge_error1), recharge(main, "880001", "123456"));
        portal.pay("880001");
        // After portal.pay for 880001, a wrong password gives error2, and only the right one
        // recharges.
        assertEquals(app.getString(R.string.fragment_paycard_recharge_error2), recharge(main, "880001", "654321"));
        assertEquals(app.getString(R.string.mine_online_recharge_succeed), recharge(main, "880001", "123456"));
        controller.pause().stop().destroy();
    }
}
