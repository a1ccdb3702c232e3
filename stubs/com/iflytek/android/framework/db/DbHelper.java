// Stand-in for the Android framework's db.DbHelper: a small SQLite mapper over @Entity classes
// and their @Column fields (String, stored as TEXT).
package com.iflytek.android.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbHelper {
    private final Context context;
    private SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<>();

    public DbHelper(Context context) {
        this.context = context;
    }

    /** Opens (creating if needed) the database file dbName. */
    public void init(String dbName, int version) {
        db = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        checked.clear();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /** Creates the table of the entity class if it does not exist yet. */
    public void checkOrCreateTable(Class<?> clazz) {
        if (checked.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(table(clazz)).append("\" (");
        List<Field> fields = columns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(columnName(f)).append("\" ").append("TEXT");
            if (f.getAnnotation(Column.class).pk()) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());
        checked.add(clazz);
    }

    public void save(Object entity) {
        checkOrCreateTable(entity.getClass());
        db.insertOrThrow(table(entity.getClass()), null, values(entity));
    }

    /** Updates the row with the entity's primary key. */
    public void update(Object entity) {
        Class<?> clazz = entity.getClass();
        checkOrCreateTable(clazz);
        Field pk = pk(clazz);
        if (pk == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no primary key column");
        }
        db.update(table(clazz), values(entity), "\"" + columnName(pk) + "\" = ?",
                new String[] { String.valueOf(get(pk, entity)) });
    }

    /** Updates the row with the entity's primary key if there is one, else inserts. */
    public void saveOrUpdate(Object entity) {
        Class<?> clazz = entity.getClass();
        checkOrCreateTable(clazz);
        Field pk = pk(clazz);
        Object key = pk == null ? null : get(pk, entity);
        if (key != null && queryCount(clazz, "\"" + columnName(pk) + "\" = ?", key) > 0) {
            update(entity);
        } else {
            save(entity);
        }
    }

    public void delete(Class<?> clazz, String where, String... args) {
        checkOrCreateTable(clazz);
        boolean all = isEmpty(where);
        db.delete(table(clazz), all ? null : where, all ? null : args);
    }

    public <T> T queryFrist(Class<T> clazz, String where, Object... args) {
        List<T> list = query(clazz, where, " LIMIT 1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> queryList(Class<T> clazz, String where, Object... args) {
        return query(clazz, where, "", args);
    }

    public long queryCount(Class<?> clazz, String where, Object... args) {
        checkOrCreateTable(clazz);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + table(clazz) + "\"" + whereSql(where),
                bindArgs(where, args));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private <T> List<T> query(Class<T> clazz, String where, String limit, Object... args) {
        checkOrCreateTable(clazz);
        List<T> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM \"" + table(clazz) + "\"" + whereSql(where) + limit,
                bindArgs(where, args));
        try {
            List<Field> fields = columns(clazz);
            while (c.moveToNext()) {
                T item = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int index = c.getColumnIndex(columnName(f));
                    if (index >= 0) {
                        f.set(item, c.getString(index));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static String whereSql(String where) {
        return isEmpty(where) ? "" : " WHERE " + where;
    }

    private static String[] bindArgs(String where, Object[] args) {
        if (isEmpty(where) || args == null) {
            return null;
        }
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = String.valueOf(args[i]);
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String table(Class<?> clazz) {
        Entity e = clazz.getAnnotation(Entity.class);
        return e == null || e.table().isEmpty() ? clazz.getSimpleName() : e.table();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field pk(Class<?> clazz) {
        for (Field f : columns(clazz)) {
            if (f.getAnnotation(Column.class).pk()) {
                return f;
            }
        }
        return null;
    }

    private static String columnName(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            cv.put(columnName(f), (String) get(f, entity));
        }
        return cv;
    }
}
