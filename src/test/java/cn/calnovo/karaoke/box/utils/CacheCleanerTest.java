/*
 * Checks that CacheCleaner.cleanAll, given the app's files directory as its root, deletes the
 * downloaded update APK and keeps only the most recently modified file in the config folder. The
 * file helper creates each file with its parent folders and sets a chosen modification time.
 */
package cn.calnovo.karaoke.box.utils;

import android.app.Application;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheCleanerTest {

    @Test
    public void cleansTheFoldersTheAppWritesKeepingTheNewestConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        String root = app.getFilesDir().getAbsolutePath();
        // Modification times 0, 1000 and 2000 ms set the order; new.mp4 at 2000 is the newest
        // config file and must be the only one left.
        File update = file(root + "/CalnovoBox/update/CalnoVo2.apk", 0);
        file(root + "/CalnovoBox/config/old.mp4", 1000);
        file(root + "/CalnovoBox/config/new.mp4", 2000);
        CacheCleaner.cleanAll(app, root);
        assertFalse(update.exists());
        assertArrayEquals(new String[]{"new.mp4"}, new File(root + "/CalnovoBox/config/").list());
    }

    private static File file(String path, long modified) throws Exception {
        File f = new File(path);
        // mkdirs creates any missing CalnovoBox folders; its result is ignored because they may
        // exist already.
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(modified);
        return f;
    }
}
