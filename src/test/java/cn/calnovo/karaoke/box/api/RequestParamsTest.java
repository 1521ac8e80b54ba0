package cn.calnovo.karaoke.box.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.calnovo.ndk.CalnovoEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;

/** The rule the portal checks requests by: the device values of the signed params are RSA (PKCS1) in Base64. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParamsTest {

    @Test
    public void theDeviceIdOpensWithThePortalsPrivateKey() throws Exception {
        Properties keys = new Properties();
        try (InputStream in = CalnovoEncrypt.class.getResourceAsStream("keys.properties")) {
            keys.load(in);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(keys.getProperty("rsaPrivateKey"), Base64.DEFAULT))));
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        String sealed = new RequestParams("music/search").buildSignedParams().get("deviceId").toString();
        assertEquals(DeviceInfo.getInstance().getDeviceId(), new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }
}
