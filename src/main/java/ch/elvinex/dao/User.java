/*
 * Holds one stored plate lookup. Its fields are package-private so UserDao, in the same package,
 * can write them directly while reading a cursor or after an insert. The getters expose every
 * field except extra1 and extra2.
 */
package ch.elvinex.dao;

/**
 * A stored plate lookup, the entity of the history table (see UserDao). Positions are in
 * millionths of a degree.
 */
public class User {

    /**
     * A boxed Long, so null means the row is not stored yet; UserDao.hasKey tests it, and
     * updateKeyAfterInsert fills it.
     */
    Long id;
    /**
     * The lookup task sets this to System.currentTimeMillis, and the history tests expect rows
     * ordered by it, newest first.
     */
    long date;
    String type;
    String canton;
    String plate;
    String name;
    String address;
    String city;
    /**
     * Example: 7444060 stands for 7.444060 degrees; the lookup task leaves both coordinates at 0
     * when no position was found.
     */
    int longitude_e6;
    int latitude_e6;
    int extra1;
    int extra2;

    public User(Long id, long date, String type, String canton, String plate, String name, String address, String city,
                int longitude_e6, int latitude_e6, int extra1, int extra2) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.canton = canton;
        this.plate = plate;
        this.name = name;
        this.address = address;
        this.city = city;
        this.longitude_e6 = longitude_e6;
        this.latitude_e6 = latitude_e6;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public Long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getCanton() {
        return canton;
    }

    public String getPlate() {
        return plate;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getLongitude_e6() {
        return longitude_e6;
    }

    public int getLatitude_e6() {
        return latitude_e6;
    }
}
