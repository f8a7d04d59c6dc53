/*
 * Opens the app's SQLite database at schema version 2 through GaoSQLiteBase, which receives the
 * table list. On upgrade the base class runs first. Then, when the version has risen, loadOnce is
 * set on the shared settings object and that object is saved.
 */
package cn.meldetro.ctrl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.gaoSqlite.ChildTable;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

public class LocalDBSQLiteOpenHelper extends GaoSQLiteBase {

    private static final int DATABASE_VERSION = 2;

    private MCApplication mContext;

    public LocalDBSQLiteOpenHelper(Context context, String name, ChildTable[] myDatabaseTables) {

        super(context, name, myDatabaseTables, DATABASE_VERSION);
        // The context must be the MCApplication instance; any other Context fails this cast.
        this.mContext = (MCApplication) context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        super.onUpgrade(db, oldVersion, newVersion);
        if (newVersion > oldVersion) {
            XmlHolder.getOther().loadOnce = true;
            PreferencesManager.putEx(mContext, XmlHolder.getOther());
        }
    }
}
