/*
 * Each new instance fills the two collections it inherits from DatabaseHolder. First comes the
 * converter for java.sql.Date, then one DatabaseDefinition per database with its model adapters
 * and migrations. A definition is added to databases only after it is complete.
 */
package com.raizlabs.android.dbflow.config;

import cn.calnovo.karaoke.box.model.dao.DbCache;
import cn.calnovo.karaoke.box.model.dao.DbCalnovo;
import cn.calnovo.karaoke.box.model.dao.TableCacheMusicIds_Table;
import cn.calnovo.karaoke.box.model.dao.TableLoopInfo_Table;
import cn.calnovo.karaoke.box.model.dao.TableMusicCollection_Table;
import cn.calnovo.karaoke.box.model.dao.TableMusicIds_Table;
import cn.calnovo.karaoke.box.model.dao.TablePlayHistory_Table;
import cn.calnovo.karaoke.box.model.dao.TablePlayList_Table;
import cn.calnovo.karaoke.box.model.dao.TablePreference_Table;
import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;

import com.raizlabs.android.dbflow.converter.SqlDateConverter;

import java.sql.Date;

/**
 * The app's databases: DbCalnovo with its tables and the migrations of media_info by version, and
 * DbCache with its music_ids.
 */
public final class AppGeneratedDatabaseHolder extends DatabaseHolder {
  public AppGeneratedDatabaseHolder() {
    // The converter is in the map before any adapter that receives this holder is created.
    typeConverters.put(Date.class, new SqlDateConverter());
    DatabaseDefinition calnovo = new DatabaseDefinition(DbCalnovo.class);
    // The first four adapters get this holder as well as the definition; the last three get only
    // the definition.
    calnovo.addModelAdapter(new MusicInfo_Table(this, calnovo));
    calnovo.addModelAdapter(new TablePlayHistory_Table(this, calnovo));
    calnovo.addModelAdapter(new TablePlayList_Table(this, calnovo));
    calnovo.addModelAdapter(new TableMusicCollection_Table(this, calnovo));
    calnovo.addModelAdapter(new TableLoopInfo_Table(calnovo));
    calnovo.addModelAdapter(new TableMusicIds_Table(calnovo));
    calnovo.addModelAdapter(new TablePreference_Table(calnovo));
    // Each migration is registered under its version number, 3 to 5, and all three are MusicInfo
    // migrations.
    calnovo.addMigration(3, new MusicInfo.MigrationEncryptType(MusicInfo.class));
    calnovo.addMigration(4, new MusicInfo.MigrationMediaSrc(MusicInfo.class));
    calnovo.addMigration(5, new MusicInfo.MigrationMediaIsFavorite(MusicInfo.class));
    databases.add(calnovo);
    DatabaseDefinition cache = new DatabaseDefinition(DbCache.class);
    // The cache database has a single adapter and no migrations.
    cache.addModelAdapter(new TableCacheMusicIds_Table(cache));
    databases.add(cache);
  }
}
