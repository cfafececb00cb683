/*
 * Maps LocalMyTaskOrderRemark objects to a table with an autoincrement id, a required task id and
 * free-text content. The task id is unique in the schema, so the table holds at most one row per
 * task id. On write, statements are bound from an entity; on read, entities are rebuilt from
 * cursor columns, and after an insert the id is read back through updateKeyAfterInsert.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.order.LocalMyTaskOrderRemark;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "LOCAL_MY_TASK_ORDER_REMARK".
 * The engineer's own memo per task order, one row per task order id.
*/
public class LocalMyTaskOrderRemarkDao extends AbstractDao<LocalMyTaskOrderRemark, Long> {

    public static final String TABLENAME = "LOCAL_MY_TASK_ORDER_REMARK";

    /**
     * Properties of entity LocalMyTaskOrderRemark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TId is a primitive long, so unlike Id and Content it can never be null in Java.
         */
        public final static Property TId = new Property(1, long.class, "tId", false, "T_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }

    public LocalMyTaskOrderRemarkDao(DaoConfig config) {
        super(config);
    }
    
    public LocalMyTaskOrderRemarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // T_ID is NOT NULL UNIQUE: after a row with tId 42 exists, a plain insert of a second row
        // with tId 42 fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_MY_TASK_ORDER_REMARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"T_ID\" INTEGER NOT NULL UNIQUE," + // 1: tId
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_MY_TASK_ORDER_REMARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalMyTaskOrderRemark entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bound every time without a null check, since the primitive always has a value.
        stmt.bindLong(2, entity.getTId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalMyTaskOrderRemark entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getTId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider row; with offset 3 the id
        // is read from column 3 and content from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalMyTaskOrderRemark readEntity(Cursor cursor, int offset) {
        // tId is read without an isNull check because its column is declared NOT NULL.
        LocalMyTaskOrderRemark entity = new LocalMyTaskOrderRemark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // tId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalMyTaskOrderRemark entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTId(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalMyTaskOrderRemark entity, long rowId) {
        // Writes the new row id into the entity so a following update or delete finds the same
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalMyTaskOrderRemark entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalMyTaskOrderRemark entity) {
        // Throws NullPointerException for a null entity; a remark not yet inserted has a null id
        // and so reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
