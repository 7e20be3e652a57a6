// Stand-in for xUtils' DbUtils (not served by any registry): read queries over an existing SQLite file,
// rows mapped by reflection to public fields named like the columns.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table name: the class's {@code @Table(name)} or simple name; primary key: the column "id".
 * The database opens read-only on the first query, so create() never touches the file.
 */
public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final String path;
    private SQLiteDatabase database;

    private DbUtils(String path) {
        this.path = path;
    }

    /** The database at dbDir/dbName, which must already exist; one instance per path. */
    public static DbUtils create(Context context, String dbDir, String dbName) {
        String path = new File(dbDir, dbName).getAbsolutePath();
        synchronized (INSTANCES) {
            DbUtils db = INSTANCES.get(path);
            if (db == null) {
                db = new DbUtils(path);
                INSTANCES.put(path, db);
            }
            return db;
        }
    }

    /** All matching rows, in the selector's order; an empty list when none match. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.toSql(), selector.getArgs(), false);
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> rows = query(selector.getEntityType(), selector.toSql(), selector.getArgs(), true);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** The row whose "id" column equals id, or null. */
    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        if (id == null) {
            return null;
        }
        // The key column is fixed as "id" here, whereas xUtils takes it from an @Id field or a
        // field named id or _id.
        return findFirst(Selector.from(entityType).where("id", "=", id));
    }

    private synchronized SQLiteDatabase db() throws DbException {
        if (database == null || !database.isOpen()) {
            try {
                // Opens read-only and throws DbException when the file is missing, whereas xUtils'
                // DbUtils opens the database writable and creates it, with its directory, when
                // absent.
                database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            } catch (RuntimeException e) {
                throw new DbException("cannot open " + path, e);
            }
        }
        return database;
    }

    private <T> List<T> query(Class<T> type, String sql, String[] args, boolean firstOnly) throws DbException {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            String[] columns = cursor.getColumnNames();
            Field[] fields = new Field[columns.length];
            for (int i = 0; i < columns.length; i++) {
                fields[i] = field(type, columns[i]);
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    if (fields[i] != null) {
                        setField(row, fields[i], cursor, i);
                    }
                }
                result.add(row);
                if (firstOnly) {
                    break;
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static Field field(Class<?> type, String name) {
        try {
            // Only public, non-static, non-final fields whose names equal the column names get
            // filled, whereas xUtils also maps non-public fields and follows @Column names.
            Field f = type.getField(name);
            return Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static void setField(Object row, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(row, null);
            }
        } else if (t == String.class) {
            f.set(row, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(row, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(row, c.getLong(i));
        } else if (t == double.class || t == Double.class) {
            f.set(row, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(row, c.getFloat(i));
        } else if (t == short.class || t == Short.class) {
            f.set(row, c.getShort(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(row, c.getInt(i) != 0);
        } else if (t == byte[].class) {
            f.set(row, c.getBlob(i));
        }
    }
}
