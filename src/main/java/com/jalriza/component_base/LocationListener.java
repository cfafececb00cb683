/*
 * A callback whose single method, onLocation, receives a MapLocation.
 */
package com.jalriza.component_base;

import com.jalriza.component_base.entity.location.MapLocation;

public interface LocationListener {
    void onLocation(MapLocation mapLocation);
}
