/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    final IProperty[] properties;
    final boolean count;

    Select(IProperty[] properties, boolean count) {
        this.properties = properties;
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, BaseQuery.Kind.SELECT, this);
    }

    String columns() {
        StringBuilder columns = new StringBuilder();
        if (count) columns.append("COUNT(");
        if (properties == null || properties.length == 0) {
            columns.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) columns.append(',');
                columns.append(properties[i].getQuery());
            }
        }
        if (count) columns.append(')');
        return columns.toString();
    }
}
