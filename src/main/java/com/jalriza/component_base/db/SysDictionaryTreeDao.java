/*
 * Maps SysDictionaryTree objects to the SYS_DICTIONARY_TREE table for greenDAO. The columns _id,
 * SEARCH_KEY and CHILDREN keep that order everywhere: Properties ordinals, CREATE TABLE, 1-based
 * bind indices and cursor offsets. The children list has no column type of its own, so one shared
 * childrenConverter turns it into TEXT when binding and back into a list when reading. SQLite
 * assigns _id on insert, and updateKeyAfterInsert copies it back into the entity.
 */
package com.jalriza.component_base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalriza.component_base.entity.dictionary.CustomCityData;
import java.util.List;
import com.jalriza.component_base.entity.dictionary.SysDictionaryTree;

// Written in the form greenDAO 3.2.2 generates for this entity.
/** 
 * DAO for table "SYS_DICTIONARY_TREE".
 * Cached dictionary trees, one row per search key; the nodes are kept as JSON.
*/
public class SysDictionaryTreeDao extends AbstractDao<SysDictionaryTree, Long> {

    public static final String TABLENAME = "SYS_DICTIONARY_TREE";

    /**
     * Properties of entity SysDictionaryTree.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchKey = new Property(1, String.class, "searchKey", false, "SEARCH_KEY");
        public final static Property Children = new Property(2, String.class, "children", false, "CHILDREN");
    }

    /**
     * One converter instance serves both bindValues overloads and both readEntity methods. It is
     * called only for non-null values, so a null list is stored as NULL and read back as null.
     */
    private final CustomCityDataListConverter childrenConverter = new CustomCityDataListConverter();

    public SysDictionaryTreeDao(DaoConfig config) {
        super(config);
    }
    
    public SysDictionaryTreeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SEARCH_KEY is UNIQUE, so a plain insert of a second row with an existing search key
        // fails, while SQLite still lets several rows hold NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_DICTIONARY_TREE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEARCH_KEY\" TEXT UNIQUE," + // 1: searchKey
                "\"CHILDREN\" TEXT);"); // 2: children
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_DICTIONARY_TREE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysDictionaryTree entity) {
        // Clearing first makes a null field bind as NULL instead of keeping a value from an
        // earlier entity. A null id lets SQLite choose the next _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(2, searchKey);
        }
 
        List<CustomCityData> children = entity.getChildren();
        if (children != null) {
            // The list is stored in the converter's text form; an empty list still goes through
            // the converter rather than being stored as NULL.
            stmt.bindString(3, childrenConverter.convertToDatabaseValue(children));
        }
    }

    /**
     * Must bind exactly like the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SysDictionaryTree entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(2, searchKey);
        }
 
        List<CustomCityData> children = entity.getChildren();
        if (children != null) {
            stmt.bindString(3, childrenConverter.convertToDatabaseValue(children));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SysDictionaryTree readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+2 in table order; the CHILDREN text is handed to the converter
        // only when the column is not NULL.
        SysDictionaryTree entity = new SysDictionaryTree( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // searchKey
            cursor.isNull(offset + 2) ? null : childrenConverter.convertToEntityProperty(cursor.getString(offset + 2)) // children
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SysDictionaryTree entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChildren(cursor.isNull(offset + 2) ? null : childrenConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SysDictionaryTree entity, long rowId) {
        // rowId is the value SQLite gave the INTEGER PRIMARY KEY column, so it becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SysDictionaryTree entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysDictionaryTree entity) {
        // Expects a non-null entity, unlike getKey; a tree not yet inserted has a null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
