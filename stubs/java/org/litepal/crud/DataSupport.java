// Stand-in for the ORM (org.litepal): the base of stored entities. Each subclass is kept in an
// SQLite table named after the class, one column per non-static, non-transient field (int, long,
// boolean, double, String) plus an "id" primary key; values are bound as parameters. Entities are
// made with their no-arg constructor.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * All persistence reaches SQLite through database(), which rebuilds the CREATE TABLE statement
 * from columns(). LitePalApplication runs that statement once per class while the database stays
 * open, so a table appears the first time its class is saved or queried.
 */
public abstract class DataSupport {

    /** The row id once saved or loaded, 0 before. */
    private transient long baseObjId;

    /** Inserts this entity as a new row (the app saves only new ones). */
    public boolean save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(field.getName(), (Double) value);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        baseObjId = db.insert(getClass().getSimpleName(), null, values);
        return baseObjId != -1;
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = database(getClass()).delete(getClass().getSimpleName(), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, "id");
    }

    public static void saveAll(Collection<? extends DataSupport> collection) {
        if (collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (DataSupport entity : collection) {
                entity.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** conditions[0] is the SQL condition, the rest are the values bound to its "?"s. */
    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.where = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String orderBy) {
        List<Field> fields = columns(modelClass);
        Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), null, selection, args,
                null, null, orderBy);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T entity = modelClass.getDeclaredConstructor().newInstance();
                ((DataSupport) entity).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (type == double.class) {
                        field.set(entity, cursor.getDouble(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Only int, long, boolean, double and String fields become columns here. LitePal also stores
     * other types, such as float and Date, which this stub skips. LitePal also fills a field named
     * id with the row id, while this stub leaves such a field out and at its default.
     */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> type = field.getType();
                boolean supported = type == int.class || type == long.class || type == boolean.class
                        || type == double.class || type == String.class;
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && supported
                        && !field.getName().equalsIgnoreCase("id")) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static SQLiteDatabase database(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
                    : type == double.class ? " REAL" : " INTEGER");
        }
        return LitePalApplication.getDatabase(modelClass, sql.append(")").toString());
    }
}
