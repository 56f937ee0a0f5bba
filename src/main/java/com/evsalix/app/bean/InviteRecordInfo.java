/*
 * Invitation summary made of a total of points as an int and a list of per-invitation entries.
 * Each entry carries a name, integer points and a creation time kept as a string.
 */
package com.evsalix.app.bean;

import java.util.List;

public class InviteRecordInfo {

    private int userInvitationTotalPoints;
    private List<UserInvitationListBean> userInvitationList;

    public int getUserInvitationTotalPoints() {
        return userInvitationTotalPoints;
    }

    /**
     * Returns null if the list was never set, because the field has no initializer.
     */
    public List<UserInvitationListBean> getUserInvitationList() {
        return userInvitationList;
    }

    public static class UserInvitationListBean {

        private String name;
        private int points;
        private String createTime;

        public String getName() {
            return name;
        }

        public int getPoints() {
            return points;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
