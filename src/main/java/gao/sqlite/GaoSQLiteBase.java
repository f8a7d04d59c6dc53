/*
 * Maps an array of ChildTable descriptors onto tables of one SQLite database through
 * SQLiteOpenHelper. A fresh database gets every table created in onCreate. On an existing
 * database, onOpen reads each table's stored CREATE statement from sqlite_master and runs the
 * ALTER orders ChildUtil derives, or creates the table if it is absent. The data methods find the
 * descriptor for an object's class with ChildUtil.indexOfTable and do nothing when it returns -1.
 * SQL text, column lists, where clauses and row mapping all come from ChildUtil.
 */
package gao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GaoSQLiteBase extends SQLiteOpenHelper
{
	/**
	 * Set by onCreate so that the schema check in onOpen is skipped for a database whose tables
	 * were just built from the descriptors.
	 */
	private boolean is_checked;
	private ChildTable[] m_tables;
	
	/**
	 * Passed to the helper as the schema version; onUpgrade is empty, and differences between
	 * stored tables and descriptors are handled in onOpen.
	 */
	private final static int DATABASE_VERSION = 1;
	
	public GaoSQLiteBase(Context context,String database_name,ChildTable[] tables)
	{
		super(context,database_name,null,DATABASE_VERSION);
		m_tables=tables;
		is_checked=false;
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		is_checked=true;
		LogBase.d(getClass(),"创建"+m_tables.length+"个表");
		for(ChildTable one:m_tables)
		{
			String order=ChildUtil.buildOrderCreate(one);
			LogBase.d(getClass(),order);
			db.execSQL(order);
		}
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {

    }
    @Override
    public void onOpen(SQLiteDatabase db)
    {
    	super.onOpen(db);
    	if(!is_checked)
    	{
    		LogBase.d(getClass(),"检查表的完整性");
    		for(ChildTable one:m_tables)
    		{
    			String sql_str=null;
    			String[] where=new String[]{"table",one.table_name};
    			// Looks up the stored CREATE TABLE text for this table; no row means the table
    			// does not exist yet and is created below.
    			Cursor c=db.query("sqlite_master", null, "type=? and name=?", where, null, null, null);
    			if(c.moveToNext())
				{
					// sql is the fifth column of sqlite_master (type, name, tbl_name, rootpage,
					// sql), so index 4 is tried first and the name lookup is only a fallback.
					int sql_id=4;
					if(!"sql".equals(c.getColumnName(sql_id)))
					{
						sql_id=c.getColumnIndex("sql");
					}
					sql_str=c.getString(sql_id);
				}
    			c.close();
    			if(sql_str!=null)
    			{
    				// ChildUtil compares the stored definition with the descriptor; a null result
    				// means there are no statements to run.
    				String[] orders=ChildUtil.buildOrderAlter(sql_str, one);
        			if(orders!=null)
        			{
        				for(String order:orders)
        				{
        					db.execSQL(order);
        				}
        			}
    			}
    			else
    			{
    		    	String order=ChildUtil.buildOrderCreate(one);
    				db.execSQL(order);
    			}
    		}
    	}
    }
    
    /**额外的接口，查看底层**/
    //拷贝到某个位置
    public void extra_copy(File file_to)
    {
    	SQLiteDatabase db=this.getWritableDatabase();
    	String path=db.getPath();
    	ChildUtil.copy_file(new File(path), file_to);
    }
    
    //删除文件
    public void extra_delete()
    {
    	SQLiteDatabase db=this.getWritableDatabase();
    	String path=db.getPath();
    	// The helper is closed before the file is removed; a later getWritableDatabase call opens
    	// a new empty file, so onCreate builds every table again.
    	this.close();
    	new File(path).delete();    	
    }
    
    //得到所有的表
    public ChildTable[] extra_getTables()
    {
    	return m_tables;
    }
    
    /**开始事务**/
	public void beginTransaction()
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.beginTransaction();
	}
	//结束事务
	public void endTransaction()
	{
		SQLiteDatabase db=this.getWritableDatabase();
		// Always marks the transaction successful, so each call commits whatever ran since
		// beginTransaction; the two calls must be paired.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
    //删除
    public void delete(Object o)
    {
    	int index=ChildUtil.indexOfTable(o.getClass(), m_tables);
		if(index!=-1)
		{
			// Builds the row-identifying clause from the object; if it is null nothing is deleted.
			ChildWhere where=ChildUtil.buildChildWhere(o,m_tables[index]);
			if(where!=null)
			{
				SQLiteDatabase db=this.getWritableDatabase();
				int num=db.delete(m_tables[index].table_name,where.whereClause, where.whereArgs);
				LogBase.d(getClass(),"删除数量:"+num);
			}
		}
    }
    //通过sql删除制定的
    public<T> int deleteSql(Class<T> cls,String selection,String[] selectionArgs)
    {
    	int rt=0;
    	int index=ChildUtil.indexOfTable(cls, m_tables);
    	if(index!=-1)
    	{
    		SQLiteDatabase db=this.getWritableDatabase();
			rt=db.delete(m_tables[index].table_name,selection,selectionArgs);
    	}
    	return rt;
    }
    
    //删除一个表
    public <T> void deleteOneTable(Class<T> cls)
    {
    	int index=ChildUtil.indexOfTable(cls, m_tables);
		if(index!=-1)
		{
			SQLiteDatabase db=this.getWritableDatabase();
			LogBase.d(getClass(), "删除表:"+m_tables[index].table_name);				
			String order=ChildUtil.buildOrderDrop(m_tables[index]);
			LogBase.d(getClass(),order);
			// Dropping and then recreating from the descriptor empties the table and gives it the
			// descriptor's current column layout.
			db.execSQL(order);
			
			LogBase.d(getClass(), "创建表:"+m_tables[index].table_name);
			order=ChildUtil.buildOrderCreate(m_tables[index]);
			LogBase.d(getClass(),order);
			db.execSQL(order);
		}
    }
    //删除所有
    public void deleteAllTable()
    {
    	SQLiteDatabase db=this.getWritableDatabase();
    	LogBase.d(getClass(),"删除"+m_tables.length+"个表");
		for(ChildTable one:m_tables)
		{
			String order=ChildUtil.buildOrderDrop(one);
			LogBase.d(getClass(),order);
			db.execSQL(order);
		}
		LogBase.d(getClass(),"创建"+m_tables.length+"个表");
		for(ChildTable one:m_tables)
		{
			String order=ChildUtil.buildOrderCreate(one);
			LogBase.d(getClass(),order);
			db.execSQL(order);
		}
    }
    //得到一个
    public boolean get(Object o)
    {
    	boolean rt=false;
    	int index=ChildUtil.indexOfTable(o.getClass(), m_tables);
		if(index!=-1)
		{
			// Only the first matching row is read, into o itself; the result is true when a row
			// was found, false when the class is unknown, no clause can be built or nothing
			// matches.
			ChildWhere where=ChildUtil.buildChildWhere(o,m_tables[index]);
			if(where!=null)
			{
				String[] columns=ChildUtil.buildColumns(m_tables[index]);
				SQLiteDatabase db=this.getWritableDatabase();
    			Cursor c=db.query(m_tables[index].table_name,columns, where.whereClause, where.whereArgs, null, null,null);
    			if(c.moveToNext())
    			{
    				ChildUtil.buildFromeCursor(o, m_tables[index], c);
    				rt=true;
    			}
    			c.close();
			}
		}
    	return rt;
    }
    //查找
    public<T> List<T> getSql(Class<T> cls,String selection,String[] selectionArgs)
    {
    	List<T> rt=new ArrayList<T>();
    	int index=ChildUtil.indexOfTable(cls, m_tables);
    	if(index!=-1)
    	{
    		final int size=500;//一次查找的最大数量
    		int offset=0;//枚举
    		//开始查找
    		String[] columns=ChildUtil.buildColumns(m_tables[index]);
    		SQLiteDatabase db=this.getWritableDatabase();
    		// Pages through results 500 rows at a time, continuing only while every page so far
    		// was full. With 1200 matches, offsets 0 and 500 each return 500 rows (size equals
    		// offset 500, then 1000), offset 1000 returns 200, and 1200 differs from 1500, ending
    		// the loop. With no matches, one query runs.
    		while(rt.size()==offset)//当查找的数量等于此次偏移时说明还有
    		{
    			String limit=offset+","+size;
    			offset+=size;
    			Cursor c=db.query(m_tables[index].table_name, columns, selection, selectionArgs, null, null, null,limit);
    			while(c.moveToNext())
    			{
    				try
    				{
    					// cls needs an accessible no-argument constructor; otherwise the row is
    					// logged and skipped, which also leaves the count short and ends paging.
    					T o=cls.newInstance();
    		    		ChildUtil.buildFromeCursor(o,m_tables[index], c);//解析到位
    		    		rt.add(o);
    				}
    				catch (IllegalAccessException e)
    				{
    					LogBase.d(getClass(), "sql查询"+e);
    				}
    				catch (InstantiationException e)
    				{
    					LogBase.d(getClass(), "sql查询"+e);
    				}
    			}
    			c.close();
    		}
    	}
    	LogBase.d(getClass(), "一共读取:"+rt.size());
    	
    	return rt;
    }
    //插入
    public void insert(Object o)
	{
    	int index=ChildUtil.indexOfTable(o.getClass(), m_tables);
		if(index!=-1)
		{
			ContentValues cv=new ContentValues();
			ChildUtil.buildContentValues(o,m_tables[index],cv);
			SQLiteDatabase db=this.getWritableDatabase();
			// rid is the new row ID, or -1 if the insert failed; it is only logged.
			long rid=db.insert(m_tables[index].table_name, null, cv);
			LogBase.d(getClass(),"插入索引:"+rid);
		}
	}
	//更新
	public void update(Object o)
	{
		int index=ChildUtil.indexOfTable(o.getClass(), m_tables);
		if(index!=-1)
		{
			ChildWhere where=ChildUtil.buildChildWhere(o, m_tables[index]);
			if(where!=null)
			{
				ContentValues cv=new ContentValues();
				ChildUtil.buildContentValues(o, m_tables[index], cv);
				SQLiteDatabase db=this.getWritableDatabase();
				// Every mapped column is rewritten from the object in the rows matched by its
				// where clause.
				int num=db.update(m_tables[index].table_name, cv, where.whereClause,where.whereArgs);
				LogBase.d(getClass(),"更新数量:"+num);
			}
		}
	}
}
