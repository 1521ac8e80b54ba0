package lib.base.core.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.calnovo.ndk.CalnovoEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;

/** The rules the portal checks requests by: the sign is the MD5 hex, device values are RSA (PKCS1) in Base64. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSigningTest {

    @Test
    public void signIsMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.hash("abc"));
    }

    @Test
    public void rsaTextOpensWithThePrivateKey() throws Exception {
        Properties keys = new Properties();
        try (InputStream in = CalnovoEncrypt.class.getResourceAsStream("keys.properties")) {
            keys.load(in);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(keys.getProperty("rsaPrivateKey"), Base64.DEFAULT))));
        String sealed = RsaUtils.encrypt("device-1", CalnovoEncrypt.getRsaKey());
        assertEquals("device-1", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }
}
