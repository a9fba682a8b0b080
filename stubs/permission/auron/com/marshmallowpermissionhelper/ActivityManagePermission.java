// Stand-in for the MarshmallowPermissionHelper's ActivityManagePermission: asks Android for a runtime
// permission and hands the answer to a PermissionResult.
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

public class ActivityManagePermission extends AppCompatActivity {
    private static final int REQUEST = 0x7A11;
    private PermissionResult pending;

    public void askCompactPermission(String permission, PermissionResult result) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
        } else {
            pending = result;
            requestPermissions(new String[]{permission}, REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST || pending == null) return;
        PermissionResult result = pending;
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
        } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
            result.permissionForeverDenied();
        } else {
            result.permissionDenied();
        }
    }
}
