/*
 * Maps Messagerecord objects to rows of the MESSAGERECORD SQLite table for greenDAO's AbstractDao,
 * which calls these hooks when it saves, loads or refreshes entities. Properties fixes each
 * field's column position and name, createTable lays the columns out in that same order,
 * bindValues writes fields into an insert or update statement, and readEntity reads them back from
 * a cursor. All four must stay in step, so adding or moving a field means changing the ordinal,
 * the CREATE TABLE order, the bind index and the cursor offset together. An entity inserted
 * without an id gets one from SQLite, which updateKeyAfterInsert copies back.
 */
package com.prirenix.it.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.prirenix.it.app.bean.Messagerecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGERECORD".
 */
public class MessagerecordDao extends AbstractDao<Messagerecord, Long> {

    /**
     * The same name also appears as a quoted literal in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "MESSAGERECORD";

    /**
     * Properties of entity Messagerecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in CREATE TABLE and in the cursor. The key
         * maps to "_id", the column name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Createtime = new Property(5, String.class, "createtime", false, "CREATETIME");
        public final static Property Topath = new Property(6, String.class, "topath", false, "TOPATH");
        public final static Property Isread = new Property(7, Integer.class, "isread", false, "ISREAD");
    };

    public MessagerecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call can run on every start and leaves an existing table and
        // its rows alone; with false, execSQL throws if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the key an alias of SQLite's rowid, so an insert with no
        // id bound gets the next row number.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGERECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"TITLE\" TEXT," + // 2: title
                "\"COVER\" TEXT," + // 3: cover
                "\"CONTENT\" TEXT," + // 4: content
                "\"CREATETIME\" TEXT," + // 5: createtime
                "\"TOPATH\" TEXT," + // 6: topath
                "\"ISREAD\" INTEGER);"); // 7: isread
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGERECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Messagerecord entity) {
        // A prepared statement can be reused for several entities, so old values are cleared
        // first; without this, a null field would keep the previous entity's value instead of
        // going in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the Property ordinal: id (ordinal 0) binds at
            // 1 and isread (ordinal 7) at 8.
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long for bindLong and read back with getInt in readEntity.
            stmt.bindLong(2, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(6, createtime);
        }

        String topath = entity.getTopath();
        if (topath != null) {
            stmt.bindString(7, topath);
        }

        Integer isread = entity.getIsread();
        if (isread != null) {
            stmt.bindLong(8, isread);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column: 0 for a plain query, larger
        // when these columns follow another table's in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Messagerecord readEntity(Cursor cursor, int offset) {
        Messagerecord entity = new Messagerecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Messagerecord entity, int offset) {
        // Each field is read at offset + ordinal; the isNull check keeps SQL NULL as Java null
        // instead of letting getLong or getInt return a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatetime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsread(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(Messagerecord entity, long rowId) {
        // rowId is the row number SQLite assigned; storing it on the entity lets a later update or
        // delete find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Messagerecord entity) {
        // A null entity gives a null key instead of an exception.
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
