/*
 * A snapshot of both share ends: the online flags and role ints give each side's start type, while
 * the end types are set from outside. computeRelation compares start with end for each side to say
 * which side changed, and ArcShareController uses that result to pick an event code.
 */
package app.multiscreen;

import com.velreren.ralrovex.multi.ArcShareType;

/**
 * 投屏状态
 */
public class ShareStatus {
    /**
     * 是否在线等条件
     */
    private boolean onlineSelf;
    private boolean onlineOther;
    private int roleSelf;
    private int roleOther;
    private ArcShareType selfEndType;
    private ArcShareType otherEndType;
    /**
     * Any positive value overrides the role-based code mapping in ArcShareController.
     */
    private int errorCode;

    public ShareStatus() {
    }

    /**
     * 根据起止状态推导变化类型
     */
    public int computeRelation() {
        // Returns -1 when neither side changed, 1 when only self changed, 2 when only other
        // changed and 3 when both did; start types are never null, so an unset end type always
        // counts as changed.
        if (selfEndType == getSelfStartType()) {
            if (otherEndType == getOtherStartType()) {
                return -1;
            } else {
                return 2;
            }
        } else {
            if (otherEndType == getOtherStartType()) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRoleOther() {
        return roleOther;
    }

    public int getRoleSelf() {
        return roleSelf;
    }

    public ArcShareType getOtherEndType() {
        return otherEndType;
    }

    public ArcShareType getOtherStartType() {
        // Other is UNABLE when offline or when both roles are -1; otherwise a positive role gives
        // SELECT and 0 or below gives IDLE, e.g. roleOther 0 with roleSelf 2 gives IDLE.
        if (!onlineOther || (roleOther == -1 && roleSelf == -1)) {
            return ArcShareType.UNABLE;
        }
        return roleOther > 0 ? ArcShareType.SELECT : ArcShareType.IDLE;
    }

    public ArcShareType getSelfEndType() {
        return selfEndType;
    }

    public ArcShareType getSelfStartType() {
        // Unlike other's rule, self is UNABLE when roleSelf is -1 and roleOther is 0 or less, so
        // roleSelf -1 with roleOther 0 is UNABLE here while getOtherStartType gives IDLE for the
        // same pair.
        if (!onlineSelf || (roleSelf == -1 && roleOther <= 0)) {
            return ArcShareType.UNABLE;
        }
        return roleSelf > 0 ? ArcShareType.SELECT : ArcShareType.IDLE;
    }


    public boolean isOnlineOther() {
        return onlineOther;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setOnlineOther(boolean onlineOther) {
        this.onlineOther = onlineOther;
    }


    public void setSelfEndType(ArcShareType selfEndType) {
        this.selfEndType = selfEndType;
    }

    public void setOtherEndType(ArcShareType otherEndType) {
        this.otherEndType = otherEndType;
    }

    public void setOnlineSelf(boolean onlineSelf) {
        this.onlineSelf = onlineSelf;
    }

    public void setRoleOther(int roleOther) {
        this.roleOther = roleOther;
    }


    public void setRoleSelf(int roleSelf) {
        this.roleSelf = roleSelf;
    }

    @Override
    public String toString() {
        // Null end types print as a fixed placeholder; start types are always computed from the
        // online flags and roles.
        return String.format(""
                                     + "isOnlineSelf = %s "
                                     + "isOnlineOther = %s "
                                     + "roleSelf = %s "
                                     + "roleOther = %s "
                                     + "startSelf = %s "
                                     + "startOther = %s "
                                     + "endSelf = %s "
                                     + "endOther = %s",
                             onlineSelf, onlineOther, roleSelf, roleOther,
                             getSelfStartType().desc, getOtherStartType().desc,
                             getSelfEndType() == null ? "未操作" : getSelfEndType().desc,
                             getOtherEndType() == null ? "未操作" : getOtherEndType().desc);
    }
}
