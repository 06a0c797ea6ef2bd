/* Stand-in for afinal's ORM (net.tsz.afinal.FinalDb): one table per entity class over Android's SQLite, filled and read through field reflection. */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FinalDb {
    private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
    private final SQLiteDatabase db;
    private final HashSet<String> tables = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** 打开数据库,同一数据库文件共用一个连接 */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
        // isDebug is ignored here; in afinal it turns on SQL logging.
        String path = context.getDatabasePath(dbName).getPath();
        FinalDb finalDb = daoMap.get(path);
        if (finalDb != null && finalDb.db.isOpen()) {
            return finalDb;
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        finalDb = new FinalDb(helper.getWritableDatabase());
        daoMap.put(path, finalDb);
        return finalDb;
    }

    /** 保存实体,id 自增 */
    public void save(Object entity) {
        String table = checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                if (field.getName().equals("id")) {
                    continue;
                }
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        db.insert(table, null, values);
    }

    /** 按条件查询全部实体 */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        String table = checkTable(clazz);
        List<T> list = new ArrayList<T>();
        // Here the where text is always joined after WHERE, so an empty or null where gives
        // invalid SQL; afinal leaves WHERE out when it is empty.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + where, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else {
                        // Every field type other than int and long is set from a string, so
                        // boolean, float, double or Date fields fail here; afinal converts those
                        // types.
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    //实体的字段即表的列(静态字段除外)
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    //表名为类全名,首次使用时建表
    private String checkTable(Class<?> clazz) {
        String table = clazz.getName().replace('.', '_');
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                if (field.getName().equals("id")) {
                    continue;
                }
                Class<?> type = field.getType();
                boolean number = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                sql.append(", ").append(field.getName()).append(number ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        return table;
    }
}
