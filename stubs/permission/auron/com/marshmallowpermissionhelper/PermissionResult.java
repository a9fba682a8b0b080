// Stand-in for the MarshmallowPermissionHelper's PermissionResult: the answer to a permission request.
package permission.auron.com.marshmallowpermissionhelper;

public abstract class PermissionResult {
    public abstract void permissionGranted();

    public abstract void permissionDenied();

    // denied with "don't ask again"
    public void permissionForeverDenied() {
        permissionDenied();
    }
}
