/*
 * Maps LoginResult objects to a table whose primary key is the user id, with columns for a success
 * flag, status, ban reason, ban end time and the user. A UserConverter turns the user object into
 * a single text column on write and back into an object on read; the success flag is stored as 0
 * or 1. Bind methods fill insert and update statements from an entity, read methods rebuild it
 * from a cursor row, and the key methods work on the user id.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.login.LoginResult;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "LOGIN_RESULT".
 * The stored login, keyed by user id; the user is kept as JSON.
*/
public class LoginResultDao extends AbstractDao<LoginResult, Long> {

    public static final String TABLENAME = "LOGIN_RESULT";

    /**
     * Properties of entity LoginResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * UserId is the primary key property, and its column is USER_ID rather than _id as in the
         * other tables.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property Success = new Property(1, boolean.class, "success", false, "SUCCESS");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property BanReason = new Property(3, String.class, "banReason", false, "BAN_REASON");
        public final static Property BanEndTime = new Property(4, String.class, "banEndTime", false, "BAN_END_TIME");
        public final static Property User = new Property(5, String.class, "user", false, "USER");
    }

    /**
     * One converter per DAO, used by both bind methods and both read methods.
     */
    private final UserConverter userConverter = new UserConverter();

    public LoginResultDao(DaoConfig config) {
        super(config);
    }
    
    public LoginResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID INTEGER PRIMARY KEY without AUTOINCREMENT makes it the SQLite row id. A row
        // inserted with a null userId gets the next id after the largest in use, and a row
        // inserted with an existing userId conflicts with the stored row.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_RESULT\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"SUCCESS\" INTEGER NOT NULL," + // 1: success
                "\"STATUS\" TEXT," + // 2: status
                "\"BAN_REASON\" TEXT," + // 3: banReason
                "\"BAN_END_TIME\" TEXT," + // 4: banEndTime
                "\"USER\" TEXT);"); // 5: user
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginResult entity) {
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        // Booleans are stored as integers, with true binding 1 and false binding 0, so the NOT
        // NULL column always gets a value.
        stmt.bindLong(2, entity.getSuccess() ? 1L: 0L);
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        String banReason = entity.getBanReason();
        if (banReason != null) {
            stmt.bindString(4, banReason);
        }
 
        String banEndTime = entity.getBanEndTime();
        if (banEndTime != null) {
            stmt.bindString(5, banEndTime);
        }
 
        // The converter is only called for a non-null user; a null user leaves the USER column
        // NULL.
        User user = entity.getUser();
        if (user != null) {
            stmt.bindString(6, userConverter.convertToDatabaseValue(user));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginResult entity) {
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getSuccess() ? 1L: 0L);
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        String banReason = entity.getBanReason();
        if (banReason != null) {
            stmt.bindString(4, banReason);
        }
 
        String banEndTime = entity.getBanEndTime();
        if (banEndTime != null) {
            stmt.bindString(5, banEndTime);
        }
 
        User user = entity.getUser();
        if (user != null) {
            stmt.bindString(6, userConverter.convertToDatabaseValue(user));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 2 the key comes from column 2, and the other five columns follow at 3 to 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginResult readEntity(Cursor cursor, int offset) {
        // success is read as getShort != 0, so any non-zero value reads as true. The user column
        // goes to the converter only when it is not NULL, so a NULL column gives a null user.
        LoginResult entity = new LoginResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.getShort(offset + 1) != 0, // success
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // banReason
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // banEndTime
            cursor.isNull(offset + 5) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 5)) // user
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginResult entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSuccess(cursor.getShort(offset + 1) != 0);
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBanReason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBanEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Fills an existing entity in place, using the same conversions as the read above that
        // constructs a new entity.
        entity.setUser(cursor.isNull(offset + 5) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginResult entity, long rowId) {
        // Copies the row id into userId: when SQLite picked the key for a null userId, the entity
        // now holds it, and when userId was already set, the row id equals it.
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginResult entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginResult entity) {
        // Throws NullPointerException for a null entity.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
