package cn.calnovo.karaoke.box.utils.misc;

import android.app.Application;

import cn.calnovo.karaoke.box.model.net.ForbiddenBean;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForbiddenManagerTest {

    @Test
    public void aListedCodeIsForbiddenWhateverItsName() {
        ForbiddenManager manager = new ForbiddenManager();
        manager.setForbiddenBeans(JSON.parseArray("[{\"functionCode\":\"0009\",\"name\":\"effect\"}]", ForbiddenBean.class));
        assertFalse(manager.isSoundEffectAllowed());
        assertTrue(manager.isRepeatAllowed());
    }
}
