/*
 * Logs which runtime permissions the app holds for Bluetooth work, choosing the permission list by
 * the device's API level. diagnoseBtPermissions writes a header, system info and Bluetooth state,
 * then picks one per-version helper. Each helper builds a heading plus one padded line per
 * permission through getPermissionDiagnosisStrings, which asks ContextCompat for each grant.
 * Nothing is requested or changed; the result only goes to Timber.
 */
package com.valberex.bluetooth.library.internal.system

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import timber.log.Timber

/**
 * API levels: 29 is Android 10, 30 is Android 11 and 31 is Android 12.
 */
const val ANDROID_10 = 29
const val ANDROID_11 = 30
const val ANDROID_12 = 31

/**
 * Print to Timber information about existing permissions
 */
fun diagnoseBtPermissions(context: Context){
    Timber.i("PERMISSION CHECK------------------------------------------")
    Timber.d(Util.systemInfoString)
    Timber.d("Bluetooth enabled : ${BitWiseUtil.bluetoothEnabled()}")
    try
    {
		// Any level below 30 uses the Android 10 list, and 30 and 31 get their own lists. Level 32
		// and above fall to the unsupported branch, which reuses the Android 12 list.
		val diagnosticString = when {
			Build.VERSION.SDK_INT < ANDROID_11 -> diagnoseBtPermissionsAd10OrLower(context)
			Build.VERSION.SDK_INT == ANDROID_11 -> diagnoseBtPermissionsAd11(context)
			Build.VERSION.SDK_INT == ANDROID_12 -> diagnoseBtPermissionsAd12(context)
			else -> diagnoseBtPermissionsUnsupported(context)
		}
        Timber.d(diagnosticString)
    }
    catch (e: Exception){
        Timber.d("Permissions diagnostic failed: $e", e)
    }
    Timber.i("----------------------------------------------------------")
}

private fun diagnoseBtPermissionsAd10OrLower(context:Context):String{
    return "Checking BT permissions for Android 10 or lower" + '\n' +
            getPermissionDiagnosisStrings(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.FOREGROUND_SERVICE,
                    Manifest.permission.INTERNET,
                ),
                context)
}


private fun diagnoseBtPermissionsAd11(context: Context):String{
    return "Checking BT permissions for Android 11" + '\n' +
            getPermissionDiagnosisStrings(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.FOREGROUND_SERVICE,
                    Manifest.permission.INTERNET,
                ),
                context)
}

private fun diagnoseBtPermissionsAd12(context:Context):String{
    return "Checking BT permissions for Android 12" + '\n' +
            getPermissionDiagnosisStrings(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.FOREGROUND_SERVICE,
                    Manifest.permission.INTERNET,
                ),
                context)
}

private fun getPermissionDiagnosisString(permission:String, context: Context):String{
    return "    ${staticLengthString(permission, 40)} : \t${if(checkPermission(permission,context)) "OK" else "PERMISSION MISSING"}" + '\n'
}

/**
 * Fixes a permission name to exactly length characters: longer names keep their last length
 * characters, and shorter ones are padded with spaces. With 40,
 * android.permission.ACCESS_BACKGROUND_LOCATION (45 chars) loses its first five characters, and
 * android.permission.INTERNET (27 chars) gets 13 trailing spaces.
 */
private fun staticLengthString(permission: String, length: Int): String {
    return when {
        permission.length == length -> permission
        permission.length > length ->
            permission.substring(permission.length - length, permission.length)
        else -> {
            var result = permission
            for (i in permission.length until length) {
                result += " "
            }
            result
        }
    }
}

private fun diagnoseBtPermissionsUnsupported(context:Context): String {
    // Prefixes the API level, then nests the full Android 12 report under it.
    return "${Build.VERSION.SDK_INT} check not implemented yet:" + '\n' +
            "    ${diagnoseBtPermissionsAd12(context)}"
}

private fun getPermissionDiagnosisStrings(permissions: Array<String>, context: Context):String{
    var result = ""
    for(permission in permissions)
        result += getPermissionDiagnosisString(permission,context)
    return result
}

/**
 * True only when the grant state equals PERMISSION_GRANTED, so denied permissions and ones the app
 * never declared both read as missing.
 */
private fun checkPermission(permission: String, context: Context): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}
