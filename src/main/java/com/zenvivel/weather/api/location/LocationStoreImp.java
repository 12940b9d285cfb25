/*
 * Saves cities as rows of the location table in the app's SQLite database, each with a position
 * column that sets the order. Every read runs one query sorted by position and maps the rows back
 * to Location objects, so list index 0 is the lowest position. The lookups by position and
 * existence load the whole list and compare keys.
 */
package com.zenvivel.weather.api.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.orm.WeatherDb;

import java.util.ArrayList;
import java.util.List;

/** The saved cities in the app's SQLite database, ordered by their position column. */
public class LocationStoreImp implements ILocationStore {
    private static final String TABLE = "location";

    @Override
    public List<ILocation> getLocations() {
        return query(null, null);
    }

    @Override
    public ILocation getLocationFromKey(String cityKey) {
        List<ILocation> found = query("city_key = ?", new String[]{cityKey});
        // With more than one row for a key, the one with the lowest position is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public void addLocation(ILocation location) {
        SQLiteDatabase db = WeatherDb.get();
        ContentValues values = values(location);
        // The new position is one past the largest: an empty table gives -1 + 1 = 0, and rows at
        // 0, 1 and 4 give 5.
        values.put("position", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position), -1) + 1 FROM location", null));
        db.insert(TABLE, null, values);
    }

    @Override
    public void deleteLocation(String cityKey) {
        // The positions of the remaining rows are not changed, so gaps appear; the order still
        // holds because reads sort by position.
        WeatherDb.get().delete(TABLE, "city_key = ?", new String[]{cityKey});
    }

    @Override
    public void updateFirstLocation(ILocation location) {
        // getLocations is sorted, so element 0 is the row with the lowest position.
        List<ILocation> locations = getLocations();
        if (locations.isEmpty()) {
            addLocation(location);
            return;
        }
        // the row keeps its position; a second row with the new key gives way to it
        WeatherDb.get().updateWithOnConflict(TABLE, values(location), "city_key = ?",
                new String[]{locations.get(0).getCityKey()}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public boolean isLocationExists(ILocation location) {
        return getLocationPosition(location) >= 0;
    }

    @Override
    public int getLocationPosition(ILocation location) {
        List<ILocation> locations = getLocations();
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getCityKey().equals(location.getCityKey())) {
                // This is the list index, not the stored position column, and the two differ after
                // a deletion: positions 0 and 2 give indexes 0 and 1.
                return i;
            }
        }
        return -1;
    }

    private static List<ILocation> query(String selection, String[] args) {
        List<ILocation> locations = new ArrayList<>();
        // The cursor is closed by try-with-resources even if a lookup throws;
        // getColumnIndexOrThrow fails when a column is missing from the table.
        try (Cursor c = WeatherDb.get().query(TABLE, null, selection, args, null, null, "position")) {
            while (c.moveToNext()) {
                Location l = new Location();
                l.setCityKey(c.getString(c.getColumnIndexOrThrow("city_key")));
                l.setLocalizedName(c.getString(c.getColumnIndexOrThrow("localized_name")));
                l.setDistrict(c.getString(c.getColumnIndexOrThrow("district")));
                l.setCity(c.getString(c.getColumnIndexOrThrow("city")));
                l.setProvince(c.getString(c.getColumnIndexOrThrow("province")));
                l.setCountry(c.getString(c.getColumnIndexOrThrow("country")));
                l.setGmtOffset(c.getString(c.getColumnIndexOrThrow("gmt_offset")));
                locations.add(l);
            }
        }
        return locations;
    }

    /**
     * position is left out, so an update never moves a row; addLocation sets it itself.
     */
    private static ContentValues values(ILocation l) {
        ContentValues v = new ContentValues();
        v.put("city_key", l.getCityKey());
        v.put("localized_name", l.getLocalizedName());
        v.put("district", l.getDistrict());
        v.put("city", l.getCity());
        v.put("province", l.getProvince());
        v.put("country", l.getCountry());
        v.put("gmt_offset", l.getGmtOffset());
        return v;
    }
}
