package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * A photo of a vehicle.
 */
public class BasVehiclePhoto implements Serializable {
    /**
     * It is Serializable, so instances can be put into Intent extras.
     */
    private String photoUrl;

    public String getPhotoUrl() { return photoUrl; }
}
