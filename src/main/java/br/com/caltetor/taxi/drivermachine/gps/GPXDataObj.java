/*
 * Turns a recorded GPX track point into either the app's GPSDataObj or an Android Location. Both
 * conversions parse the point's text time and share one static clock offset across all instances,
 * fixed by whichever point is converted first. GPSDataObj results are shifted by that offset, so a
 * replayed track appears to happen now.
 */
package br.com.caltetor.taxi.drivermachine.gps;

import android.location.Location;

import java.io.Serializable;
import java.sql.Timestamp;

public class GPXDataObj implements Serializable {
    private static final long serialVersionUID = -7312224246456876106L;

    private double lon, lat;
    private float accuracy;
    private String time;
    private Float speed;
    /**
     * Static, so one offset is set once and kept for every later point in the process.
     */
    private static Long time_equivalence;

    public GPXDataObj(double lon, double lat, float accuracy, String time, Float speed) {
        this.lon = lon;
        this.lat = lat;
        this.accuracy = accuracy;
        this.time = time;
        this.speed = speed;
    }

    public GPSDataObj toGPSDataObj() {
        GPSDataObj obj = new GPSDataObj();
        obj.setLatitude(lat);
        obj.setLongitude(lon);
        obj.setAcuracia(accuracy);
        obj.setVelocidade(speed);
        // Removing T and Z gives the form Timestamp.valueOf accepts, which it reads in the default
        // time zone.
        Timestamp stamp = Timestamp.valueOf(time.replace("T", " ").replace("Z", ""));
        long time1 = stamp.getTime();
        // Example: if the first point is 10:00:00 and now is 15:00:00, the offset is 5 h, so a
        // later point at 10:00:05 gets 15:00:05.
        if (time_equivalence == null)
            time_equivalence = System.currentTimeMillis() - time1;
        obj.setQuando(time1 + time_equivalence);
        return obj;
    }

    public Location toLocation() {
        Location location = new Location("GPX");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        if (speed != null)
            location.setSpeed(speed);
        Timestamp stamp = Timestamp.valueOf(time.replace("T", " ").replace("Z", ""));
        long time1 = stamp.getTime();
        if (time_equivalence == null) {
            time_equivalence = System.currentTimeMillis() - time1;
        }

        // Unlike toGPSDataObj, the Location keeps the unshifted track time.
        location.setTime(time1);

        return location;
    }

    /**
     * Call a conversion first, because the offset is unset until one runs.
     */
    public long getCurrentTimeEquivalence() {
        Timestamp stamp = Timestamp.valueOf(time.replace("T", " ").replace("Z", ""));
        long time1 = stamp.getTime();
        return time1 + time_equivalence;
    }
}
