// Stand-in for the VR showing SDK's call info (vrsdk, a vendor SDK that is no library anywhere): the
// caller's details as JSON, such as {"name": ...}.
package vrsdk.core.rtc.call;

public class VrCallInfo {
    private final String info;

    public VrCallInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
