/*
 * Read-only holder for one vehicle's detail reply. It flattens vehicle, authorization, task and
 * GPS fields into one object and adds two nested lists: authorization records and clue entries.
 * Status-like fields such as authorization status, apply status and the GPS online flag are
 * strings, while the four dates are primitive longs. The insurance and violation tabs read only
 * plate, name, identification number, engine number, province, city and vehicle type from it.
 */
package com.cysato.sjxc.entity;

import java.util.List;

/**
 * 车辆详情：车辆、授权、任务、GPS 信息及授权记录、线索列表；日期为毫秒值
 */
public class VehicleDetailBean {
    private String plate;
    private String leasePhone;
    private String authorizationId;
    private String name;
    private String priceRange;
    /**
     * There are two separate status strings: this one for the authorization itself, and
     * applyAuthStatus for the application to get it.
     */
    private String authorizationStatus;
    private String applyAuthStatus;
    private String serviceFee;
    /**
     * City and province are separate fields, and the violation tab joins them as province followed
     * by city.
     */
    private String vehicleCity;
    private String vehicleProvince;
    private String approveRemark;
    private String cancelReason;
    private String remark;
    private String taskId;
    private String appDownLoadUrl;
    private String brand;
    private String engineNo;
    /**
     * A string flag, so compare it as text.
     */
    private String gpsOnLineFlag;
    /**
     * The GPS system login name and password arrive as plain strings.
     */
    private String gpsSystemUserName;
    private String gpsSystemUserPassword;
    private String sendCarAddress;
    private String vehicleColor;
    private String vehicleIdentifyNum;
    private String vehicleType;
    /**
     * All four dates are primitive longs, so a missing date reads as 0 rather than null; check for
     * 0 before formatting.
     */
    private long applyStartDate;
    private long applyEndDate;
    private long authOutTimeDate;
    private long operateDate;
    /**
     * Neither list is initialized here, so either may be null when the reply omits it.
     */
    private List<ApplyDetailBean> authInfo;
    private List<VehicleDetailClueEntity> clueDetails;

    public String getPlate() {
        return plate;
    }

    public String getLeasePhone() {
        return leasePhone;
    }

    public String getAuthorizationId() {
        return authorizationId;
    }

    public String getName() {
        return name;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public String getAuthorizationStatus() {
        return authorizationStatus;
    }

    public String getApplyAuthStatus() {
        return applyAuthStatus;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getVehicleCity() {
        return vehicleCity;
    }

    public String getVehicleProvince() {
        return vehicleProvince;
    }

    public String getApproveRemark() {
        return approveRemark;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAppDownLoadUrl() {
        return appDownLoadUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getGpsOnLineFlag() {
        return gpsOnLineFlag;
    }

    public String getGpsSystemUserName() {
        return gpsSystemUserName;
    }

    public String getGpsSystemUserPassword() {
        return gpsSystemUserPassword;
    }

    public String getSendCarAddress() {
        return sendCarAddress;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleIdentifyNum() {
        return vehicleIdentifyNum;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public long getApplyStartDate() {
        return applyStartDate;
    }

    public long getApplyEndDate() {
        return applyEndDate;
    }

    public long getAuthOutTimeDate() {
        return authOutTimeDate;
    }

    public long getOperateDate() {
        return operateDate;
    }

    public List<ApplyDetailBean> getAuthInfo() {
        return authInfo;
    }

    public List<VehicleDetailClueEntity> getClueDetails() {
        return clueDetails;
    }
}
