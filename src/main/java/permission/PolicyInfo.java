package permission;

/**
 * The privacy policy attached to a permission request. No policy is stored yet
 * (PermissionRequest2.getPolicy answers null), so it has no members.
 */
public class PolicyInfo {
}
