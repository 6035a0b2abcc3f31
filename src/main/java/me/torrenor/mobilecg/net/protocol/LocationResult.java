package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The location of the request's IP address.
 */
public class LocationResult extends BaseResult {
    @JSONField(name = "lat")
    public double lat;
    @JSONField(name = "lon")
    public double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "LocationResult [" + "lat=" + lat + ", " + "lon=" + lon + "]" + ", super" + super.toString();
    }
}
