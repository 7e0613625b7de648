/*
 * Top-level report result holding a status code, a ReportDataEntity and a version. The fields are
 * public besides their accessors; code defaults to 0 and the others to null.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ReportEntity implements Serializable {
    public int code;
    public ReportDataEntity data;
    public VersionEntity version;

    public int getCode() {
        return code;
    }

    public ReportDataEntity getData() {
        return data;
    }

    public VersionEntity getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ReportDataEntity data) {
        this.data = data;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }
}
