/*
 * Maps Customer objects to the CUSTOMER table through greenDAO, using one fixed column order in
 * four places: the Properties list, the CREATE TABLE text, bindValues and readEntity. Eight TEXT
 * columns follow _id, from USER_ID through OPEN_IM_UID. Writing goes through bindValues, reading
 * through readKey and readEntity, and an insert ends in updateKeyAfterInsert, which stores the new
 * row id back on the object.
 */
package com.prirenix.it.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.prirenix.it.app.bean.Customer;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUSTOMER".
 */
public class CustomerDao extends AbstractDao<Customer, Long> {

    public static final String TABLENAME = "CUSTOMER";

    /**
     * Properties of entity Customer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals double as cursor offsets and sit one below bind indexes, e.g. Nickname 5 is
         * read at offset + 5 and bound at 6; a new column must match in all four places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Belong = new Property(2, String.class, "belong", false, "BELONG");
        public final static Property Alpha = new Property(3, String.class, "alpha", false, "ALPHA");
        public final static Property AllAlpha = new Property(4, String.class, "allAlpha", false, "ALL_ALPHA");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Headimgurl = new Property(6, String.class, "headimgurl", false, "HEADIMGURL");
        public final static Property Sex = new Property(7, String.class, "sex", false, "SEX");
        public final static Property OpenImUid = new Property(8, String.class, "openImUid", false, "OPEN_IM_UID");
    };

    public CustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call leaves an existing table alone; with false it throws if
        // CUSTOMER exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"BELONG\" TEXT," + // 2: belong
                "\"ALPHA\" TEXT," + // 3: alpha
                "\"ALL_ALPHA\" TEXT," + // 4: allAlpha
                "\"NICKNAME\" TEXT," + // 5: nickname
                "\"HEADIMGURL\" TEXT," + // 6: headimgurl
                "\"SEX\" TEXT," + // 7: sex
                "\"OPEN_IM_UID\" TEXT);"); // 8: openImUid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Customer entity) {
        // Clears earlier bindings first, so any null field below is written as NULL rather than a
        // leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String belong = entity.getBelong();
        if (belong != null) {
            stmt.bindString(3, belong);
        }

        String alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindString(4, alpha);
        }

        String allAlpha = entity.getAllAlpha();
        if (allAlpha != null) {
            stmt.bindString(5, allAlpha);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }

        String headimgurl = entity.getHeadimgurl();
        if (headimgurl != null) {
            stmt.bindString(7, headimgurl);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(8, sex);
        }

        String openImUid = entity.getOpenImUid();
        if (openImUid != null) {
            // Last parameter, 9, matches OPEN_IM_UID at column 8.
            stmt.bindString(9, openImUid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0; a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Customer readEntity(Cursor cursor, int offset) {
        // Fills the new object through the three-argument readEntity so both read paths share one
        // column mapping.
        Customer entity = new Customer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Customer entity, int offset) {
        // isNull is checked first because getLong returns a primitive long and cannot give null
        // for a NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBelong(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlpha(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAllAlpha(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadimgurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOpenImUid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Customer entity, long rowId) {
        // E.g. inserting a Customer with a null id into an empty table makes SQLite assign 1,
        // which is copied onto the object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Customer entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() calls for these entities.
        return true;
    }
}
