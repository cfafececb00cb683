// Stand-in for PermissionsDispatcher 4.x GrantableRequest (not served): only the members this app calls.
package permissions.dispatcher;

/**
 * A permission request that carries the work to run once the permissions are granted.
 */
public interface GrantableRequest extends PermissionRequest {

    void grant();
}
