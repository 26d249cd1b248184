/*
 * Stores User records in the USER SQLite table via greenDAO's AbstractDao and adds one lookup,
 * getLoginedUser, that picks the row marked as logged in. The 23 fields keep one order everywhere:
 * Properties ordinals 0 to 22, the CREATE TABLE columns, bind indexes 1 to 23 in bindValues and
 * cursor offsets 0 to 22 in readEntity, so inserting, moving or removing a field means changing
 * all four in step. Every field but the key is TEXT, flags and dates included, so queries compare
 * them as strings. SQLite assigns _id to a user inserted without one, and updateKeyAfterInsert
 * puts it back on the object.
 */
package com.prirenix.it.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.prirenix.it.app.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The local _id is separate from USER_ID; USER_ID is plain TEXT with no unique constraint,
         * so the same userId can appear in more than one row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property UserToken = new Property(4, String.class, "userToken", false, "USER_TOKEN");
        /**
         * IsLogin is text, and getLoginedUser matches only the exact string "true", so a row
         * holding "TRUE" or "1" is not found.
         */
        public final static Property IsLogin = new Property(5, String.class, "isLogin", false, "IS_LOGIN");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Face = new Property(7, String.class, "face", false, "FACE");
        public final static Property IdCard = new Property(8, String.class, "idCard", false, "ID_CARD");
        public final static Property Gender = new Property(9, String.class, "gender", false, "GENDER");
        public final static Property Credential = new Property(10, String.class, "credential", false, "CREDENTIAL");
        public final static Property CredentialStatus = new Property(11, String.class, "credentialStatus", false, "CREDENTIAL_STATUS");
        public final static Property PractisingCertificate = new Property(12, String.class, "practisingCertificate", false, "PRACTISING_CERTIFICATE");
        public final static Property PractisingCertificateStatus = new Property(13, String.class, "practisingCertificateStatus", false, "PRACTISING_CERTIFICATE_STATUS");
        public final static Property Indate = new Property(14, String.class, "indate", false, "INDATE");
        public final static Property PractisingCategory = new Property(15, String.class, "practisingCategory", false, "PRACTISING_CATEGORY");
        public final static Property PractisingAreas = new Property(16, String.class, "practisingAreas", false, "PRACTISING_AREAS");
        public final static Property Company = new Property(17, String.class, "company", false, "COMPANY");
        public final static Property CompanyFullName = new Property(18, String.class, "companyFullName", false, "COMPANY_FULL_NAME");
        public final static Property BranchCompanyName = new Property(19, String.class, "branchCompanyName", false, "BRANCH_COMPANY_NAME");
        public final static Property LastUpdateTime = new Property(20, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property InfoState = new Property(21, String.class, "infoState", false, "INFO_STATE");
        /**
         * COMPANY_ID is the last field; a new field appended after it would take ordinal 23, the
         * column after COMPANY_ID, bind index 24 and cursor offset 23.
         */
        public final static Property CompanyId = new Property(22, String.class, "companyId", false, "COMPANY_ID");
    };

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true makes this safe to call on each start, since an existing table and its rows are
        // left as they are; false makes execSQL throw if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is an alias of SQLite's rowid, so an insert without an id gets
        // the next number.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"MOBILE\" TEXT," + // 2: mobile
                "\"PASSWORD\" TEXT," + // 3: password
                "\"USER_TOKEN\" TEXT," + // 4: userToken
                "\"IS_LOGIN\" TEXT," + // 5: isLogin
                "\"NAME\" TEXT," + // 6: name
                "\"FACE\" TEXT," + // 7: face
                "\"ID_CARD\" TEXT," + // 8: idCard
                "\"GENDER\" TEXT," + // 9: gender
                "\"CREDENTIAL\" TEXT," + // 10: credential
                "\"CREDENTIAL_STATUS\" TEXT," + // 11: credentialStatus
                "\"PRACTISING_CERTIFICATE\" TEXT," + // 12: practisingCertificate
                "\"PRACTISING_CERTIFICATE_STATUS\" TEXT," + // 13: practisingCertificateStatus
                "\"INDATE\" TEXT," + // 14: indate
                "\"PRACTISING_CATEGORY\" TEXT," + // 15: practisingCategory
                "\"PRACTISING_AREAS\" TEXT," + // 16: practisingAreas
                "\"COMPANY\" TEXT," + // 17: company
                "\"COMPANY_FULL_NAME\" TEXT," + // 18: companyFullName
                "\"BRANCH_COMPANY_NAME\" TEXT," + // 19: branchCompanyName
                "\"LAST_UPDATE_TIME\" TEXT," + // 20: lastUpdateTime
                "\"INFO_STATE\" TEXT," + // 21: infoState
                "\"COMPANY_ID\" TEXT);"); // 22: companyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement can be reused for several users, so previous values are cleared; otherwise
        // a null field here would keep the last user's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the ordinal: id (ordinal 0) at 1, userId
            // (ordinal 1) at 2.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }

        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(5, userToken);
        }

        String isLogin = entity.getIsLogin();
        if (isLogin != null) {
            // Whatever string the entity holds is stored; only the value "true" is recognised by
            // getLoginedUser.
            stmt.bindString(6, isLogin);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(8, face);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(9, idCard);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }

        String credential = entity.getCredential();
        if (credential != null) {
            stmt.bindString(11, credential);
        }

        String credentialStatus = entity.getCredentialStatus();
        if (credentialStatus != null) {
            stmt.bindString(12, credentialStatus);
        }

        String practisingCertificate = entity.getPractisingCertificate();
        if (practisingCertificate != null) {
            stmt.bindString(13, practisingCertificate);
        }

        String practisingCertificateStatus = entity.getPractisingCertificateStatus();
        if (practisingCertificateStatus != null) {
            stmt.bindString(14, practisingCertificateStatus);
        }

        String indate = entity.getIndate();
        if (indate != null) {
            stmt.bindString(15, indate);
        }

        String practisingCategory = entity.getPractisingCategory();
        if (practisingCategory != null) {
            stmt.bindString(16, practisingCategory);
        }

        String practisingAreas = entity.getPractisingAreas();
        if (practisingAreas != null) {
            stmt.bindString(17, practisingAreas);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(18, company);
        }

        String companyFullName = entity.getCompanyFullName();
        if (companyFullName != null) {
            stmt.bindString(19, companyFullName);
        }

        String branchCompanyName = entity.getBranchCompanyName();
        if (branchCompanyName != null) {
            stmt.bindString(20, branchCompanyName);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(21, lastUpdateTime);
        }

        String infoState = entity.getInfoState();
        if (infoState != null) {
            stmt.bindString(22, infoState);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            // The last bind index, 23, is CompanyId's ordinal 22 plus one and must match the 23
            // columns of the statement.
            stmt.bindString(23, companyId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first of this entity's columns, which is the given offset; 0 for a
        // plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each field is read at offset + ordinal, and a NULL column becomes a null field instead
        // of a value that getLong or getString would produce.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsLogin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIdCard(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGender(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCredential(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCredentialStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPractisingCertificate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPractisingCertificateStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIndate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPractisingCategory(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPractisingAreas(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCompany(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCompanyFullName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBranchCompanyName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLastUpdateTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInfoState(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // The last column is offset + 22; in a join where the User columns start at index 5,
        // companyId is read from column 27.
        entity.setCompanyId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity so later updates or deletes target the
        // row just inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of an exception.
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

    /**
     * 当前登录的用户: isLogin 为 "true" 的一行 (登录/注册时写入, 退出登录时 deleteAll)。
     *
     * @return 未登录时为 null
     */
    public User getLoginedUser() {
        // The filter becomes WHERE IS_LOGIN = 'true'. Because limit(1) lets unique() see at most
        // one row, several rows marked logged in do not make it throw; it returns one of them, and
        // with no orderBy SQLite decides which. With no matching row the result is null.
        return queryBuilder().where(Properties.IsLogin.eq("true")).limit(1).unique();
    }
}
