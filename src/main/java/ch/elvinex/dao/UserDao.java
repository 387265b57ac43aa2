/*
 * Maps User to the USER table for greenDAO. createTable and dropTable build the schema that
 * DaoMaster runs. bindValues writes an entity into an insert or update statement by 1-based column
 * index, and readEntity reads a row back from a cursor at a given offset. Column order is fixed in
 * three places that must agree: the Properties ordinals, the CREATE statement and the bind and
 * read indices. After an insert, the new row id is written back into the entity.
 */
package ch.elvinex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER", in the form greenDAO's generator writes.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 equal the cursor offsets used in readEntity and are one less than the
         * bind indices in bindValues; only "_id" is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Canton = new Property(3, String.class, "canton", false, "CANTON");
        public final static Property Plate = new Property(4, String.class, "plate", false, "PLATE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property Longitude_e6 = new Property(8, int.class, "longitude_e6", false, "LONGITUDE_E6");
        public final static Property Latitude_e6 = new Property(9, int.class, "latitude_e6", false, "LATITUDE_E6");
        public final static Property Extra1 = new Property(10, int.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(11, int.class, "extra2", false, "EXTRA2");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; DaoMaster's
        // OpenHelper passes false on create.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite assigns _id when it is bound as NULL. DATE and the four int columns are NOT NULL
        // to match their primitive fields, while the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"TYPE\" TEXT," + // 2: type
                "\"CANTON\" TEXT," + // 3: canton
                "\"PLATE\" TEXT," + // 4: plate
                "\"NAME\" TEXT," + // 5: name
                "\"ADDRESS\" TEXT," + // 6: address
                "\"CITY\" TEXT," + // 7: city
                "\"LONGITUDE_E6\" INTEGER NOT NULL ," + // 8: longitude_e6
                "\"LATITUDE_E6\" INTEGER NOT NULL ," + // 9: latitude_e6
                "\"EXTRA1\" INTEGER NOT NULL ," + // 10: extra1
                "\"EXTRA2\" INTEGER NOT NULL );"); // 11: extra2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement is reused between entities, so any index left unbound (a null id or null
        // text) must become NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        // Leaving the id unbound lets the autoincrement key pick one; a set id is written as is.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.date);
        // The six text fields go to indices 3 to 8 in this order: texts[0] (type) is bound at 3
        // and texts[5] (city) at 8. A null entry is skipped and stays NULL after clearBindings.
        String[] texts = {entity.type, entity.canton, entity.plate, entity.name, entity.address, entity.city};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(3 + i, texts[i]);
            }
        }
        // Indices 9 to 12 carry on after the last text index, 8, and match column positions 8 to
        // 11 in createTable.
        stmt.bindLong(9, entity.longitude_e6);
        stmt.bindLong(10, entity.latitude_e6);
        stmt.bindLong(11, entity.extra1);
        stmt.bindLong(12, entity.extra2);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the platform statement so both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at the row's _id column; NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Starts from an empty User; the three-argument readEntity overwrites every field.
        User entity = new User(null, 0, null, null, null, null, null, null, 0, 0, 0, 0);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each field is read at offset plus its Property ordinal; for example, city is read at
        // offset + 7.
        entity.id = readKey(cursor, offset);
        entity.date = cursor.getLong(offset + 1);
        // Text columns are tested for NULL so that a null survives the round trip. Numeric columns
        // are read directly because they are NOT NULL.
        entity.type = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.canton = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.plate = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.address = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.city = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.longitude_e6 = cursor.getInt(offset + 8);
        entity.latitude_e6 = cursor.getInt(offset + 9);
        entity.extra1 = cursor.getInt(offset + 10);
        entity.extra2 = cursor.getInt(offset + 11);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // greenDAO calls this after an insert with SQLite's new row id, so the entity passed to
        // insert carries its key afterwards.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // Returns null for a null entity, whereas hasKey dereferences its argument.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table in place.
        return true;
    }
}
