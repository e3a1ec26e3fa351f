/*
 * Subclass that adds nothing, so it behaves exactly like PermissionChecker.
 */
package access.permission;

public class DefaultPermissionChecker extends PermissionChecker {
}
