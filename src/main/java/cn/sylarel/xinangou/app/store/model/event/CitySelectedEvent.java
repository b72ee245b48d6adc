/*
 * Carries an immutable region choice: three final Area references set once in the constructor and
 * read back through getters, with each Area pairing a code string with a display name.
 */
package cn.sylarel.xinangou.app.store.model.event;

/**
 * The region picked in the city picker; city and district may be null.
 */
public class CitySelectedEvent {
    private final Area province;
    private final Area city;
    private final Area district;

    public CitySelectedEvent(Area province, Area city, Area district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public Area getProvince() {
        return province;
    }

    public Area getCity() {
        return city;
    }

    public Area getDistrict() {
        return district;
    }

    /**
     * Static, so an Area can be built without any event; neither of its values is checked for
     * null.
     */
    public static class Area {
        private final String code;
        private final String name;

        public Area(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
