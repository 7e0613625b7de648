// Stand-in for the VR showing SDK's event listener (com.vrshow, a vendor SDK that is no library anywhere).
package com.vrshow.api.event.listener;

public interface VRShowListener {
    void onGoodsInfo(String goodsInfo);

    void onGuideEvent(String event);

    /** state 5 means the connection failed. */
    void onStateChanged(int state, int reason);

    void onClose();
}
