/*
 * Plain fields whose defaults describe an open place in slot 1 with no show cap.
 */
package com.nf.ad.data;

/**
 * The remote config of one ad place: Status 0 closes it; Total (9999: no limit) caps its shows; ProtectionTime
 * and CdTime are seconds.
 */
public class AdConfigData {
    public String CpPlaceId;
    public int AdType;
    public int AdIdx = 1;
    public int Status = 1;
    public int Total = 9999;
    public long ProtectionTime;
    public long CdTime;
    public int RefreshTime;

    @Override
    public String toString() {
        // Only place, type, status and total appear in the text.
        return "AdConfigData{" + CpPlaceId + ", type=" + AdType + ", status=" + Status + ", total=" + Total + "}";
    }
}
