/*
 * Persists Updatelog objects in the UPDATELOG SQLite table through greenDAO's AbstractDao, with
 * every column except the key stored as TEXT, time and size included. Properties, the CREATE TABLE
 * column list, the bind indexes in bindValues and the cursor offsets in readEntity all follow one
 * order (id, version, time, description, url, size), so a change to one must be repeated in the
 * other three. An insert without an id gets one from SQLite, and updateKeyAfterInsert writes it
 * back onto the object.
 */
package com.prirenix.it.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.prirenix.it.app.bean.Updatelog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UPDATELOG".
 */
public class UpdatelogDao extends AbstractDao<Updatelog, Long> {

    public static final String TABLENAME = "UPDATELOG";

    /**
     * Properties of entity Updatelog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        /**
         * Size is a String, so SQL comparisons or ORDER BY on it work on text: "9" sorts after
         * "10".
         */
        public final static Property Size = new Property(5, String.class, "size", false, "SIZE");
    };

    public UpdatelogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets this run on every start without touching an existing table; false
        // makes execSQL throw when the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The INTEGER PRIMARY KEY _id is SQLite's rowid, filled in automatically when no id is
        // bound.
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATELOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION\" TEXT," + // 1: version
                "\"TIME\" TEXT," + // 2: time
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"URL\" TEXT," + // 4: url
                "\"SIZE\" TEXT);"); // 5: size
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing; true turns that case into
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATELOG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Updatelog entity) {
        // Clears values left from the last entity bound to this reused statement, so null fields
        // below end up as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String version = entity.getVersion();
        if (version != null) {
            // Bind index is ordinal + 1: version (ordinal 1) binds at 2, and size (ordinal 5) at
            // 6.
            stmt.bindString(2, version);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(6, size);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at the given offset, which is 0
        // unless the cursor comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Updatelog readEntity(Cursor cursor, int offset) {
        Updatelog entity = new Updatelog();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Updatelog entity, int offset) {
        // Column offset + ordinal feeds each setter; NULL columns become null fields rather than
        // empty strings.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Updatelog entity, long rowId) {
        // Puts the rowid SQLite assigned on insert into the entity so later updates and deletes
        // target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Updatelog entity) {
        // Returns null for a null entity rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
