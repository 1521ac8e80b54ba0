package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** Stand-in for DBFlow's SQLOperator: a condition that writes its SQL and adds its values as bound arguments. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
