/*
 * Maps PushInfo objects to rows of PUSH_INFO for greenDAO. createTable and dropTable manage the
 * table, the bindValues pair copies an entity into a statement, and readKey and both readEntity
 * methods rebuild it from a cursor. All of them rely on one column order (KEY, ID, CONTENT,
 * NOTIFICATION_ID, TYPE), shared by the Properties ordinals, the CREATE TABLE text, the 1-based
 * bind indices and the cursor offsets. SQLite fills KEY on insert, and updateKeyAfterInsert copies
 * it back into the entity.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.base.PushInfo;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "PUSH_INFO".
 * Received push notifications; several rows may share one payload id.
*/
public class PushInfoDao extends AbstractDao<PushInfo, Long> {

    public static final String TABLENAME = "PUSH_INFO";

    /**
     * Properties of entity PushInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the cursor offsets in
         * readEntity. Only Key is marked as the primary key, so Id is a plain TEXT column.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "KEY");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property NotificationId = new Property(3, int.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
    }

    public PushInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PushInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out keys that are never reused, even after rows are
        // deleted. NOTIFICATION_ID is NOT NULL because the entity holds it as a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_INFO\" (" + //
                "\"KEY\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" TEXT," + // 1: id
                "\"CONTENT\" TEXT," + // 2: content
                "\"NOTIFICATION_ID\" INTEGER NOT NULL," + // 3: notificationId
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushInfo entity) {
        // Clearing first means a null field is bound as NULL rather than keeping a value bound for
        // an earlier entity. With a null key, SQLite picks the next KEY itself.
        stmt.clearBindings();
 
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        // No null check is needed here: a primitive int cannot be null, so the NOT NULL column is
        // satisfied.
        stmt.bindLong(4, entity.getNotificationId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for Android's own SQLiteStatement;
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushInfo entity) {
        stmt.clearBindings();
 
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        stmt.bindLong(4, entity.getNotificationId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PushInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+4 in table order, so the entity's columns may start
        // later in the cursor row. NOTIFICATION_ID is read without a null check since that column
        // cannot hold NULL.
        PushInfo entity = new PushInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3), // notificationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PushInfo entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotificationId(cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PushInfo entity, long rowId) {
        // rowId is the value SQLite assigned to the INTEGER PRIMARY KEY column, so it becomes the
        // entity's key.
        entity.setKey(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PushInfo entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushInfo entity) {
        // Unlike getKey, this expects a non-null entity; a PushInfo not yet inserted has a null
        // key.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
