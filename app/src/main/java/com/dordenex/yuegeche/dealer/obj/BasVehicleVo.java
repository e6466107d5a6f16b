/*
 * Holds one vehicle row as text fields with getters: id, type, plate, audit and sale status,
 * model, prices, first registration, mileage and cover image. Prices, dates and mileage are
 * strings, so readers parse them before doing arithmetic. auditStatus is the only field with a
 * setter, so a row's audit state can be changed in place.
 */
package com.dordenex.yuegeche.dealer.obj;

import java.io.Serializable;

/**
 * One row of the vehicle lists; travels as the "data" extra to the price screens.
 */
public class BasVehicleVo implements Serializable {
    private String tid;
    private String vtype;
    private String vehicleNo;
    private String auditStatus;
    private String status;
    private String vmodel;
    private String salesPrice;
    private String monthlyPay;
    private String firstcardDate;
    private String mileage;
    private String coverUrl;

    public String getTid() { return tid; }
    public String getVtype() { return vtype; }
    public String getVehicleNo() { return vehicleNo; }
    public String getAuditStatus() { return auditStatus; }
    public void setAuditStatus(String auditStatus) { this.auditStatus = auditStatus; }
    public String getStatus() { return status; }
    public String getVmodel() { return vmodel; }
    public String getSalesPrice() { return salesPrice; }
    public String getMonthlyPay() { return monthlyPay; }
    public String getFirstcardDate() { return firstcardDate; }
    public String getMileage() { return mileage; }
    public String getCoverUrl() { return coverUrl; }
}
