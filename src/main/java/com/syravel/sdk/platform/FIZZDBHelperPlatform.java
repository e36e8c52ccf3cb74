/*
 * Stores SDK data in an SQLite database whose file name carries a caller-chosen postfix, and
 * returns query results as org.json objects and arrays. Inserts and updates are not written when
 * called: insert and update only queue entities in mEntityList, and onUpdate later writes the
 * whole queue in one transaction under the same lock. Deletes, drops, table creation and every
 * read go straight to the database, so they can run before writes that were queued earlier. All
 * row reads turn rows into JSON through cursorToJsonObject, and the read and existence-check
 * methods log and swallow exceptions, returning whatever was built so far.
 */
package com.syravel.sdk.platform;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.database.FIZZDBConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZDBHelperPlatform extends SQLiteOpenHelper
{
	private static String TAG = "FIZZ_DB";
	private static String DATABASE_NAME = "FIZZ_SDK_DB";
	private static int DATABASE_VERSION = 1;
	/**
	 * Writes waiting for onUpdate, kept in call order; every access holds the lock on this, so
	 * queueing from one thread and flushing from another never interleave.
	 */
	private List<FIZZDBEntityPlatform> mEntityList = new ArrayList<FIZZDBEntityPlatform>();

	private FIZZDBHelperPlatform(Context context, String namePostfix)
	{
		// Each postfix gets its own database file: postfix "7" opens FIZZ_SDK_DB_7.db. A null
		// factory means the default cursor is used.
		super(context, DATABASE_NAME + "_" + namePostfix + ".db", null, DATABASE_VERSION);
	}

	public static FIZZDBHelperPlatform create(FIZZContextPlatform context, String namePostfix)
	{
		return new FIZZDBHelperPlatform(context.getContext(), namePostfix);
	}

	/**
	 * Runs only when the database file is first created, and only FIZZRoom is made here; other
	 * tables come from createTable at run time.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		FIZZLog.d(TAG, "onCreate(SQLiteDatabase db)");
		//Create FIZZRoom table
		db.execSQL("CREATE TABLE IF NOT EXISTS FIZZRoom (room_id TEXT PRIMARY KEY, name TEXT, settings TEXT, roles TEXT, options TEXT, status INTEGER, isMute INTEGER, owner_user_app_id TEXT, is_deleted INTEGER, type INTEGER, userlimit INTEGER, avatar_id INTEGER, complete_history_available INTEGER, unread_actions_count INTEGER);");
	}

	/**
	 * With DATABASE_VERSION fixed at 1 this only logs, so existing tables are left as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		FIZZLog.d(TAG, "onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)");
	}

	/**
	 * Copies the current row into jsonObject, one key per column name. SQL NULL becomes an empty
	 * string, INTEGER is read with getInt, FLOAT with getFloat and TEXT as a string, while BLOB
	 * columns fall to the default case and get no key. The cursor must sit on a valid row, or the
	 * type read throws to the caller. Because JSONObject keys are unique, two columns with the
	 * same name end up as one key.
	 */
	private void cursorToJsonObject(Cursor cursor, String[] columnNames, JSONObject jsonObject) throws JSONException
	{
		for (String columnName : columnNames)
		{
			int columnIndex = cursor.getColumnIndex(columnName);
			switch (cursor.getType(columnIndex))
			{
				case Cursor.FIELD_TYPE_NULL:
				{
					jsonObject.put(columnName, "");
					break;
				}
				case Cursor.FIELD_TYPE_INTEGER:
				{
					int intVal = cursor.getInt(columnIndex);
					jsonObject.put(columnName, intVal);
					break;
				}
				case Cursor.FIELD_TYPE_FLOAT:
				{
					float floatVal = cursor.getFloat(columnIndex);
					jsonObject.put(columnName, floatVal);
					break;
				}
				case Cursor.FIELD_TYPE_STRING:
				{
					String StringVal = cursor.getString(columnIndex);
					jsonObject.put(columnName, StringVal);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Builds the list inside an IN (...) clause, one ? per value: len 3 gives "?,?,?", exactly
	 * len*2-1 characters. A count below 1 throws a RuntimeException.
	 */
	private String makePlaceholdersINQuery(int len)
	{
		if (len < 1)
		{
			throw new RuntimeException("No placeholders");
		}
		else
		{
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++)
			{
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	/**
	 * Joins the keys into an AND-ed equality clause with one ? each: keys {"a","b"} give "a = ?
	 * AND b = ? ", bound in order to the matching values. An empty array throws; the builder size
	 * is only a starting capacity, since the key names add more characters.
	 */
	private String makePlaceholdersEqualsQuery(String[] keys)
	{
		int len = keys.length;
		if (len < 1)
		{
			throw new RuntimeException("No placeholders");
		}
		else
		{
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append(keys[0]).append(" = ? ");
			for (int i = 1; i < len; i++)
			{
				sb.append("AND ").append(keys[i]).append(" = ? ");
			}
			return sb.toString();
		}
	}

	private void insertInternal(SQLiteDatabase db, String tableName, ContentValues contentValues)
	{
		// CONFLICT_IGNORE skips a row whose primary key or unique value already exists instead of
		// failing the transaction; insertWithOnConflict then returns -1, otherwise the new row id,
		// which is only logged.
		long result = db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
		FIZZLog.d(TAG, "TableName: " + tableName + " insert result:" + result);
	}

	// Update the database
	private void updateInternal(SQLiteDatabase db, String tableName, String primaryKey, String primaryValue, ContentValues contentValues)
	{
		// Matches rows by one column; the logged result is the number of rows changed, 0 when the
		// primary value is not present.
		long result = db.update(tableName, contentValues, primaryKey + " = ? ", new String[]{primaryValue});
		FIZZLog.d(TAG, "TableName: " + tableName + " update result:" + result);
	}

	// Creates table in database
	public void createTable(String tableCreationQuery)
	{
		// Runs at once, outside the queue; execSQL fails on a table that already exists unless the
		// query itself says IF NOT EXISTS.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(tableCreationQuery);
	}

	// Insert a record in the table
	public void insert(String tableName, FIZZContentValuePlatform contentValues)
	{
		// Only queues the write; nothing reaches the database until onUpdate runs.
		FIZZDBEntityPlatform entity = FIZZDBEntityPlatform.create(tableName, contentValues.getContentValues(), FIZZDBConstants.FIZZDBEntityType.Insert);
		// Queued under the lock that onUpdate holds while it writes and clears the queue
		synchronized (this)
		{
			mEntityList.add(entity);
		}
	}

	// Update the Fizz database of a table
	public void update(String tableName, String primaryKey, String primaryValue, FIZZContentValuePlatform contentValues)
	{
		FIZZDBEntityPlatform entity = FIZZDBEntityPlatform.create(tableName, contentValues.getContentValues(), FIZZDBConstants.FIZZDBEntityType.Update);
		// Key and value are kept on the entity so onUpdate can build the WHERE clause when it
		// flushes.
		entity.setPrimaryKeyAndValue(primaryKey, primaryValue);
		synchronized (this)
		{
			mEntityList.add(entity);
		}
	}

	// Deletes a record from the table
	public void delete(String tableName, String primaryKey, String primaryValue)
	{
		// Deletes run at once, not through the queue, so a row still queued for insert is written
		// afterwards and survives this delete.
		SQLiteDatabase db = getWritableDatabase();
		long result = db.delete(tableName, primaryKey + " = ? ", new String[]{primaryValue});
		FIZZLog.d(TAG, "TableName: " + tableName + " delete result:" + result);
	}

	public void delete(String tableName, String[] keys, String[] values)
	{
		SQLiteDatabase db = getWritableDatabase();
		// values must match keys in order and count, since each binds to the ? built for the key
		// at the same position.
		long result = db.delete(tableName, makePlaceholdersEqualsQuery(keys), values);
		FIZZLog.d(TAG, "TableName: " + tableName + " delete result:" + result);
	}

	// Delete all records from a table
	public void deleteAll(String tableName)
	{
		// A where clause of "1" matches every row and makes delete return the count of removed
		// rows.
		long result = getWritableDatabase().delete(tableName, "1", null);
		FIZZLog.d(TAG, "TableName: " + tableName + " delete result:" + result);
	}

	// Drop a table from the Fizz Database
	public void dropTable(SQLiteDatabase db, String tableName)
	{
		// Table names cannot be bound as parameters, so the name is quoted instead
		db.execSQL("DROP TABLE IF EXISTS \"" + tableName.replace("\"", "\"\"") + "\"");
	}

	// Drop specific table from the fizz database
	public void dropTable(String tableName)
	{
		SQLiteDatabase db = getWritableDatabase();
		// Same quoting as the overload above, but on the helper's own writable database.
		db.execSQL("DROP TABLE IF EXISTS \"" + tableName.replace("\"", "\"\"") + "\"");
	}

	// Drop all tables from the fizz database with specific prefix
	public void dropTableWithPrefix(String tablePrefix)
	{
		List<String> tables = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		// Column 1 of sqlite_master is the table name; the query lists every table, including the
		// SQLite and Android bookkeeping ones filtered out below.
		Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			String tableName = cursor.getString(1);
			if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence"))
			{
				if (tableName.startsWith(tablePrefix))
				{
					tables.add(tableName);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		// Names are collected first and dropped only after the cursor is closed, so the schema is
		// not changed while sqlite_master is still being read.
		for (String tableName : tables)
		{
			db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
		}
	}

	// Check whether a table exists in the fizz database
	public boolean isTableExist(String tableName)
	{
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		boolean result = false;
		try
		{
			// The name is bound as a parameter; moveToFirst is true only when a matching row
			// exists, and any error leaves the result false.
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
			result = cursor.moveToFirst();

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	// Checks the existence of a row from the table
	public boolean isExist(String tableName, String primaryKey, String primaryValue)
	{
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		boolean result = false;
		try
		{
			// Looks the row up by one column equal to primaryValue; SELECT 1 reads no column data.
			// On an error, such as a missing table, false is returned.
			cursor = db.rawQuery("SELECT 1 FROM " + tableName + " WHERE " + primaryKey + "=?", new String[]{primaryValue});
			result = cursor.moveToFirst();

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	// Get a single record by its primary key
	public JSONObject fetch(String tableName, String primaryKey, String primaryValue)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Reads the first matching row only. When none matches, reading its columns throws,
			// which is logged, and the empty object is returned.
			cursor = db.query(false, tableName, null, primaryKey + " = ? ", new String[]{primaryValue}, null, null, null, null);
			cursor.moveToFirst();
			String[] columnNames = cursor.getColumnNames();
			cursorToJsonObject(cursor, columnNames, jsonObject);

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return jsonObject;

	}

	public JSONArray fetchAllRecords(String tableName)
	{
		SQLiteDatabase db = getReadableDatabase();
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = null;
		try
		{
			// Each row becomes one JSONObject in cursor order; an empty table gives an empty
			// array, since isAfterLast is already true.
			cursor = db.query(false, tableName, null, null, null, null, null, null, null);
			cursor.moveToFirst();
			String[] columnNames = cursor.getColumnNames();
			while (!cursor.isAfterLast())
			{
				JSONObject jsonObject = new JSONObject();
				cursorToJsonObject(cursor, columnNames, jsonObject);
				jsonArray.put(jsonObject);
				cursor.moveToNext();
			}

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return jsonArray;
	}

	public JSONArray fetchAllRecords(String tableName, String primaryKey, String[] value)
	{
		SQLiteDatabase db = getReadableDatabase();
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = null;

		try
		{
			// One placeholder per value, bound in order: three ids give IN (?,?,?). An empty value
			// array throws inside makePlaceholdersINQuery, and the method returns an empty array.
			String query = "SELECT * FROM " + tableName + " WHERE + " + primaryKey + " IN (" + makePlaceholdersINQuery(value.length) + ")";
			cursor = db.rawQuery(query, value);
			cursor.moveToFirst();
			String[] columnNames = cursor.getColumnNames();
			while (!cursor.isAfterLast())
			{
				JSONObject jsonObject = new JSONObject();
				cursorToJsonObject(cursor, columnNames, jsonObject);
				jsonArray.put(jsonObject);
				cursor.moveToNext();
			}

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return jsonArray;
	}

	///Reads records from Fizz database based on custom query
	public JSONArray executeQuery(String query, ArrayList<String> whereClauseValues)
	{
		SQLiteDatabase db = getReadableDatabase();
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = null;

		try
		{
			// The list is bound to the query's ? marks in order, so its size must match them; a
			// null list throws and an empty array comes back.
			cursor = db.rawQuery(query, whereClauseValues.toArray(new String[whereClauseValues.size()]));
			cursor.moveToFirst();
			String[] columnNames = cursor.getColumnNames();
			while (!cursor.isAfterLast())
			{
				JSONObject jsonObject = new JSONObject();
				cursorToJsonObject(cursor, columnNames, jsonObject);
				jsonArray.put(jsonObject);
				cursor.moveToNext();
			}

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return jsonArray;
	}

	public JSONArray fetchAllRecordsJoinTable(String tableNamePrimary, String tableNameSecondary, String primaryKeyName)
	{
		SQLiteDatabase db = getReadableDatabase();
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = null;

		try
		{
			// The inner join keeps only rows whose key value appears in both tables; rows on
			// either side without a partner are left out.
			String query = "SELECT * FROM " + tableNamePrimary + " tablePrimary INNER JOIN " + tableNameSecondary + " tableSecondary ON tablePrimary." + primaryKeyName
					+ "=tableSecondary." + primaryKeyName;
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			String[] columnNames = cursor.getColumnNames();
			while (!cursor.isAfterLast())
			{
				JSONObject jsonObject = new JSONObject();
				cursorToJsonObject(cursor, columnNames, jsonObject);
				jsonArray.put(jsonObject);
				cursor.moveToNext();
			}

		}
		catch (Exception e)
		{
			FIZZLog.e(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return jsonArray;
	}

	/**
	 * Writes the whole queue in one transaction under the lock on this. The transaction always
	 * ends and the queue is cleared, so a batch that throws is rolled back and dropped and later
	 * batches still commit. An empty queue never opens the database.
	 */
	public void onUpdate()
	{
		synchronized (this)
		{
			if (mEntityList.size() != 0)
			{
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try
				{
					// Entities run in the order they were queued, so an update queued after an
					// insert of the same row finds that row.
					for (FIZZDBEntityPlatform entity : mEntityList)
					{
						switch (entity.getEntityType())
						{
							case Insert:

								// A conflicting insert is ignored rather than thrown, so one
								// duplicate does not roll back the rest of the batch.
								insertInternal(db, entity.getTableName(), entity.getContentValues());
								break;

							case Update:

								updateInternal(db, entity.getTableName(), entity.getPrimaryKey(), entity.getPrimaryValue(), entity.getContentValues());
								break;

							default:
								break;

						}
					}
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
					mEntityList.clear();
				}
			}
		}

	}
}
