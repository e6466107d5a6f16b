/*
 * Names the vehicle a message refers to by its type, number and id, all as read-only text.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * The vehicle a message is about.
 */
public class MsgResultVo {
    private String vehicleType;
    private String vehicleNo;
    private String vehicleid;

    public String getVehicleType() { return vehicleType; }
    public String getVehicleNo() { return vehicleNo; }
    public String getVehicleid() { return vehicleid; }
}
