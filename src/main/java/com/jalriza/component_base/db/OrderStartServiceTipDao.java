/*
 * Maps OrderStartServiceTip objects to a table with an autoincrement id and two optional integer
 * columns, an order id and a user id. createTable also builds a unique index over the pair, so a
 * given order id and user id can be stored only once; dropTable removes the table. Bind methods
 * write the pair into statements, read methods rebuild entities from cursor rows, and the key
 * methods work on the autoincrement id.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.base.OrderStartServiceTip;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "ORDER_START_SERVICE_TIP".
 * Marks the start-service tip as shown, one row per order and user.
*/
public class OrderStartServiceTipDao extends AbstractDao<OrderStartServiceTip, Long> {

    public static final String TABLENAME = "ORDER_START_SERVICE_TIP";

    /**
     * Properties of entity OrderStartServiceTip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Both ids are boxed Integers, so either may be null.
         */
        public final static Property OrderId = new Property(1, Integer.class, "orderId", false, "ORDER_ID");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
    }

    public OrderStartServiceTipDao(DaoConfig config) {
        super(config);
    }
    
    public OrderStartServiceTipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index statement reuses the same IF NOT EXISTS choice, so with ifNotExists false both
        // statements fail if the table or index already exists. Once a row with order 7 and user 3
        // is stored, a plain insert of a second such row violates the index. SQLite treats NULLs
        // in a unique index as distinct, though, so several rows with order 7 and a NULL user id
        // do not collide.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_START_SERVICE_TIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" INTEGER," + // 1: orderId
                "\"USER_ID\" INTEGER);"); // 2: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ORDER_START_SERVICE_TIP_ORDER_ID_USER_ID ON \"ORDER_START_SERVICE_TIP\"" +
                " (\"ORDER_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so the unique index needs no separate
        // drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_START_SERVICE_TIP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderStartServiceTip entity) {
        // Clearing matters because a null orderId or userId binds nothing; without it the reused
        // statement would keep the previous row's value for that column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            // The Integer is widened to long for binding, and getInt reads it back on load.
            stmt.bindLong(2, orderId);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderStartServiceTip entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(2, orderId);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OrderStartServiceTip readEntity(Cursor cursor, int offset) {
        // Each id column maps NULL to null, so a row stored without a user id loads with userId
        // null rather than 0.
        OrderStartServiceTip entity = new OrderStartServiceTip( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // orderId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderStartServiceTip entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OrderStartServiceTip entity, long rowId) {
        // Puts the assigned row id into the entity, so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OrderStartServiceTip entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderStartServiceTip entity) {
        // Needs a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
