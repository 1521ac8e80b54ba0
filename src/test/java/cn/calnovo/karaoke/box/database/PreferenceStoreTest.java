package cn.calnovo.karaoke.box.database;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceStoreTest {

    @Test
    public void storedValueIsReadBackAndRemoveRestoresTheDefault() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        PreferenceStore.getInstance().putString("PITCH", "1.5");
        PreferenceStore.getInstance().putString("PITCH", "0.8");
        assertEquals("0.8", PreferenceStore.getInstance().getString("PITCH", "1.0"));
        PreferenceStore.getInstance().remove("PITCH");
        assertEquals("1.0", PreferenceStore.getInstance().getString("PITCH", "1.0"));
    }
}
