package cn.calnovo.karaoke.box.database;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;

public class IndexedSelect extends Select {
    public IndexedSelect(IProperty... properties) {
        super(properties);
    }
    /**
     * Specify the {@link Class} to select FROM, forcing the query to use the given index.
     */
    @NonNull
    public <TModel> IndexedFrom<TModel> indexedFrom(@NonNull Class<TModel> table,IndexProperty<TModel> indexProperty) {
        // The index type is tied to TModel, so only an index of the same model can be passed in.
        return new IndexedFrom<>(this, table,indexProperty);
    }
}
