/*
 * A new instance builds one database definition with two model adapters and one migration. It then
 * adds that definition to the inherited databases list.
 */
package com.raizlabs.android.dbflow.config;

import cn.calnovo.track.TrackDB;
import cn.calnovo.track.TrackEvent;
import cn.calnovo.track.TrackEvent_Table;
import cn.calnovo.track.TrackValue_Table;

/**
 * The tracking database TrackDB: track_event and track_value, and the version 2 migration of
 * track_event.
 */
public final class TrackGeneratedDatabaseHolder extends DatabaseHolder {
  public TrackGeneratedDatabaseHolder() {
    DatabaseDefinition track = new DatabaseDefinition(TrackDB.class);
    track.addModelAdapter(new TrackEvent_Table(track));
    track.addModelAdapter(new TrackValue_Table(track));
    // The only migration, of TrackEvent, is registered under version 2.
    track.addMigration(2, new TrackEvent.MigrationEncryptType(TrackEvent.class));
    databases.add(track);
  }
}
