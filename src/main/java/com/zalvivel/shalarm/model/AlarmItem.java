/*
 * Holds one alarm record as seventeen String fields with getters only. With no setters and no
 * constructor that takes values, the fields can be filled only by reflection or by Java
 * deserialization, which Serializable allows. Times, coordinates and status are all kept as raw
 * text, so callers parse them themselves.
 */
package com.zalvivel.shalarm.model;

import java.io.Serializable;

/**
 * 一条报警记录（服务器的alarmInfo）
 */
public class AlarmItem implements Serializable {

    private String userHeadPic;
    private String personName;
    private String createTime;
    private String departmentName;
    private String userName;
    private String mobile;
    private String address;
    private String recording;
    private String recording2;
    /**
     * Latitude and longitude are text, in the same form as the strings BaiduMapUtil sends.
     */
    private String latitude;
    private String longitude;
    private String clStatus;
    private String handleUser;
    private String handleTime;
    private String handleResult;
    private String reasonDesc;
    private String collTime;

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getRecording() {
        return recording;
    }

    public String getRecording2() {
        return recording2;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getClStatus() {
        return clStatus;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public String getCollTime() {
        return collTime;
    }
}
