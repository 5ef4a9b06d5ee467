package com.cmcc.androbot_phone.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the app database. A new schema version keeps the rows: each table of daoClasses is
 * rebuilt and the columns it still has are copied over.
 */
public class GreenOpenHelper extends DatabaseOpenHelper {

    private final Class<? extends AbstractDao<?, ?>>[] daoClasses;

    public GreenOpenHelper(Context context, String name, int version,
                           Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        super(context, name, version);
        this.daoClasses = daoClasses;
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        List<DaoConfig> configs = new ArrayList<>();
        List<List<String>> oldColumns = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            List<String> columns = columnsOf(db, config.tablename);
            if (!columns.isEmpty()) {
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + "_TEMP\"");
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + "_TEMP\"");
            }
            configs.add(config);
            oldColumns.add(columns);
        }
        DaoMaster.createAllTables(db, false);
        for (int i = 0; i < configs.size(); i++) {
            DaoConfig config = configs.get(i);
            if (oldColumns.get(i).isEmpty()) {
                continue;
            }
            List<String> into = new ArrayList<>();
            List<String> from = new ArrayList<>();
            for (Property property : config.properties) {
                String column = "\"" + property.columnName + "\"";
                if (oldColumns.get(i).contains(property.columnName)) {
                    into.add(column);
                    from.add(column);
                } else if (property.type.isPrimitive()) {
                    // A new primitive column is NOT NULL, so old rows get 0 (false).
                    into.add(column);
                    from.add("0");
                }
            }
            if (!into.isEmpty()) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + TextUtils.join(",", into) + ") SELECT "
                        + TextUtils.join(",", from) + " FROM \"" + config.tablename + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + config.tablename + "_TEMP\"");
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
