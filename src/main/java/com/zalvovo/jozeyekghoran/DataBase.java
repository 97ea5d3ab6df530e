package com.zalvovo.jozeyekghoran;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The verses, in table tbl_content: column 0 the sura id, 1 the verse text, 2 its Persian
 * meaning. onCreate fills it from assets/quran.sql, one statement a line.
 */
public class DataBase extends SQLiteOpenHelper {

    private final Context context;
    private SQLiteDatabase database;

    public DataBase(Context context) {
        super(context, "quran.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("quran.sql"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    db.execSQL(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getReadableDatabase();
    }

    /** The number of verses of sura id. */
    public int Sura_count(String table, String id) {
        return (int) DatabaseUtils.queryNumEntries(database, table, "sura = ?", new String[]{id});
    }

    /** The given column of the row-th verse (from 0, in verse order) of sura id. */
    public String Ayeh_display(String table, int row, String id, int column) {
        Cursor c = database.rawQuery("SELECT * FROM " + table
                + " WHERE sura = ? ORDER BY rowid LIMIT 1 OFFSET ?", new String[]{id, String.valueOf(row)});
        try {
            c.moveToFirst();
            return c.getString(column);
        } finally {
            c.close();
        }
    }

    public String persian_display(String table, int row, String id, int column) {
        return Ayeh_display(table, row, id, column);
    }
}
