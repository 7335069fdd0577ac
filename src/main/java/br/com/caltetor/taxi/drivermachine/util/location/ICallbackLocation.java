/*
 * Serializable callback type through which an implementer receives Android Location measurements.
 */
package br.com.caltetor.taxi.drivermachine.util.location;

import android.location.Location;

import java.io.Serializable;

public interface ICallbackLocation extends Serializable {
   /**
    * Called with one measured location per invocation.
    */
   void measurementTaken(Location loc);
}
