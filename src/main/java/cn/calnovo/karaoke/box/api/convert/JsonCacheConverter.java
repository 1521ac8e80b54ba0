/*
 * Disk-cache converter that stores each cached value as fastjson text, encrypted with the key from
 * CalnovoEncrypt.getEpgdataKey(), and reverses this on load. Both directions must use the same
 * key. Each method closes the stream it receives.
 */
package cn.calnovo.karaoke.box.api.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calnovo.ndk.CalnovoEncrypt;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.utils.Utils;

import lib.base.core.util.CryptoUtils;
import lib.base.core.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * <p>描述：json缓存文件转换器</p>
 * 1.使用{@link IDiskConverter}在缓存模式中做存取的转换<br>
 */
public class JsonCacheConverter implements IDiskConverter {


    //从缓存中取值（解密后解析）
    @Override
    public <T> T load(InputStream source, Type type) {
        // A JSON parse or read failure leaves this null, and null is what load then returns.
        T object = null;
        try {
            object = JSON.parseObject(CryptoUtils.decrypt(IoUtils.readString(source), CalnovoEncrypt.getEpgdataKey()), type);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.close(source);
        }
        return  object;
    }

    //缓存存入时对值的转换（加密后写入）
    @Override
    public boolean writer(OutputStream sink, final Object data) {
        try {
            String encryStr = CryptoUtils.encrypt(JSON.toJSONString(data), CalnovoEncrypt.getEpgdataKey());
            // A null encryption result is written as an empty entry instead of failing the write.
            if(encryStr == null) encryStr = "";
            byte[] b = encryStr.getBytes();
            sink.write(b, 0, b.length);
            sink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The sink is closed whether the write succeeded or not, so the caller must not use it
            // afterwards.
            Utils.close(sink);
        }
        return true;
    }
}
