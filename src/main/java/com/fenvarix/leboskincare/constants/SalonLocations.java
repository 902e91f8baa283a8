/*
 * Enum of salon records, each holding an id, a name, and a latitude and longitude stored as
 * strings. A static map indexes the records by id. It is filled once when the class is
 * initialised, and getSalonLocation looks ids up in it, returning null for an id that is not
 * present.
 */
package com.fenvarix.leboskincare.constants;

import java.util.HashMap;

public enum SalonLocations {

    ;

    private final String salonId;
    private final String salonName;
    private final String lat;
    private final String lng;

    private static HashMap<String, SalonLocations> map = new HashMap<String, SalonLocations>();

    static {
        // Static initialisers run after all enum constants are constructed, so values() is
        // complete here. If two constants shared a salonId, only the later one would stay in the
        // map.
        for (SalonLocations type : SalonLocations.values()) {
            map.put(type.salonId, type);
        }
    }

    SalonLocations(String salonId, String salonName, String lat, String lng) {
        this.salonId = salonId;
        this.salonName = salonName;
        this.lat = lat;
        this.lng = lng;
    }

    public String getSalonId() {
        return salonId;
    }

    public String getSalonName() {
        return salonName;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public static SalonLocations getSalonLocation(String salonId) {
        Globals.log(null, "map :" + map);
        return map.get(salonId);
    }

}
