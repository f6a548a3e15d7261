/*
 * Receives permission request results and ignores both outcomes, because both callbacks have empty
 * bodies.
 */
package app.keyboard2

import com.intentfilter.androidpermissions.PermissionManager
import com.intentfilter.androidpermissions.models.DeniedPermissions

class PermissionListener : PermissionManager.PermissionRequestListener {
  override fun onPermissionGranted() {
  }

  override fun onPermissionDenied(deniedPermissions: DeniedPermissions) {
  }
}
