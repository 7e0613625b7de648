// Stand-in for TUIKit's GroupMemberInfo (not served; the tel field is the app's): one group member.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    private String account;
    private String nickName;
    private String friendRemark;
    private String iconUrl;
    private String signature;
    private String tel;

    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        account = info.getUserID();
        nickName = info.getNickName();
        friendRemark = info.getFriendRemark();
        iconUrl = info.getFaceUrl();
        return this;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
