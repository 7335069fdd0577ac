package br.com.caltetor.taxi.drivermachine.util.location;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;

/**
 * Simple one-dimensional Kalman filter used to smooth GPS positions.
 */
public class SimpleKalmanFilter {
    private final float MinAccuracy = 1;
    private double lat;
    private double lng;
    private float speed = 0;
    private float variance = -1; // P matrix.  Negative means object uninitialised.
    private long TimeStamp_milliseconds;

    public SimpleKalmanFilter()
    {
    }

    public long get_TimeStamp() {
        return TimeStamp_milliseconds;
    }

    public double get_lat() {
        return lat;
    }

    public double get_lng() {
        return lng;
    }

    public float get_accuracy() {
        return (float)Math.sqrt(variance);
    }

    public void setState(double lat, double lng, float accuracy, long TimeStamp_milliseconds) {
        this.lat=lat;
        this.lng=lng;
        variance = accuracy*accuracy;
        this.TimeStamp_milliseconds=TimeStamp_milliseconds;
    }

    /**
     * Kalman filter processing for latitude and longitude of a new measurement
     * (accuracy is 1 standard deviation error in metres).
     *
     * @return new state
     */
    public GPSDataObj process(GPSDataObj gpsdata){
        float accuracy = gpsdata.getAcuracia();
        double lat_measurement_degrees = gpsdata.getLatitude();
        double lng_measurement = gpsdata.getLongitude();
        long TimeStamp_milliseconds = gpsdata.getQuando();

        if (accuracy < MinAccuracy) accuracy = MinAccuracy;
        if (variance < 0) {
            // if variance < 0, object is unitialised, so initialise with current values
            this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            lat = lat_measurement_degrees;
            lng = lng_measurement;
            variance = accuracy * accuracy;
            speed = gpsdata.getVelocidade();
        } else {
            // else apply Kalman filter methodology

            long TimeInc_milliseconds = TimeStamp_milliseconds - this.TimeStamp_milliseconds;
            speed = gpsdata.getVelocidade();
            if (speed > 0) {
                if (TimeInc_milliseconds > 0) {
                    // time has moved on, so the uncertainty in the current position increases
                    variance += speed * speed * TimeInc_milliseconds / 1000;
                }
            }
            this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            // Kalman gain matrix K = Covarariance * Inverse(Covariance + MeasurementVariance)
            // NB: because K is dimensionless, it doesn't matter that variance has different units to lat and lng
            float K = variance / (variance + accuracy * accuracy);
            // apply K
            lat += (double)K * (lat_measurement_degrees - lat);
            lng += (double)K * (lng_measurement - lng);
            // new Covarariance  matrix is (IdentityMatrix - K) * Covarariance
            variance = (1 - K)*variance;
        }
        return getGPSDataObj();
    }

    public GPSDataObj getGPSDataObj() {
        GPSDataObj gpsdata = new GPSDataObj(lng, lat);
        gpsdata.setAcuracia(get_accuracy());
        gpsdata.setVelocidade(speed);
        gpsdata.setQuando(TimeStamp_milliseconds);
        gpsdata.setKalmanFilter(true);
        return gpsdata;
    }
}
