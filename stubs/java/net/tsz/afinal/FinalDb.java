/*
 * Stand-in for afinal's FinalDb (afinal is not served by any registry): keeps beans in Android's
 * SQLite, one table a class and one TEXT column for each of its String fields. Where clauses take
 * their values as parameters. The database is opened for each call and closed after it.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private final SQLiteOpenHelper helper;

    private FinalDb(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context, dbName);
    }

    public void save(Object bean) {
        SQLiteDatabase db = open(bean.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Field field : fields(bean.getClass())) {
                values.put(field.getName(), (String) field.get(bean));
            }
            db.insert(table(bean.getClass()), null, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            helper.close();
        }
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
        SQLiteDatabase db = open(clazz);
        List<T> list = new ArrayList<T>();
        try {
            Cursor cursor = db.query(table(clazz), null, where, args, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T bean = clazz.newInstance();
                    for (Field field : fields(clazz)) {
                        field.set(bean, cursor.getString(cursor.getColumnIndex(field.getName())));
                    }
                    list.add(bean);
                }
            } finally {
                cursor.close();
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            helper.close();
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String where, String... args) {
        SQLiteDatabase db = open(clazz);
        try {
            db.delete(table(clazz), where, args);
        } finally {
            helper.close();
        }
    }

    private SQLiteDatabase open(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz))
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(clazz)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }
}
