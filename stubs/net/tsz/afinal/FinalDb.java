// Stand-in replacement for the afinal library (net.tsz.afinal), written from this app's callers.
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Table;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 简单的对象存储：一个类一张表（@Table 的 name，否则类的简单名），每个可存储的字段（见 fields）一列。
 */
public class FinalDb {

	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb finalDb = DBS.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		createTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(clazz)) {
				Object v = f.get(entity);
				String name = f.getName();
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Boolean) {
					values.put(name, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Integer || v instanceof Long) {
					values.put(name, ((Number) v).longValue());
				} else if (v instanceof Double || v instanceof Float) {
					values.put(name, ((Number) v).doubleValue());
				} else {
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insertOrThrow(quote(tableName(clazz)), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		createTable(clazz);
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(clazz);
		Cursor cursor = db.rawQuery("SELECT * FROM " + quote(tableName(clazz)) + " ORDER BY rowid", null);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(entity, cursor.getString(i));
					} else if (t == int.class || t == Integer.class) {
						f.set(entity, cursor.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, cursor.getLong(i));
					} else if (t == double.class || t == Double.class) {
						f.set(entity, cursor.getDouble(i));
					} else if (t == float.class || t == Float.class) {
						f.set(entity, cursor.getFloat(i));
					} else {
						f.set(entity, cursor.getInt(i) != 0);
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void dropTable(Class<?> clazz) {
		db.execSQL("DROP TABLE IF EXISTS " + quote(tableName(clazz)));
	}

	private void createTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(quote(tableName(clazz))).append(" (");
		List<Field> fields = fields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Class<?> t = fields.get(i).getType();
			sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()))
					.append(t == String.class ? " TEXT"
							: t == double.class || t == Double.class || t == float.class || t == Float.class
									? " REAL" : " INTEGER");
		}
		db.execSQL(sql.append(")").toString());
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : clazz.getSimpleName();
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** 可存储的字段：非静态、非 transient 的 String、int、long、double、float、boolean（及包装类） */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
					continue;
				}
				if (t == String.class || t == int.class || t == Integer.class || t == long.class
						|| t == Long.class || t == double.class || t == Double.class || t == float.class
						|| t == Float.class || t == boolean.class || t == Boolean.class) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
