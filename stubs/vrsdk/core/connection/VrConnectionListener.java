// Stand-in for the VR showing SDK's connection listener (vrsdk, a vendor SDK that is no library anywhere).
package vrsdk.core.connection;

public interface VrConnectionListener {
    /** state 3 means connected. */
    void onConnectionStateChanged(int state, int reason);

    void onTokenExpired();
}
