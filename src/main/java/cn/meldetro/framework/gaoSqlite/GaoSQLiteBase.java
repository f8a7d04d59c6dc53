/*
 * Maps Java object classes onto SQLite tables described by an array of ChildTable entries, using
 * ChildUtil to build the CREATE, ALTER, DROP, WHERE and value statements. Tables are created in
 * onCreate; on later opens, onOpen reads each table's stored schema and alters or creates it to
 * match. Object methods find the table by the object's class and do nothing, or return empty or
 * false, when the class is not registered. Raw-SQL helpers turn cursor rows into DataItemDetail
 * items or string arrays. The begin/commit and beginTransaction/endTransaction pairs act on the
 * same writable database, so each begin needs its matching end.
 */
package cn.meldetro.framework.gaoSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GaoSQLiteBase extends SQLiteOpenHelper {

	/**
	 * Used only by the three-argument constructor; onUpgrade is empty, so schema changes are
	 * applied by the table check in onOpen.
	 */
	private final static int DATABASE_VERSION = 1;
	
	/**
	 * Registered table descriptions; the index returned by ChildUtil.indexOfTable points into this
	 * array for every object-based method.
	 */
	protected ChildTable[] m_tables;
	
	/**
	 * Set only by onCreate; while false, every onOpen re-checks all tables, so an instance that
	 * never created the file checks on each open.
	 */
	protected boolean is_checked;
	
	public GaoSQLiteBase(Context context, String database_name, ChildTable[] tables) {
		super(context, database_name, null, DATABASE_VERSION);
		
		this.m_tables = tables;
		
		is_checked = false;
		
	}
	
	public GaoSQLiteBase(Context context, String database_name, ChildTable[] tables, int baseVersion) {
		super(context, database_name, null, baseVersion);

		this.m_tables = tables;

		is_checked = false;

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Set first because SQLiteOpenHelper calls onOpen right after onCreate, and the tables
		// just created need no check.
		is_checked = true;

		LogBase.d(getClass(), "创建"+m_tables.length+"个表");

		for ( ChildTable a_child : m_tables ) {
			String sql = ChildUtil.buildOrderCreate(a_child);
			LogBase.d(getClass(), sql);

			db.execSQL(sql);
		}
	}

	/**
	 * An empty list returns before the database is opened. If opening throws, db stays null and
	 * every statement is skipped, while begin and commit still run.
	 */
	public void createTable(List<String> sqlStrings){
		if(sqlStrings.size() == 0){
			return;
		}
		SQLiteDatabase db = null;
		try{
			db = getWritableDatabase();
		}catch(Exception e){
			e.printStackTrace();
		}
		begin();
		try{
			for(int i = 0; i< sqlStrings.size(); i++){
				if(db!=null){
					db.execSQL(sqlStrings.get(i));
				}
			}
		}finally{
			// Because commit marks the transaction successful, a statement that throws still
			// leaves the earlier statements committed while the exception propagates.
			commit();
		}
	}

    /**
     * Returns commit's result; execSQL catches its own errors, so a failed statement can still
     * yield true.
     */
    public boolean execSqlWithTransaction(String sql, Object[] objs) {
        begin();
        execSQL(sql, objs);
        return commit();
    }

    /**
     * Each row becomes one DataItemDetail. A column named ITEMDATA is read as a serialized blob
     * whose entries are merged into the item; all other columns are stored as strings. On an
     * error, the rows read so far are returned.
     */
    public DataItemResult getResultBySql(String sql){
    	SQLiteDatabase db = getWritableDatabase();

    	DataItemResult result = new DataItemResult();
    	
    	Cursor cursor = null;
    	try{
    		cursor = db.rawQuery(sql.toString(), null);
    		if(cursor != null){
    			DataItemDetail item;
    			String []cnames ;
    			while(cursor.moveToNext()){
    				cnames = cursor.getColumnNames();
    				item = new DataItemDetail();
    				for(int i=0;i<cnames.length; i++){
    					if(cnames[i].equals("ITEMDATA")){
    						addBlobtoDataitem(item, cursor.getBlob(i));
    					}else{
    						item.setStringValue(cnames[i], cursor.getString(i));
    					}
    				}
    				result.addItem(item);
    			}
    		}
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    	
    	SafeCloseCursor(cursor);
    	
    	return result;
    }
    
    /**
     * Same row-to-item conversion as getResultBySql, but with every column read as a string.
     */
    public DataItemResult getResult(String sql){
    	SQLiteDatabase db = getWritableDatabase();

    	DataItemResult result = new DataItemResult();
    	
    	Cursor cursor = null;
    	try{
    		cursor = db.rawQuery(sql.toString(), null);
    		if(cursor != null){
    			DataItemDetail item;
    			String []cnames ;
    			while(cursor.moveToNext()){
    				cnames = cursor.getColumnNames();
    				item = new DataItemDetail();
    				for(int i=0;i<cnames.length; i++){
    					item.setStringValue(cnames[i], cursor.getString(i));
    				}
    				result.addItem(item);
    			}
    		}
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    	
    	SafeCloseCursor(cursor);
    	
    	return result;
    }
    
    /**
     * Collects the first column of each row into an array sized by getCount. It returns null if
     * the query throws before allocation and an empty array when there are no rows.
     */
    public String[] getArrayResult(String sql){
    	SQLiteDatabase db = getWritableDatabase();

    	String []cnames = null;
    	
    	Cursor cursor = null;
    	try{
    		cursor = db.rawQuery(sql.toString(), null);
    		if(cursor != null){
    			cnames = new String[cursor.getCount()];
    			int i = 0;
    			while(cursor.moveToNext()){
    				cnames[i++] = cursor.getString(0);
    			}
    		}
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    	
    	SafeCloseCursor(cursor);
    	
    	return cnames;
    }
    
    /**
     * Returns the distinct first-column values in order of first appearance; rows a, b, a give
     * {"a","b"}. It returns null rather than an empty array when nothing is found.
     */
    public String[] getStrResult(String sql){
    	List<String> list = new ArrayList<String>();
    	SQLiteDatabase db = getWritableDatabase();

    	String []cnames = null;
    	
    	Cursor cursor = null;
    	try{
    		cursor = db.rawQuery(sql.toString(), null);
    		if(cursor != null){
    			while(cursor.moveToNext()){
    				String str = cursor.getString(0);
    				if(!list.contains(str)){
    					list.add(str);
    				}
    			}
    		}
    	}catch (Throwable e) {
    		e.printStackTrace();
    	}
    	
    	SafeCloseCursor(cursor);
    	
    	int cout = list.size();
    	if(cout > 0){
    		cnames = new String[cout];
    		int i = 0;
    		Iterator<String> it = list.iterator();
    		while(it.hasNext()){
    			cnames[i++] = it.next();
    		}
    	}
    	
    	return cnames;
    }

    
    /**
     * True when ModTagcard holds at least one row for cid whose operation is not 2.
     */
    public boolean queryTagByCard(String cid){
    	boolean tagCard = false;
		SQLiteDatabase db = getWritableDatabase();
		String sql="select tagid from ModTagcard where cid = ? and operation != 2;";
		Cursor query = db.rawQuery(sql, new String[]{String.valueOf(cid)});
		if(query.moveToNext()){
			tagCard = true;
		}
		query.close();
    	return tagCard;
    }
    
	/**
	 * Errors are caught and only an empty message is logged; callers get no failure signal.
	 */
	public void execSQL(String sql) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Throwable e) {
			LogUtil.print("");
		}
	}

	public void execSQL(String sql, Object[] objs) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql, objs);
		} catch (Throwable e) {
			LogUtil.print("");
		}
	}
	/**
	 * A NULL blob column adds nothing to the item.
	 */
	private void addBlobtoDataitem(DataItemDetail item, byte[] itemBlob) {
		if(itemBlob != null){
			item.append(DataItemDetail.fromBytes(itemBlob));
		}
	}

	/**
	 * Returns false when the database cannot be opened; pair each successful call with commit.
	 */
	public boolean begin() {
		try {
			getWritableDatabase().beginTransaction();
			return true;
		} catch (Throwable e) {
			LogUtil.print(e);
		}
		return false;
	}
	
	/**
	 * Always marks the transaction successful before ending it, so this pair never rolls back.
	 */
	public boolean commit() {
		try {
			SQLiteDatabase database = getWritableDatabase();
			database.setTransactionSuccessful();
			database.endTransaction();
			return true;
		} catch (Throwable e) {
			LogUtil.print(e);
		}
		return false;
	}

	public void SafeCloseCursor(Cursor cursor) {
		try {
			if (cursor != null){
				cursor.close();
			}
		} catch (Throwable e) {
			LogUtil.print(e);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		if ( !is_checked ) {
			LogBase.d(getClass(), "检查表的完整性");
			
			for ( ChildTable a_child : m_tables ) {
				
				String sql = null;
				
				String[] temp_strs = new String[]{"table", a_child.table_name};
				
				// Looks up this table's row in sqlite_master.
				Cursor a_cursor = db.query("sqlite_master", (String[])null, "type=? and name=?", temp_strs, (String)null, (String)null, (String)null);
				if ( a_cursor.moveToNext() ) {
					// Index 4 is the sql column when the default column order holds; otherwise it
					// is found by name.
					if ( "sql".equals(a_cursor.getColumnName(4)) ) {
						sql = a_cursor.getString(4);
					} else {
						sql = a_cursor.getString(a_cursor.getColumnIndex("sql"));
					}
					
				}
				a_cursor.close();
				
				// For an existing table, ChildUtil compares the stored CREATE text with the
				// description and returns ALTER statements or null; a missing table is created.
				if ( sql != null ) {
					
					String[] alters = ChildUtil.buildOrderAlter(sql, a_child);
					if ( alters != null ) {
						for ( String alt : alters ) {
							db.execSQL(alt);
						}
					}
					
				} else {
					
					String create = ChildUtil.buildOrderCreate(a_child);					
					db.execSQL(create);
				}
			}
		}
	}
	
	/**
	 * Opening the database first ensures the file exists and supplies its path for the copy.
	 */
	public void extra_copy(File file) {
		
		SQLiteDatabase a_db = getWritableDatabase();
		String path = a_db.getPath();
		File source = new File(path);
		ChildUtil.copy_file(source, file);
	}
	
	/**
	 * Closes the helper before deleting so no open connection holds the file; a later open
	 * recreates it and runs onCreate.
	 */
	public void extra_delete() {
		
		SQLiteDatabase a_db = getWritableDatabase();
		final String path = a_db.getPath();
		
		close();
		
		new File(path).delete();
	}
	
	public ChildTable[] extra_getTables() {
		return m_tables;
	}
	/**
	 * Same as begin, but exceptions propagate to the caller.
	 */
	public void beginTransaction() {
		SQLiteDatabase a_db = getWritableDatabase();
		a_db.beginTransaction();
	}
	/**
	 * Same as commit, but exceptions propagate, and it always commits.
	 */
	public void endTransaction() {
		SQLiteDatabase a_db = getWritableDatabase();
		a_db.setTransactionSuccessful();
		a_db.endTransaction();
	}
	
	/**
	 * Deletes the rows matched by the WHERE clause ChildUtil builds from obj. A null clause or an
	 * unregistered class deletes nothing.
	 */
	public void delete(Object obj) {
		
		Class<?> temp_class = obj.getClass();
		
		int index = ChildUtil.indexOfTable(temp_class, m_tables);
		if ( index == -1 ) {
			return;
		}
		
		ChildWhere a_where = ChildUtil.buildChildWhere(obj, m_tables[index]);
		if ( a_where == null ) {
			return;
		}
		
		SQLiteDatabase a_db = getWritableDatabase();
		int re = a_db.delete(m_tables[index].table_name, a_where.whereClause, a_where.whereArgs);
		
		LogBase.d(getClass(), "删除数量:"+re);
	}
	/**
	 * Returns the deleted row count, or 0 for an unregistered class.
	 */
	public <T> int deleteSql(Class<T> class1, String where, String[] whereArgs) {
		int re = 0;
		int index = ChildUtil.indexOfTable(class1, m_tables);
		if ( index != -1 ) {
			SQLiteDatabase a_db = getWritableDatabase();
			re = a_db.delete(m_tables[index].table_name, where, whereArgs);
		}
		return re;
	}
	
	/**
	 * Drops and recreates the table, which empties it and resets its schema to the description.
	 */
	public <T> void deleteOneTable(Class<T> class1) {
		int index = ChildUtil.indexOfTable(class1, m_tables);
		if ( index != -1 ) {
			SQLiteDatabase a_db = getWritableDatabase();
			LogBase.d(getClass(), "删除表:"+m_tables[index].table_name);
			String sql = ChildUtil.buildOrderDrop(m_tables[index]);
			LogBase.d(getClass(), sql);
			a_db.execSQL(sql);
			LogBase.d(getClass(), "创建表:"+m_tables[index].table_name);
			sql = ChildUtil.buildOrderCreate(m_tables[index]);
			LogBase.d(getClass(), sql);
			a_db.execSQL(sql);
		}
	}
	/**
	 * All drops run before any create.
	 */
	public void deleteAllTable() {
		SQLiteDatabase a_db = getWritableDatabase();
		
		LogBase.d(getClass(), "删除"+m_tables.length+"个表");

		for ( ChildTable a_child : m_tables ) {
			String sql = ChildUtil.buildOrderDrop(a_child);
			LogBase.d(getClass(), sql);
			a_db.execSQL(sql);
		}
		
		LogBase.d(getClass(), "创建"+m_tables.length+"个表");
		
		for ( ChildTable a_child : m_tables ) {
			String sql = ChildUtil.buildOrderCreate(a_child);
			LogBase.d(getClass(), sql);
			a_db.execSQL(sql);
		}
	}
		
	/**
	 * Taken only by update; insert and update are also synchronized on this instance.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Fills obj from the first matching row and returns true. If nothing matches, obj is left
	 * unchanged and false is returned.
	 */
	public boolean get(Object obj) {
	
		Class<?> temp_class = obj.getClass();
		
		int index = ChildUtil.indexOfTable(temp_class, m_tables);
		if ( index == -1 ) {
			return false;
		}
		
		ChildWhere a_where = ChildUtil.buildChildWhere(obj, m_tables[index]);
		if ( a_where == null ) {
			return false;
		}
		
		boolean is_exist = false;
		
		String[] x = ChildUtil.buildColumns(m_tables[index]);
		SQLiteDatabase a_db = getWritableDatabase();
		Cursor a_cursor = a_db.query(m_tables[index].table_name, x, a_where.whereClause, a_where.whereArgs, (String)null, (String)null, (String)null);
		
		if ( a_cursor.moveToNext() ) {

			ChildUtil.buildFromeCursor(obj, m_tables[index], a_cursor);
			is_exist = true;
		}
		
		a_cursor.close();

		return is_exist;
	}
	
	/**
	 * Each row becomes a new instance of class1, so the class needs an accessible no-argument
	 * constructor.
	 */
	public <T> List<T> getSql(Class<T> class1, String where, String[] whereArgs) {

		ArrayList<T> list = new ArrayList<T>();
		
		
		int index = ChildUtil.indexOfTable(class1, m_tables);
		if ( index == -1 ) {
			LogBase.d(getClass(), "一共读取:" + list.size());
			return list;
		}
		
		String[] x = ChildUtil.buildColumns(m_tables[index]);
		SQLiteDatabase a_db = getWritableDatabase();
		Cursor a_cursor;
		int no = 0;
		// read in pages of 500 rows until a page comes back short
		while(list.size()==no){
			// SQLite's "offset,count" form of LIMIT.
			String limit = no + "," + 500;
			no += 500;
			a_cursor = a_db.query(m_tables[index].table_name, x, where, whereArgs, null, null, null, limit);
			
			while ( a_cursor.moveToNext() ) {
	
				T t = null;
				try {
					t = class1.newInstance();
					ChildUtil.buildFromeCursor(t, m_tables[index], a_cursor);
					list.add(t);
				} catch (IllegalAccessException e) {
					LogBase.d(getClass(), "sql查询"+e);
				} catch (InstantiationException e) {
					LogBase.d(getClass(), "sql查询"+e);
				}
				
				
			}
			
			a_cursor.close();
		}
		
		
		LogBase.d(getClass(), "一共读取:" + list.size());
		
		
		return list;
	}

    /**
     * Same paging as the overload above, with orderBy passed to each page query.
     */
    public <T> List<T> getSql(Class<T> class1, String where, String[] whereArgs, String orderBy) {

        ArrayList<T> list = new ArrayList<T>();


        int index = ChildUtil.indexOfTable(class1, m_tables);
        if ( index == -1 ) {
            LogBase.d(getClass(), "一共读取:" + list.size());
            return list;
        }

        String[] x = ChildUtil.buildColumns(m_tables[index]);
        SQLiteDatabase a_db = getWritableDatabase();
        Cursor a_cursor;
        int no = 0;
        while(list.size()==no){
            String limit = no + "," + 500;
            no += 500;
            a_cursor = a_db.query(m_tables[index].table_name, x, where, whereArgs, null, null, orderBy, limit);

            while ( a_cursor.moveToNext() ) {

                T t = null;
                try {
                    t = class1.newInstance();
                    ChildUtil.buildFromeCursor(t, m_tables[index], a_cursor);
                    list.add(t);
                } catch (IllegalAccessException e) {
                    LogBase.d(getClass(), "sql查询"+e);
                } catch (InstantiationException e) {
                    LogBase.d(getClass(), "sql查询"+e);
                }


            }

            a_cursor.close();
        }


        LogBase.d(getClass(), "一共读取:" + list.size());


        return list;
    }
	/**
	 * class1 only selects the table. Each row is mapped to a ModCompany from the columns coname
	 * and sum, so the selected columns must supply both names.
	 */
	public <T> List<ModCompany> getSqlBy(Class<T> class1, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy, int count){

        ArrayList<ModCompany> list = new ArrayList<ModCompany>();


        int index = ChildUtil.indexOfTable(class1, m_tables);
        if ( index == -1 ) {
            return list;
        }

        String[] x;
        // A null or empty columns array falls back to every column of the table.
        if(columns!=null&&columns.length!=0) {
            x = columns;
        }else{
            x = ChildUtil.buildColumns(m_tables[index]);
        }
        SQLiteDatabase a_db = getWritableDatabase();
        Cursor a_cursor;
        int no = 0;
        while(list.size()==no){
            String limit = no + "," + 500;
            no += 500;
            a_cursor = a_db.query(m_tables[index].table_name, x, where, whereArgs, groupBy, having, orderBy, limit);

            while ( a_cursor.moveToNext() ) {

                ModCompany mcom = new ModCompany();
                mcom.coname = a_cursor.getString(a_cursor.getColumnIndex("coname"));
                mcom.num = a_cursor.getInt(a_cursor.getColumnIndex("sum"));
                list.add(mcom);
            }

            a_cursor.close();
        }


        return list;
    }

	/**
	 * Constraint violations from insertOrThrow are caught and printed; nothing is returned to the
	 * caller.
	 */
	public synchronized void insert(Object obj) {
		
		Class<?> temp_class = obj.getClass();	
		int index = ChildUtil.indexOfTable(temp_class, m_tables);
		if ( index == -1 ) {
			return;
		}
		
		ContentValues a_values = new ContentValues();
		ChildUtil.buildContentValues(obj, m_tables[index], a_values);
		
		SQLiteDatabase a_db = getWritableDatabase();
		try {
			long re = a_db.insertOrThrow(m_tables[index].table_name, (String)null, a_values);
			LogBase.d(getClass(), "插入索引:" + re);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes all of obj's column values to the rows matched by the WHERE clause built from obj. A
	 * null clause or an unregistered class updates nothing.
	 */
	public synchronized void update(Object obj) {
		
		Class<?> temp_class = obj.getClass();	
		int index = ChildUtil.indexOfTable(temp_class, m_tables);
		if ( index == -1 ) {
			return;
		}
		ChildWhere a_where = ChildUtil.buildChildWhere(obj, m_tables[index]);
		if ( a_where == null ) {
			return;
		}
		
		ContentValues a_values = new ContentValues();
		ChildUtil.buildContentValues(obj, m_tables[index], a_values);
		
		lock.writeLock().lock();
		try {
			SQLiteDatabase a_db = getWritableDatabase();
			int re = a_db.update(m_tables[index].table_name, a_values, a_where.whereClause, a_where.whereArgs);
			LogBase.d(getClass(), "更新数量:" + re);
		} finally {
			lock.writeLock().unlock();
		}
	}
}
