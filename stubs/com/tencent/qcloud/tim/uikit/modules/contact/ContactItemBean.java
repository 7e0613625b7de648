// Stand-in for TUIKit's ContactItemBean (not served), with the app's additions (departments and their
// users, fk codes, search keyword, transfer mark): one row of a ContactListView.
package com.tencent.qcloud.tim.uikit.modules.contact;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactItemBean implements Serializable {
    private String id;
    private String remark;
    private String nickname;
    private String avatarurl;
    private String subtitle = "";
    private String tel;
    private String searchContent;
    private boolean isGroup;
    private boolean isCompany;
    private int userCount;
    private boolean isSelected;
    private boolean isEnable = true;
    private boolean isTransferGroup;
    private ArrayList<String> fkData;
    private List<EmployeeVO> deptUser;

    /** A department row: its name, its user count and its users, selectable as a whole. */
    public ContactItemBean covertDepartmentBean(DepartmentVO department) {
        id = department.getId();
        remark = department.getDepartment();
        isCompany = true;
        userCount = department.getUser_count();
        deptUser = department.getUser_list();
        return this;
    }

    /** An employee row, with the department as its subtitle. */
    public ContactItemBean covertEmployeeBean(String department, EmployeeVO employee) {
        id = employee.getId_from_qj();
        remark = employee.getUsername();
        nickname = employee.getUsername();
        avatarurl = employee.getAvatar();
        tel = employee.getTel();
        subtitle = department == null ? "" : department;
        return this;
    }

    public ContactItemBean covertTIMGroupBaseInfo(V2TIMGroupInfo group) {
        id = group.getGroupID();
        remark = group.getGroupName();
        avatarurl = group.getFaceUrl();
        isGroup = true;
        return this;
    }

    ContactItemBean covertTIMFriend(V2TIMFriendInfo friend) {
        id = friend.getUserID();
        remark = friend.getFriendRemark();
        if (friend.getUserProfile() != null) {
            nickname = friend.getUserProfile().getNickName();
            avatarurl = friend.getUserProfile().getFaceUrl();
        }
        return this;
    }

    /** The name a row shows: remark, else nickname, else id. */
    String displayName() {
        if (remark != null && !remark.isEmpty()) return remark;
        if (nickname != null && !nickname.isEmpty()) return nickname;
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTel() {
        return tel;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /** A disabled row shows its selection but can't be toggled. */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isTransferGroup() {
        return isTransferGroup;
    }

    public void setTransferGroup(boolean transferGroup) {
        isTransferGroup = transferGroup;
    }

    public ArrayList<String> getFkData() {
        return fkData;
    }

    public void setFkData(ArrayList<String> fkData) {
        this.fkData = fkData;
    }

    public List<EmployeeVO> getDeptUser() {
        return deptUser;
    }
}
