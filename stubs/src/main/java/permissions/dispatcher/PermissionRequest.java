// Stand-in for PermissionsDispatcher 4.x PermissionRequest (not served): only the members this app calls.
package permissions.dispatcher;

/**
 * A pending runtime-permission request shown to the user behind a rationale. proceed() asks
 * the system again, cancel() gives up.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
