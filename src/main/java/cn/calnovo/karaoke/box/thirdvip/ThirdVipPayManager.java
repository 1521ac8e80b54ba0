package cn.calnovo.karaoke.box.thirdvip;

import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;

/**
 * The store payment the app uses: each order is handed on to the TV store (XiaomiPayManager).
 */
public class ThirdVipPayManager {
    private static final ThirdVipPayManager instance = new ThirdVipPayManager();

    public static ThirdVipPayManager getInstance() {
        return instance;
    }

    public void pay(BaseFragment fragment, GenerateOrderBean order, PaymentBean.ProductsBean bean, ConstPage page, VipPayCallback callback) {
        XiaomiPayManager.getInstance().pay(fragment, order, bean, page, callback);
    }
}
