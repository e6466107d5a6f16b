package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * The parameters of a vehicle; passed on as JSON to the parameter page.
 */
public class BasVehicleParams implements Serializable {
    /**
     * No getters are declared, so these fields are reached only by reflection, as a JSON mapper
     * does.
     */
    private String engine;
    private String gearBox;
    private String displacement;
    private String structure;
    private String bodySize;
    private String fuelType;
}
