// Stand-in for LitePal (org.litepal.guolindev:core): maps models to SQLite tables by reflection over their fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One table per model class, named after the class, with an "id" primary key and one column per
 * field of the class and its superclasses up to LitePalSupport (static and transient fields are
 * left out). Numbers, booleans and dates are INTEGER or REAL columns, strings TEXT, byte[] BLOB.
 * A field whose type is a model is an association: its column "field_id" holds the associated
 * row's id when that model was saved first, and it is loaded only by eager queries. Any other
 * field (lists, plain objects) is kept as JSON text. Missing tables and columns are created on
 * first use.
 */
public final class DataHandler {

    /**
     * Fixed here: LitePal takes the database name, version and mapped classes from litepal.xml,
     * and this stub reads no such file.
     */
    private static final String DATABASE_NAME = "litepal.db";
    private static final SerializeConfig JSON_OUT = new SerializeConfig(true);
    private static final ParserConfig JSON_IN = new ParserConfig(true);

    private static final Object LOCK = new Object();
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> readyTables = new HashSet<>();

    private DataHandler() {
    }

    public static void open(Context appContext) {
        synchronized (LOCK) {
            if (database != null) {
                database.close();
            }
            database = null;
            readyTables.clear();
            context = appContext;
        }
    }

    private static SQLiteDatabase database() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME), null);
        }
        return database;
    }

    // ---------------------------------------------------------------- writes

    public static boolean save(LitePalSupport model) {
        synchronized (LOCK) {
            SQLiteDatabase db = table(model.getClass());
            ContentValues values = toValues(model);
            if (model.baseObjId > 0
                    && db.update(quote(tableName(model.getClass())), values, "id = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(quote(tableName(model.getClass())), null, values);
            if (id <= 0) {
                return false;
            }
            assignId(model, id);
            return true;
        }
    }

    public static boolean saveOrUpdate(LitePalSupport model, String[] conditions) {
        synchronized (LOCK) {
            if (conditions == null || conditions.length == 0) {
                return save(model);
            }
            SQLiteDatabase db = table(model.getClass());
            List<Long> ids = new ArrayList<>();
            Cursor cursor = db.query(quote(tableName(model.getClass())), new String[]{"id"},
                    conditions[0], arguments(conditions), null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            if (ids.isEmpty()) {
                model.baseObjId = 0;
                return save(model);
            }
            ContentValues values = toValues(model);
            for (Long id : ids) {
                db.update(quote(tableName(model.getClass())), values, "id = ?", new String[]{String.valueOf(id)});
                assignId(model, id);
            }
            return true;
        }
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        synchronized (LOCK) {
            SQLiteDatabase db = database();
            db.beginTransaction();
            try {
                for (T model : models) {
                    save(model);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Removes only this row; LitePal's delete also removes the rows of associated models whose
     * foreign key points at it.
     */
    public static int delete(LitePalSupport model) {
        synchronized (LOCK) {
            if (!model.isSaved()) {
                return 0;
            }
            int rows = table(model.getClass()).delete(quote(tableName(model.getClass())), "id = ?",
                    new String[]{String.valueOf(model.baseObjId)});
            model.baseObjId = 0;
            return rows;
        }
    }

    // ---------------------------------------------------------------- reads

    public static <T> List<T> find(Class<T> modelClass, String[] conditions, boolean eager, boolean lastOnly) {
        synchronized (LOCK) {
            SQLiteDatabase db = table(modelClass);
            String where = conditions == null || conditions.length == 0 ? null : conditions[0];
            Cursor cursor = db.query(quote(tableName(modelClass)), null, where, arguments(conditions),
                    null, null, lastOnly ? "id DESC" : "id", lastOnly ? "1" : null);
            List<T> result = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(modelClass, cursor, eager));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    public static <T> T findLast(Class<T> modelClass, String[] conditions, boolean eager) {
        List<T> found = find(modelClass, conditions, eager, true);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> T findById(Class<T> modelClass, long id) {
        List<T> found = find(modelClass, new String[]{"id = ?", String.valueOf(id)}, false, true);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---------------------------------------------------------------- mapping

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String[] arguments(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    /** The database with the model's table and columns in place. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = database();
        if (readyTables.contains(modelClass)) {
            return db;
        }
        String table = quote(tableName(modelClass));
        // Tables are created and missing columns added whenever a class is first used, and no
        // column is ever dropped or changed; LitePal instead rebuilds the schema when the version
        // in litepal.xml rises.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields(modelClass)) {
            String column = columnName(field);
            if (!existing.contains(column.toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(column) + " " + columnType(field.getType()));
            }
        }
        readyTables.add(modelClass);
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || isIdField(field)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** A field named id or _id is the row id itself, as in LitePal. */
    private static boolean isIdField(Field field) {
        String name = field.getName();
        Class<?> type = field.getType();
        return ("id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name))
                && (type == int.class || type == long.class || type == Integer.class || type == Long.class);
    }

    private static boolean isAssociation(Field field) {
        return LitePalSupport.class.isAssignableFrom(field.getType());
    }

    private static String columnName(Field field) {
        // The foreign key column takes the field's name here, while LitePal names it after the
        // associated class's table.
        return isAssociation(field) ? field.getName() + "_id" : field.getName();
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class
                || LitePalSupport.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static ContentValues toValues(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                // quoted, so a field named after an SQL keyword (check, order ...) is a column too
                String column = quote(columnName(field));
                Object value = field.get(model);
                Class<?> type = field.getType();
                if (value == null) {
                    if (!isAssociation(field)) {
                        values.putNull(column);
                    }
                } else if (isAssociation(field)) {
                    LitePalSupport associated = (LitePalSupport) value;
                    if (associated.isSaved()) {
                        values.put(column, associated.baseObjId);
                    }
                } else if (value instanceof String || value instanceof Character) {
                    values.put(column, value.toString());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (type == byte[].class) {
                    values.put(column, (byte[]) value);
                } else {
                    // Other types are stored as fastjson text here and parsed back on reading;
                    // LitePal maps no column for such fields, and keeps lists of basic types in a
                    // table of their own.
                    values.put(column, JSON.toJSONString(value, JSON_OUT));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor, boolean eager) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (isAssociation(field)) {
                    if (eager) {
                        field.set(model, findById(type, cursor.getLong(index)));
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == char.class || type == Character.class) {
                    String text = cursor.getString(index);
                    if (!text.isEmpty()) {
                        field.set(model, text.charAt(0));
                    }
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                } else {
                    field.set(model, JSON.parseObject(cursor.getString(index), field.getGenericType(), JSON_IN));
                }
            }
            if (model instanceof LitePalSupport) {
                assignId((LitePalSupport) model, id);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName() + " from its row", e);
        }
    }

    /** Sets the row id on the model, and on its own id field when it declares one. */
    private static void assignId(LitePalSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && isIdField(field)) {
                    try {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
