package com.evsalix.app.bean;

import java.util.List;

public class InviteRecordInfo {

    private int userInvitationTotalPoints;
    private List<UserInvitationListBean> userInvitationList;

    public int getUserInvitationTotalPoints() {
        return userInvitationTotalPoints;
    }

    public List<UserInvitationListBean> getUserInvitationList() {
        return userInvitationList;
    }

    public static class UserInvitationListBean {
    }
}
