package cn.calnovo.karaoke.box.api;

import static org.junit.Assert.assertEquals;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.model.net.FullFieldBean;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BoxApiPortalTest {
    private static PortalServer portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = new PortalServer(0, null, null);
        ServerUrls.portalUrl = portal.url() + "/ott/";
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    @Test
    public void searchReachesThePortalAndReturnsTheMatchingSongs() {
        String body = BoxApi.getInstance().searchMusic(1, 10, "QT", null, SearchType.MEDIA).blockingFirst();
        FullFieldBean<MusicListInfoBean, MusicListInfoBean> result = JSON.parseObject(body, new TypeReference<FullFieldBean<MusicListInfoBean, MusicListInfoBean>>() {
        });
        assertEquals(1, result.data.getTotalCount());
        assertEquals("10001", result.data.getResult().get(0).getSerialNo());
    }

    @Test
    public void aLoginCodeIsRefusedUntilThePhoneConfirmsIt() throws Exception {
        QrcodeBean[] code = new QrcodeBean[1];
        BoxApi.getInstance().getLoginCode(new ErrorEventCallBack<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean qrcode) {
                code[0] = qrcode;
            }
        });
        for (int i = 0; i < 100 && code[0] == null; i++) Thread.sleep(50);
        assertEquals("0", BoxApi.getInstance().verifyPayment("login", code[0].uuid).blockingFirst());
        // The phone opens the QR code's link.
        new URL(code[0].qrcode).openStream().close();
        assertEquals("1", BoxApi.getInstance().verifyPayment("login", code[0].uuid).blockingFirst());
    }
}
