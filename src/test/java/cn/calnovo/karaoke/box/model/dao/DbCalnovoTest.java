/*
 * Checks that a version 2 database whose media_info table lacks the cryptType, mediaSrc and
 * mediaIsFavorite columns is upgraded so that MusicInfo rows can be read and written with them.
 * The test writes the old table with plain SQLite and sets its version. It then queries and
 * updates through DBFlow.
 */
package cn.calnovo.karaoke.box.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbCalnovoTest {

    @Test
    public void upgradeFromVersionTwoAddsTheColumnsOfTheMediaMigrations() {
        Context context = RuntimeEnvironment.getApplication();
        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(AppGeneratedDatabaseHolder.class).build());
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("calnovo_db.db"), null);
        // The current creation query with the three columns cut out gives the old table's shape.
        old.execSQL(FlowManager.getModelAdapter(MusicInfo.class).getCreationQuery()
                .replace("`cryptType` INTEGER, `mediaSrc` INTEGER, `mediaIsFavorite` INTEGER, ", ""));
        old.execSQL("INSERT INTO media_info (serial_no, abbr_norm) VALUES ('1', 'AB')");
        old.setVersion(2);
        old.close();

        // The row written before the upgrade has null in the new mediaSrc column, which is how
        // this query finds it.
        MusicInfo song = SQLite.select().from(MusicInfo.class).where(MusicInfo_Table.mediaSrc.isNull()).querySingle();
        assertEquals("AB", song.getAbbrNorm());
        song.mediaSrc = 4;
        // update() returning true and the re-read value 4 show that the new column can be written
        // after the upgrade.
        assertTrue(song.update());
        assertEquals(4, SQLite.select().from(MusicInfo.class).where(MusicInfo_Table.serial_no.is("1")).querySingle().mediaSrc);
    }
}
