package app.arc2;

import arc.broadcast.ArcBroadcastMsgManager;
import app.multiscreen.RoleChangeNotifier;

public class RoleState {
    private static long sessionId = 0;

    /**
     * selfRole and otherRole copy ROLE_NONE when the class loads, so these constants must stay
     * declared above them.
     */
    public static int ROLE_NONE = -1;
    public static int ROLE_UNKNOWN = 0;
    public static int ROLE_MASTER = 1;
    public static int ROLE_SLAVE = 2;

    private static int selfRole = ROLE_NONE;
    private static int otherRole = ROLE_NONE;

    private static RoleChangeNotifier roleNotifier = new RoleChangeNotifier();

    /**
     * The role a player takes when it is started without an arc role: none, i.e. out of arc
     * mode. A started player with an arc_role above this joins the arc session in that role.
     */
    public static int defaultRole = ROLE_NONE;

    /**
     * Start time of the player activity that is alive now, 0 when none is.
     */
    private static long playerStartTime = 0;

    /**
     * The role of this side in the arc session; the same as getSelfRole.
     */
    public static int getRole() {
        return selfRole;
    }

    /**
     * Sets this side's role, as setSelfRole does.
     */
    public static void setRole(int role) {
        setSelfRole(role);
    }

    /**
     * True while this side takes part in an arc session, as master or as slave.
     */
    public static boolean isArcMode() {
        return isSelfRoleSet();
    }

    /**
     * True when this side follows the other screen's playback (it is the slave).
     */
    public static boolean isArcFollower() {
        return isSelfSlave();
    }

    /**
     * True for a role whose actions need no login or benefit check of its own: the follower only
     * mirrors what the master, which has passed those checks, plays.
     */
    public static boolean isUnrestrictedRole() {
        return isSelfSlave();
    }

    /**
     * Notes the player activity created at startTime as the live one.
     */
    public static void onPlayerCreate(long startTime) {
        ArcLog.shareInfo("#onPlayerCreate " + startTime);
        playerStartTime = startTime;
    }

    /**
     * Forgets the live player when the one created at startTime goes; a later player that has
     * already replaced it is kept.
     */
    public static void onPlayerDestroy(long startTime) {
        ArcLog.shareInfo("#onPlayerDestroy " + startTime);
        if (playerStartTime == startTime) {
            playerStartTime = 0;
        }
    }

    public static int getOtherRole() {
        return otherRole;
    }

    public static RoleChangeNotifier getRoleNotifier() {
        return roleNotifier;
    }

    public static int getSelfRole() {
        return selfRole;
    }

    public static boolean isSelfRoleSet() {
        return !isSelfNone() && !isSelfUnknown();
    }

    public static boolean isSelfMaster() {
        return selfRole == ROLE_MASTER;
    }

    public static boolean isSelfNone() {
        return selfRole == ROLE_NONE;
    }

    public static boolean isSelfUnknown() {
        return selfRole == ROLE_UNKNOWN;
    }

    public static boolean isOtherRoleSet() {
        return otherRole != ROLE_NONE && otherRole != ROLE_UNKNOWN;
    }

    public static boolean isOtherSlave() {
        return otherRole == ROLE_SLAVE;
    }

    public static boolean isSelfSlave() {
        return selfRole == ROLE_SLAVE;
    }

    /**
     * Clears our own role only when the id equals the stored session id, which starts at 0.
     */
    public static void onSessionMatch(long _sessionId) {
        if (sessionId == _sessionId) {
            setSelfRole(ROLE_NONE);
        }
    }

    public static void setSessionId(long _sessionId) {
        sessionId = _sessionId;
    }

    /**
     * Notifies with 2 for a change to the other side's role; setSelfRole uses 1.
     */
    public static void setOtherRole(int _role) {
        ArcLog.shareInfo("#setOtherRole " + otherRole + " -> " + _role);
        otherRole = _role;
        roleNotifier.notifyValue(2);
    }

    /**
     * Order is store, notify with 1, possibly mark the peer as master, then broadcast 3010. The
     * nested setOtherRole notifies before the broadcast.
     */
    public static void setSelfRole(int _role) {
        ArcLog.shareInfo("#setSelfRole " + selfRole + " -> " + _role);
        selfRole = _role;
        roleNotifier.notifyValue(1);

        // 成为从屏且对端角色未设置时，将对端视为主屏
        if (_role == ROLE_SLAVE) {
            if (getOtherRole() == ROLE_NONE) {
                ArcLog.shareInfo("sync otherRole");
                setOtherRole(ROLE_MASTER);
            }
        }
        ArcBroadcastMsgManager.getInstance().sendMsg(3010);
    }
}
