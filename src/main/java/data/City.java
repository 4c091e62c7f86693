package data;

/**
 * One ciudades row: a city with its coordinates, region, ISO country code and standard UTC
 * offset in hours. The spinners show its name.
 */
public final class City {
    public int id;
    public String name;
    public float latitude;
    public float longitude;
    public String region;
    public String country;
    /**
     * A float, so half-hour offsets such as 5.5 fit.
     */
    public float offset;

    @Override
    public String toString() {
        return name;
    }
}
