package cn.calnovo.karaoke.box.migrations.predicate;

import cn.calnovo.karaoke.box.model.dao.TableMusicIds;

/**
 * Copies the ids of the old cache database into music_ids.
 */
public class PredicateMusicIds implements Predicate<TableMusicIds> {
    @Col(name = "ids")
    public String ids;
}
