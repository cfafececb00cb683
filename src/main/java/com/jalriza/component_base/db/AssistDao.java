/*
 * greenDAO data access object that maps Assist entities to the ASSIST table: it creates and drops
 * the table, binds an entity's fields into insert and update statements, and rebuilds entities
 * from cursor rows. The column order is fixed in three places that must agree: the Properties
 * ordinals, the 1-based bind indexes and the cursor offsets. The row key doubles as the entity key
 * and is written back after insert.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.Assist;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "ASSIST".
 * Key, title and answer of a help entry, grouped by parentKey (the category).
*/
public class AssistDao extends AbstractDao<Assist, Long> {

    public static final String TABLENAME = "ASSIST";

    /**
     * Properties of entity Assist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column position; the bind index is ordinal + 1 and the cursor
         * column is offset + ordinal.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "KEY");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * Stored as a primitive int, so the column is NOT NULL and is always bound.
         */
        public final static Property ParentKey = new Property(3, int.class, "parentKey", false, "PARENT_KEY");
    }

    public AssistDao(DaoConfig config) {
        super(config);
    }
    
    public AssistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is INTEGER PRIMARY KEY, so it aliases SQLite's rowid: inserting with a null key
        // makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSIST\" (" + //
                "\"KEY\" INTEGER PRIMARY KEY ," + // 0: key
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"PARENT_KEY\" INTEGER NOT NULL);"); // 3: parentKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Assist entity) {
        // Clearing first matters because greenDAO reuses its statements; a null title or content
        // is then left unbound and stored as NULL, rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        stmt.bindLong(4, entity.getParentKey());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Assist entity) {
        // Same binding for a raw SQLiteStatement; the two overloads must stay identical.
        stmt.clearBindings();
 
        Long key = entity.getKey();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        stmt.bindLong(4, entity.getParentKey());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets these reads start further along a row when the entity's columns are not at
        // the start of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Assist readEntity(Cursor cursor, int offset) {
        // Argument order follows the Assist constructor: key, title, content, parentKey.
        Assist entity = new Assist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3) // parentKey
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Assist entity, int offset) {
        // Refreshes an existing entity in place with the row's values.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentKey(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Assist entity, long rowId) {
        // The new rowid is the KEY value here, so the entity gets the key SQLite chose.
        entity.setKey(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Assist entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Assist entity) {
        // Tells unsaved entities, whose key is null, from stored ones.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
