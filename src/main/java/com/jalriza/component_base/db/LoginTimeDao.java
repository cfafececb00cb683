/*
 * Maps LoginTime objects to a table with an autoincrement id, an optional user id, a required time
 * and three required flags. Bind methods write an entity's values into a statement in column
 * order, storing each flag as 1 or 0. Read methods rebuild an entity from a cursor row starting at
 * a given offset, and the key methods expose the id that insert assigns.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.login.LoginTime;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "LOGIN_TIME".
 * One row per login of a user, with the one-off tips already shown for it.
*/
public class LoginTimeDao extends AbstractDao<LoginTime, Long> {

    public static final String TABLENAME = "LOGIN_TIME";

    /**
     * Properties of entity LoginTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UserId is a boxed Integer and may be null, while Time and the three flags are primitives
         * that always carry a value.
         */
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property IsShowed = new Property(3, boolean.class, "isShowed", false, "IS_SHOWED");
        public final static Property IsQuoteShowed = new Property(4, boolean.class, "isQuoteShowed", false, "IS_QUOTE_SHOWED");
        public final static Property IsTechnicalSupport = new Property(5, boolean.class, "isTechnicalSupport", false, "IS_TECHNICAL_SUPPORT");
    }

    public LoginTimeDao(DaoConfig config) {
        super(config);
    }
    
    public LoginTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides the key is unique, so any number of rows can be stored for the same
        // user and time.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"TIME\" INTEGER NOT NULL," + // 2: time
                "\"IS_SHOWED\" INTEGER NOT NULL," + // 3: isShowed
                "\"IS_QUOTE_SHOWED\" INTEGER NOT NULL," + // 4: isQuoteShowed
                "\"IS_TECHNICAL_SUPPORT\" INTEGER NOT NULL);"); // 5: isTechnicalSupport
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginTime entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is unboxed and widened to long for binding; a null user id leaves the
            // column NULL.
            stmt.bindLong(2, userId);
        }
 
        // Time is bound as given with no conversion, so the column keeps whatever long value the
        // entity holds.
        stmt.bindLong(3, entity.getTime());
        // Each flag becomes 1L for true or 0L for false; for example, a LoginTime with isShowed
        // true and isQuoteShowed false binds 1 at index 4 and 0 at index 5.
        stmt.bindLong(4, entity.getIsShowed() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsQuoteShowed() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsTechnicalSupport() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginTime entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getIsShowed() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsQuoteShowed() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsTechnicalSupport() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginTime readEntity(Cursor cursor, int offset) {
        // Flags are read back as getShort != 0, so any non-zero stored value is true. The user id
        // is read with getInt and is null only when the column is NULL.
        LoginTime entity = new LoginTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.getLong(offset + 2), // time
            cursor.getShort(offset + 3) != 0, // isShowed
            cursor.getShort(offset + 4) != 0, // isQuoteShowed
            cursor.getShort(offset + 5) != 0 // isTechnicalSupport
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginTime entity, int offset) {
        // Same mapping as above, but it writes into an existing entity, so the caller's object is
        // reused instead of a new one being created.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setIsShowed(cursor.getShort(offset + 3) != 0);
        entity.setIsQuoteShowed(cursor.getShort(offset + 4) != 0);
        entity.setIsTechnicalSupport(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginTime entity, long rowId) {
        // Stores the id SQLite assigned on insert, so later updates and deletes address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginTime entity) {
        // Needs a non-null entity; an unsaved LoginTime with a null id has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
