/*
 * Checks that the VIP payment page shows two product cards whose images have loaded as bitmaps,
 * and that opening a goods target like the home page's VIP tile brings up the product detail page
 * titled 月度会员, with its QR section visible and its fill layer hidden. cardsShowImages serves as a
 * polling condition for await and is then asserted once, so the two checks share one definition of
 * a ready page.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.navigation.TargetLauncher;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.epg.model.target.TargetGoodsOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The VIP page's product cards and the VIP tile's product detail page, with the portal's images. */
@RunWith(RobolectricTestRunner.class)
public class VipPagesTest extends PortalTest {
    /**
     * Returns false instead of failing while the current fragment is not a PaymentFragment or its
     * grid, card count or images are not ready, so await can poll it safely.
     */
    private static boolean cardsShowImages(MainActivity main) {
        View page = main.getCurrentFragment() instanceof PaymentFragment ? main.getCurrentFragment().getView() : null;
        GridView cards = page == null ? null : page.findViewById(R.id.activity_payment_gv);
        if (cards == null || cards.getChildCount() != 2) return false;
        for (int i = 0; i < cards.getChildCount(); i++) {
            // A BitmapDrawable in iv_bg marks a card's image as loaded; any other drawable, or
            // none, keeps the result false.
            if (!(((ImageView) cards.getChildAt(i).findViewById(R.id.iv_bg)).getDrawable() instanceof BitmapDrawable)) return false;
        }
        return true;
    }

    @Test
    public void theVipCardsAndTheProductDetailShowTheirImages() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.startPageWithBundle(PaymentFragment.class, null);
        await(() -> cardsShowImages(main));
        assertTrue(cardsShowImages(main));

        // The home page's VIP tile.
        TargetGoodsOpen goods = new TargetGoodsOpen();
        goods.ns = "goods";
        goods.type = "album";
        goods.id = "month";
        TargetLauncher.openGoods(main, goods, "会员");
        // Waits for both the fragment switch and the title text, since the title may be filled in
        // after the view exists.
        await(() -> main.getCurrentFragment() instanceof ProductDetailFragment && main.getCurrentFragment().getView() != null
                && "月度会员".contentEquals(((TextView) main.getCurrentFragment().getView().findViewById(R.id.fragment_product_detail_title_tv)).getText()));
        View detail = main.getCurrentFragment().getView();
        // Once the product has loaded, the QR part is visible and the fill layer is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_qr_part_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.uniform_filllayer).getVisibility());
        controller.pause().stop().destroy();
    }
}
