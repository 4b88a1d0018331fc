package com.jalnoria.eber.utils;

/**
 * One-dimensional filter smoothing latitude and longitude with a single shared variance.
 */
public class LocationKalmanFilter {

	private final float noise;
	private final float unitVariance = 1;
	private long timestamp;
	private double latitude, longitude;
	private float variance;// P matrix.  Negative means object uninitialized.  NB: units irrelevant, as long as same units used throughout

	public LocationKalmanFilter(float q) {
		noise = q;
		variance = -1;
	}

	/**
	 * Before the first update variance is -1, so this returns NaN.
	 */
	public float getAccuracy() {
		return (float) Math.sqrt(variance);
	}

	public void update(double lat, double lng, float accuracy, long timestamp) {
		// Accuracy is floored at 1 so the gain below never divides by zero.
		if (accuracy < 1) {
			accuracy = 1;
		}

		if (variance < 0) {
			// if variance < 0, object is unitialised, so initialise with current values

			this.timestamp = timestamp;
			latitude = lat;
			longitude = lng;
			variance = accuracy * accuracy;

		} else {
			// else apply Kalman filter methodology

			long timeInc = timestamp - this.timestamp;
			if (timeInc > 0) {
				// time has moved on, so the uncertainty in the current position increases
				variance += timeInc * noise * noise / 1000;
				this.timestamp = timestamp;
			}

			// Kalman gain matrix K = Covarariance * Inverse(Covariance + MeasurementVariance)
			// NB: because K is dimensionless, it doesn't matter that variance has different units to lat and lng
			float k = variance / (variance + accuracy * accuracy);

			// apply K
			latitude += k * (lat - latitude);
			longitude += k * (lng - longitude);

			// new Covarariance  matrix is (IdentityMatrix - K) * Covarariance
			variance = (unitVariance - k) * variance;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
