/*
 * Carries the report type and a member id, both public and set by the constructor.
 */
package com.norrovel.dating.lib.event;

/**
 * 举报成功；reportType 为举报页收到的 "reportType"
 */
public class ReportSuccessEvent {

    public String reportType;
    public String userId;

    public ReportSuccessEvent(String reportType, String userId) {
        this.reportType = reportType;
        this.userId = userId;
    }
}
