// Stand-in for xUtils 2 DbUtils (not served): keeps entities in SQLite ("xUtils.db"), one table a
// class (its name with '_' for '.'), a column for each field that is a number, boolean, string or
// has a registered converter; the field "id" (of the class or a superclass) is the row id. Values
// go in as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DbUtils {
    private static final Map<String, DbUtils> instances = new HashMap<>();
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance a database file. */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath("xUtils.db").getPath();
        DbUtils dbUtils = instances.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", 0, null));
            instances.put(path, dbUtils);
        }
        return dbUtils;
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        // columns() creates a missing table first, so an entity type never saved gives an empty
        // list here, where xUtils returns null when its table does not exist.
        List<Field> fields = columns(selector.entityType);
        String[] args = selector.whereValue == null ? null : new String[]{String.valueOf(selector.whereValue)};
        List<T> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT * FROM " + table(selector.entityType) + selector.where
                + selector.orderBy, args)) {
            while (c.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) selector.entityType.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (!c.isNull(i)) {
                        f.set(entity, read(f.getType(), c, i));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        List<Field> fields = columns(entity.getClass());
        try {
            Field id = fields.get(0);
            boolean isNew = id.getLong(entity) == 0;
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Field f : fields.subList(isNew ? 1 : 0, fields.size())) {
                names.append(names.length() == 0 ? "" : ",").append(f.getName());
                marks.append(marks.length() == 0 ? "?" : ",?");
            }
            long rowId;
            try (SQLiteStatement st = db.compileStatement("INSERT OR REPLACE INTO " + table(entity.getClass())
                    + " (" + names + ") VALUES (" + marks + ")")) {
                int index = 1;
                for (Field f : fields.subList(isNew ? 1 : 0, fields.size())) {
                    DatabaseUtils.bindObjectToProgram(st, index++, write(f.getType(), f.get(entity)));
                }
                rowId = st.executeInsert();
            }
            if (isNew) {
                if (id.getType() == int.class) {
                    id.setInt(entity, (int) rowId);
                } else {
                    id.setLong(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    public void saveBindingId(Object entity) throws DbException {
        // Same as saveOrUpdate here, so an entity whose id is already set replaces that row; in
        // xUtils this method inserts a new row and binds its generated id.
        saveOrUpdate(entity);
    }

    public void delete(Object entity) throws DbException {
        try {
            Field id = columns(entity.getClass()).get(0);
            db.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    /** The id field first, then the other columns; creates the table when it is missing. */
    private List<Field> columns(Class<?> type) throws DbException {
        List<Field> fields = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        try {
            Field id = null;
            // Only a field named id is taken as the key here; xUtils also accepts a field marked
            // with its Id annotation or named _id.
            for (Class<?> c = type; id == null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    id = f.getName().equals("id") ? f : id;
                }
            }
            id.setAccessible(true);
            fields.add(id);
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    String sqlType = sqlType(f.getType());
                    if (sqlType != null && f != id && !f.getName().equals("id")
                            && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        f.setAccessible(true);
                        fields.add(f);
                        sql.append(", ").append(f.getName()).append(' ').append(sqlType);
                    }
                }
            }
            db.execSQL(sql.append(')').toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
        if (converter != null) {
            return converter.getColumnDbType().name();
        } else if (t == String.class) {
            return "TEXT";
        } else if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        } else if (t.isPrimitive() || t == Boolean.class || Number.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Object write(Class<?> t, Object value) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(t);
        if (value == null) {
            return null;
        } else if (converter != null) {
            return converter.fieldValue2ColumnValue(value);
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    private static Object read(Class<?> t, Cursor c, int i) {
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
        if (converter != null) {
            return converter.getFieldValue(c, i);
        } else if (t == String.class) {
            return c.getString(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) == 1;
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        return c.getLong(i);
    }
}
