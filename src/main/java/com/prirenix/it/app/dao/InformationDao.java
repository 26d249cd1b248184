/*
 * Maps Information objects to the INFORMATION table through greenDAO. Seven columns, _id then six
 * TEXT columns from TITLE to CLICK_JUMP_URL, keep one order across Properties, the CREATE TABLE
 * text, bindValues and readEntity. bindValues fills a statement for insert or update, readKey and
 * readEntity rebuild objects from a cursor, and updateKeyAfterInsert stores the new row id on the
 * object.
 */
package com.prirenix.it.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.prirenix.it.app.bean.Information;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "INFORMATION".
 */
public class InformationDao extends AbstractDao<Information, Long> {

    public static final String TABLENAME = "INFORMATION";

    /**
     * Properties of entity Information.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has true, marking _id as the primary key; the others are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * Views is stored as TEXT, so ordering by this column sorts as text, e.g. "9" after "10".
         */
        public final static Property Views = new Property(2, String.class, "views", false, "VIEWS");
        public final static Property PublishDate = new Property(3, String.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property PublishDateRemark = new Property(4, String.class, "publishDateRemark", false, "PUBLISH_DATE_REMARK");
        public final static Property TitleImage = new Property(5, String.class, "titleImage", false, "TITLE_IMAGE");
        public final static Property ClickJumpUrl = new Property(6, String.class, "clickJumpUrl", false, "CLICK_JUMP_URL");
    };

    public InformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint when ifNotExists is false makes the statement throw if INFORMATION
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFORMATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"VIEWS\" TEXT," + // 2: views
                "\"PUBLISH_DATE\" TEXT," + // 3: publishDate
                "\"PUBLISH_DATE_REMARK\" TEXT," + // 4: publishDateRemark
                "\"TITLE_IMAGE\" TEXT," + // 5: titleImage
                "\"CLICK_JUMP_URL\" TEXT);"); // 6: clickJumpUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFORMATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Information entity) {
        // Parameters stay NULL unless bound below, so a null title, for instance, is written as
        // NULL in column TITLE.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String views = entity.getViews();
        if (views != null) {
            stmt.bindString(3, views);
        }

        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(4, publishDate);
        }

        String publishDateRemark = entity.getPublishDateRemark();
        if (publishDateRemark != null) {
            stmt.bindString(5, publishDateRemark);
        }

        String titleImage = entity.getTitleImage();
        if (titleImage != null) {
            stmt.bindString(6, titleImage);
        }

        String clickJumpUrl = entity.getClickJumpUrl();
        if (clickJumpUrl != null) {
            // Binds at 7 for CLICK_JUMP_URL, column 6: bind indexes start at 1, cursor offsets at
            // 0.
            stmt.bindString(7, clickJumpUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Uses offset + 0 so the key is found even when these columns start later in a joined
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Information readEntity(Cursor cursor, int offset) {
        // Builds an empty object and fills it through the overload below, so one method owns the
        // column mapping.
        Information entity = new Information();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Information entity, int offset) {
        // Each column is null-checked first, so a NULL _id reads as null rather than a long value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setViews(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublishDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishDateRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitleImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClickJumpUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Information entity, long rowId) {
        // rowId equals _id here because an INTEGER PRIMARY KEY column is SQLite's row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Information entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows of this type.
        return true;
    }
}
