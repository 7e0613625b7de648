// Stand-in for the VR showing SDK's call listener (vrsdk, a vendor SDK that is no library anywhere).
package vrsdk.core.rtc.call;

public interface VrCallListener {
    void onCallReceived(VrCallInfo callInfo);

    void onCallCancelled();

    void onCallInvalid();
}
