/*
 * Maps the song record type MusicListInfoBean.MusicInfo to the SQLite table `media_info` through
 * DBFlow's ModelAdapter, and supplies the column properties, indexes and SQL text that DBFlow uses
 * for queries, inserts, updates, deletes and cursor loads. Each write path copies 24 model fields
 * into statement placeholders or ContentValues in one fixed column order. That order must stay the
 * same across the property array, the SQL strings and every bind method. Rows are identified by
 * `serial_no`, which is the primary key and the only column in update, delete and existence
 * conditions. The one date column goes through a SqlDateConverter that the constructor takes from
 * the database holder; every bind and load of `down_time` uses it.
 */
package cn.calnovo.karaoke.box.model.response;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.SqlDateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.sql.Date;

/**
 * Adapter for a single model class; one instance serves all MusicInfo rows, so the converter field
 * is shared state, and the methods only read it.
 */
public final class MusicInfo_Table extends ModelAdapter<MusicListInfoBean.MusicInfo> {
    /**
     * Typed column handles for building DBFlow queries, such as play_times.eq(3). The string given
     * to each is the column name used in the SQL below, and it can differ from the model field
     * name (play_times is read from model.playTimes).
     */
    public static final Property<Integer> play_times = new Property(MusicListInfoBean.MusicInfo.class, "play_times");
    public static final Property<Integer> cryptType = new Property(MusicListInfoBean.MusicInfo.class, "cryptType");
    public static final Property<Integer> mediaSrc = new Property(MusicListInfoBean.MusicInfo.class, "mediaSrc");
    public static final Property<Integer> mediaIsFavorite = new Property(MusicListInfoBean.MusicInfo.class, "mediaIsFavorite");
    public static final Property<String> types = new Property(MusicListInfoBean.MusicInfo.class, "types");
    public static final Property<Integer> hd = new Property(MusicListInfoBean.MusicInfo.class, "hd");
    public static final Property<Integer> org = new Property(MusicListInfoBean.MusicInfo.class, "org");
    public static final Property<Integer> acc = new Property(MusicListInfoBean.MusicInfo.class, "acc");
    public static final Property<String> serial_no = new Property(MusicListInfoBean.MusicInfo.class, "serial_no");
    public static final Property<String> name_norm = new Property(MusicListInfoBean.MusicInfo.class, "name_norm");
    public static final Property<String> file_mark = new Property(MusicListInfoBean.MusicInfo.class, "file_mark");
    public static final Property<String> language_norm = new Property(MusicListInfoBean.MusicInfo.class, "language_norm");
    public static final Property<Integer> volume = new Property(MusicListInfoBean.MusicInfo.class, "volume");
    public static final Property<Float> hot = new Property(MusicListInfoBean.MusicInfo.class, "hot");
    public static final Property<Integer> version = new Property(MusicListInfoBean.MusicInfo.class, "version");
    public static final Property<String> actors_name = new Property(MusicListInfoBean.MusicInfo.class, "actors_name");
    public static final Property<String> actors_abbr = new Property(MusicListInfoBean.MusicInfo.class, "actors_abbr");
    public static final Property<String> actors_type = new Property(MusicListInfoBean.MusicInfo.class, "actors_type");
    public static final Property<String> actors_no = new Property(MusicListInfoBean.MusicInfo.class, "actors_no");
    public static final Property<Integer> down_state = new Property(MusicListInfoBean.MusicInfo.class, "down_state");
    public static final Property<String> abbr_norm = new Property(MusicListInfoBean.MusicInfo.class, "abbr_norm");
    public static final Property<Integer> charge = new Property(MusicListInfoBean.MusicInfo.class, "charge");
    /**
     * Resolves its converter through the adapter registered in FlowManager at the time a query
     * needs it. The converter therefore comes from the same SqlDateConverter field that the bind
     * and load methods use, not from a separate copy.
     */
    public static final TypeConvertedProperty<Long, Date> down_time = new TypeConvertedProperty(MusicListInfoBean.MusicInfo.class, "down_time", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
            return ((MusicInfo_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterSqlDateConverter;
        }
    });
    public static final Property<Integer> is_hot = new Property(MusicListInfoBean.MusicInfo.class, "is_hot");
    /**
     * Holds the same 24 columns in the same order as the INSERT column list and the bind methods.
     * Adding a column means updating this array, getProperty, all four SQL strings and every
     * bind/load method together.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {play_times, cryptType, mediaSrc, mediaIsFavorite, types, hd, org, acc, serial_no, name_norm, file_mark, language_norm, volume, hot, version, actors_name, actors_abbr, actors_type, actors_no, down_state, abbr_norm, charge, down_time, is_hot};
    /**
     * Set once in the constructor from the holder's converter for java.sql.Date;
     * bindToInsertStatement, bindToUpdateStatement, bindToInsertValues and loadFromCursor all read
     * it.
     */
    private final SqlDateConverter global_typeConverterSqlDateConverter;
    /**
     * Non-unique index on serial_no alone, next to the primary key on the same column.
     */
    public static final IndexProperty<MusicListInfoBean.MusicInfo> index_index_serial_no = new IndexProperty("index_serial_no", false, MusicListInfoBean.MusicInfo.class, serial_no);
    /**
     * Non-unique composite index in the order down_state, abbr_norm, charge, so it serves filters
     * that start with down_state.
     */
    public static final IndexProperty<MusicListInfoBean.MusicInfo> index_index_local = new IndexProperty("index_local", false, MusicListInfoBean.MusicInfo.class, down_state, abbr_norm, charge);

    public MusicInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The holder's converter for Date must be a SqlDateConverter, or this cast throws
        // ClassCastException while the adapter is being built.
        this.global_typeConverterSqlDateConverter = (SqlDateConverter) holder.getTypeConverterForClass(Date.class);
    }

    public final Class<MusicListInfoBean.MusicInfo> getModelClass() {
        return MusicListInfoBean.MusicInfo.class;
    }

    public final String getTableName() {
        // Backtick-quoted, matching how the table is named in every SQL string below.
        return "`media_info`";
    }

    /**
     * Used by DBFlow before loadFromCursor fills the fields, so MusicInfo needs a no-argument
     * constructor.
     */
    public final MusicListInfoBean.MusicInfo newInstance() {
        return new MusicListInfoBean.MusicInfo();
    }

    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks to a bare name, so both "hd" and "`hd`" reach the `hd`
        // case. Any name that is not one of the 24 columns, including a differently cased one such
        // as "HD", falls to the exception.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`play_times`":
                return play_times;
            case "`cryptType`":
                return cryptType;
            case "`mediaSrc`":
                return mediaSrc;
            case "`mediaIsFavorite`":
                return mediaIsFavorite;
            case "`types`":
                return types;
            case "`hd`":
                return hd;
            case "`org`":
                return org;
            case "`acc`":
                return acc;
            case "`serial_no`":
                return serial_no;
            case "`name_norm`":
                return name_norm;
            case "`file_mark`":
                return file_mark;
            case "`language_norm`":
                return language_norm;
            case "`volume`":
                return volume;
            case "`hot`":
                return hot;
            case "`version`":
                return version;
            case "`actors_name`":
                return actors_name;
            case "`actors_abbr`":
                return actors_abbr;
            case "`actors_type`":
                return actors_type;
            case "`actors_no`":
                return actors_no;
            case "`down_state`":
                return down_state;
            case "`abbr_norm`":
                return abbr_norm;
            case "`charge`":
                return charge;
            case "`down_time`":
                return down_time;
            case "`is_hot`":
                return is_hot;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Fills placeholders start+1 to start+24 in the column order of getCompiledStatementQuery;
     * with start 0, serial_no goes to position 9 and down_time to 23. Strings that are null are
     * bound as SQL NULL through bindStringOrNull.
     */
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, MusicListInfoBean.MusicInfo model, int start) {
        databaseStatement.bindLong(start + 1, (long) model.playTimes);
        databaseStatement.bindLong(start + 2, (long) model.cryptType);
        databaseStatement.bindLong(start + 3, (long) model.mediaSrc);
        databaseStatement.bindLong(start + 4, (long) model.getMediaIsFavorite());
        databaseStatement.bindStringOrNull(start + 5, model.getTypes());
        databaseStatement.bindLong(start + 6, (long) model.getHd());
        databaseStatement.bindLong(start + 7, (long) model.getOrg());
        databaseStatement.bindLong(start + 8, (long) model.getAcc());
        databaseStatement.bindStringOrNull(start + 9, model.getSerialNo());
        databaseStatement.bindStringOrNull(start + 10, model.getNameNorm());
        databaseStatement.bindStringOrNull(start + 11, model.getFileMark());
        databaseStatement.bindStringOrNull(start + 12, model.getLanguageNorm());
        databaseStatement.bindLong(start + 13, (long) model.getVolume());
        // The float score is widened to double, because the statement only binds doubles; the
        // table column is REAL.
        databaseStatement.bindDouble(start + 14, (double) model.getHot());
        databaseStatement.bindLong(start + 15, (long) model.getVersion());
        databaseStatement.bindStringOrNull(start + 16, model.getActorsName());
        databaseStatement.bindStringOrNull(start + 17, model.getActorsAbbr());
        databaseStatement.bindStringOrNull(start + 18, model.getActorsType());
        databaseStatement.bindStringOrNull(start + 19, model.getActorsNo());
        databaseStatement.bindLong(start + 20, (long) model.mDownState);
        databaseStatement.bindStringOrNull(start + 21, model.getAbbrNorm());
        databaseStatement.bindLong(start + 22, (long) model.getCharge());
        // A null download time stays null and is bound as NULL; the converter only sees a non-null
        // date.
        Date date = model.mDownloadTime;
        Long valueOf = date != null ? this.global_typeConverterSqlDateConverter.getDBValue(date) : null;
        databaseStatement.bindNumberOrNull(start + 23, valueOf);
        databaseStatement.bindLong(start + 24, (long) model.is_hot);
    }

    /**
     * Binds the 24 SET values at positions 1 to 24 in insert order, then the model's serial_no
     * again at 25 for the WHERE clause. The WHERE therefore uses whatever key the model holds now:
     * if serial_no was changed on the model, the update targets the row with the new key, not the
     * one first loaded.
     */
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, MusicListInfoBean.MusicInfo model) {
        databaseStatement.bindLong(1, (long) model.playTimes);
        databaseStatement.bindLong(2, (long) model.cryptType);
        databaseStatement.bindLong(3, (long) model.mediaSrc);
        databaseStatement.bindLong(4, (long) model.getMediaIsFavorite());
        databaseStatement.bindStringOrNull(5, model.getTypes());
        databaseStatement.bindLong(6, (long) model.getHd());
        databaseStatement.bindLong(7, (long) model.getOrg());
        databaseStatement.bindLong(8, (long) model.getAcc());
        databaseStatement.bindStringOrNull(9, model.getSerialNo());
        databaseStatement.bindStringOrNull(10, model.getNameNorm());
        databaseStatement.bindStringOrNull(11, model.getFileMark());
        databaseStatement.bindStringOrNull(12, model.getLanguageNorm());
        databaseStatement.bindLong(13, (long) model.getVolume());
        databaseStatement.bindDouble(14, (double) model.getHot());
        databaseStatement.bindLong(15, (long) model.getVersion());
        databaseStatement.bindStringOrNull(16, model.getActorsName());
        databaseStatement.bindStringOrNull(17, model.getActorsAbbr());
        databaseStatement.bindStringOrNull(18, model.getActorsType());
        databaseStatement.bindStringOrNull(19, model.getActorsNo());
        databaseStatement.bindLong(20, (long) model.mDownState);
        databaseStatement.bindStringOrNull(21, model.getAbbrNorm());
        databaseStatement.bindLong(22, (long) model.getCharge());
        // Same null handling as the insert path: no date means NULL in `down_time`.
        Date date = model.mDownloadTime;
        Long valueOf = date != null ? this.global_typeConverterSqlDateConverter.getDBValue(date) : null;
        databaseStatement.bindNumberOrNull(23, valueOf);
        databaseStatement.bindLong(24, (long) model.is_hot);
        databaseStatement.bindStringOrNull(25, model.getSerialNo());
    }

    /**
     * Keys are the backtick-quoted column names. Null strings and a null download time are stored
     * as explicit nulls, so every one of the 24 columns is present in the values.
     */
    public final void bindToInsertValues(ContentValues contentValues, MusicListInfoBean.MusicInfo model) {
        contentValues.put("`play_times`", Integer.valueOf(model.playTimes));
        contentValues.put("`cryptType`", Integer.valueOf(model.cryptType));
        contentValues.put("`mediaSrc`", Integer.valueOf(model.mediaSrc));
        contentValues.put("`mediaIsFavorite`", Integer.valueOf(model.getMediaIsFavorite()));
        contentValues.put("`types`", model.getTypes());
        contentValues.put("`hd`", Integer.valueOf(model.getHd()));
        contentValues.put("`org`", Integer.valueOf(model.getOrg()));
        contentValues.put("`acc`", Integer.valueOf(model.getAcc()));
        contentValues.put("`serial_no`", model.getSerialNo());
        contentValues.put("`name_norm`", model.getNameNorm());
        contentValues.put("`file_mark`", model.getFileMark());
        contentValues.put("`language_norm`", model.getLanguageNorm());
        contentValues.put("`volume`", Integer.valueOf(model.getVolume()));
        contentValues.put("`hot`", Float.valueOf(model.getHot()));
        contentValues.put("`version`", Integer.valueOf(model.getVersion()));
        contentValues.put("`actors_name`", model.getActorsName());
        contentValues.put("`actors_abbr`", model.getActorsAbbr());
        contentValues.put("`actors_type`", model.getActorsType());
        contentValues.put("`actors_no`", model.getActorsNo());
        contentValues.put("`down_state`", Integer.valueOf(model.mDownState));
        contentValues.put("`abbr_norm`", model.getAbbrNorm());
        contentValues.put("`charge`", Integer.valueOf(model.getCharge()));
        // Converted to a Long only when present, so `down_time` is NULL for a model without a
        // download time.
        Date date = model.mDownloadTime;
        Long valueOf = date != null ? this.global_typeConverterSqlDateConverter.getDBValue(date) : null;
        contentValues.put("`down_time`", valueOf);
        contentValues.put("`is_hot`", Integer.valueOf(model.is_hot));
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery; a null serial_no is bound as NULL.
     */
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, MusicListInfoBean.MusicInfo model) {
        databaseStatement.bindStringOrNull(1, model.getSerialNo());
    }

    public final void loadFromCursor(FlowCursor cursor, MusicListInfoBean.MusicInfo model) {
        // Each int column falls back to the given default when the cursor lacks that column or
        // holds NULL. The first four name 0 explicitly, and the later calls use the cursor's own
        // default; string columns likewise fall back to the default of getStringOrDefault.
        model.playTimes = cursor.getIntOrDefault("play_times", 0);
        model.cryptType = cursor.getIntOrDefault("cryptType", 0);
        model.mediaSrc = cursor.getIntOrDefault("mediaSrc", 0);
        model.setMediaIsFavorite(cursor.getIntOrDefault("mediaIsFavorite", 0));
        model.setTypes(cursor.getStringOrDefault("types"));
        model.setHd(cursor.getIntOrDefault("hd"));
        model.setOrg(cursor.getIntOrDefault("org"));
        model.setAcc(cursor.getIntOrDefault("acc"));
        model.setSerialNo(cursor.getStringOrDefault("serial_no"));
        model.setNameNorm(cursor.getStringOrDefault("name_norm"));
        model.setFileMark(cursor.getStringOrDefault("file_mark"));
        model.setLanguageNorm(cursor.getStringOrDefault("language_norm"));
        model.setVolume(cursor.getIntOrDefault("volume"));
        // The REAL column is read back as a float, so the precision of a bound double is narrowed
        // again.
        model.setHot(cursor.getFloatOrDefault("hot"));
        model.setVersion(cursor.getIntOrDefault("version"));
        model.setActorsName(cursor.getStringOrDefault("actors_name"));
        model.setActorsAbbr(cursor.getStringOrDefault("actors_abbr"));
        model.setActorsType(cursor.getStringOrDefault("actors_type"));
        model.setActorsNo(cursor.getStringOrDefault("actors_no"));
        model.mDownState = cursor.getIntOrDefault("down_state");
        model.setAbbrNorm(cursor.getStringOrDefault("abbr_norm"));
        model.setCharge(cursor.getIntOrDefault("charge"));
        // Read by index rather than through an OrDefault helper, because the raw Long has to go
        // through the converter. Index -1 means the query did not select `down_time`, and that
        // case is handled like a stored NULL.
        int index = cursor.getColumnIndex("down_time");
        if (index == -1 || cursor.isNull(index)) {
            // The converter is still called with null here, so a missing or NULL column yields
            // whatever SqlDateConverter returns for null instead of leaving the previous value on
            // the model.
            model.mDownloadTime = this.global_typeConverterSqlDateConverter.getModelValue(null);
        } else {
            model.mDownloadTime = this.global_typeConverterSqlDateConverter.getModelValue(Long.valueOf(cursor.getLong(index)));
        }
        model.is_hot = cursor.getIntOrDefault("is_hot");
    }

    /**
     * Builds the condition `serial_no` = model's serial_no; exists relies on it to find the row
     * for this model.
     */
    public final OperatorGroup getPrimaryConditionClause(MusicListInfoBean.MusicInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(serial_no.eq(model.getSerialNo()));
        return clause;
    }

    public final String getCompiledStatementQuery() {
        // Has 24 placeholders in ALL_COLUMN_PROPERTIES order, filled by bindToInsertStatement. It
        // has no conflict clause, so inserting a second row with an existing serial_no fails on
        // the primary key.
        return "INSERT INTO `media_info`(`play_times`,`cryptType`,`mediaSrc`,`mediaIsFavorite`,`types`,`hd`,`org`,`acc`,`serial_no`,`name_norm`,`file_mark`,`language_norm`,`volume`,`hot`,`version`,`actors_name`,`actors_abbr`,`actors_type`,`actors_no`,`down_state`,`abbr_norm`,`charge`,`down_time`,`is_hot`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getDeleteStatementQuery() {
        // Its one placeholder is filled by bindToDeleteStatement.
        return "DELETE FROM `media_info` WHERE `serial_no`=?";
    }

    public final String getUpdateStatementQuery() {
        // The 24 SET placeholders plus one WHERE placeholder make the 25 positions that
        // bindToUpdateStatement fills. The SET list includes serial_no itself, so an update can
        // rewrite the key column.
        return "UPDATE `media_info` SET `play_times`=?,`cryptType`=?,`mediaSrc`=?,`mediaIsFavorite`=?,`types`=?,`hd`=?,`org`=?,`acc`=?,`serial_no`=?,`name_norm`=?,`file_mark`=?,`language_norm`=?,`volume`=?,`hot`=?,`version`=?,`actors_name`=?,`actors_abbr`=?,`actors_type`=?,`actors_no`=?,`down_state`=?,`abbr_norm`=?,`charge`=?,`down_time`=?,`is_hot`=? WHERE `serial_no`=?";
    }

    public final String getCreationQuery() {
        // serial_no is the primary key; `down_time` is stored as INTEGER because the converter
        // writes Longs, and `hot` is REAL. IF NOT EXISTS leaves an existing table unchanged, so
        // new columns are not added to an older table by this statement.
        return "CREATE TABLE IF NOT EXISTS `media_info`(`play_times` INTEGER, `cryptType` INTEGER, `mediaSrc` INTEGER, `mediaIsFavorite` INTEGER, `types` TEXT, `hd` INTEGER, `org` INTEGER, `acc` INTEGER, `serial_no` TEXT, `name_norm` TEXT, `file_mark` TEXT, `language_norm` TEXT, `volume` INTEGER, `hot` REAL, `version` INTEGER, `actors_name` TEXT, `actors_abbr` TEXT, `actors_type` TEXT, `actors_no` TEXT, `down_state` INTEGER, `abbr_norm` TEXT, `charge` INTEGER, `down_time` INTEGER, `is_hot` INTEGER, PRIMARY KEY(`serial_no`))";
    }

    public final boolean exists(MusicListInfoBean.MusicInfo model, DatabaseWrapper wrapper) {
        // Counts rows matching getPrimaryConditionClause on the given connection; hasData reports
        // whether any row has the model's serial_no.
        return SQLite.selectCountOf(new IProperty[0]).from(MusicListInfoBean.MusicInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // column list for every other user of this adapter.
        return ALL_COLUMN_PROPERTIES;
    }
}
