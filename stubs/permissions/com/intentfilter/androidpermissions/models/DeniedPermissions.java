// Stand-in for com.intentfilter.androidpermissions (android-permissions, not served by any
// registry): the names of the permissions a request was refused.
package com.intentfilter.androidpermissions.models;

import java.util.HashSet;

public class DeniedPermissions extends HashSet<String> {
}
