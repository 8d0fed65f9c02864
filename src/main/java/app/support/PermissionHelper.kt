/*
 * Handles the notification runtime permission. getManifestPermissionName maps a PermissionType to
 * a manifest permission, or to null where the OS needs none. getPermissionStatus turns that
 * permission into one of four states for the caller. registerPermissionLauncher wraps the result
 * of the system dialog into optional granted and denied callbacks. Register it while the activity
 * is being created, because AndroidX rejects registration after the activity has started.
 * requestPermission then launches the dialog, and does nothing when no permission applies.
 */
package app.support

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    enum class PermissionType {
        POST_NOTIFICATION;

        fun getManifestPermissionName(): String? {
            return when (this) {
                POST_NOTIFICATION -> {
                    // Below API 33 (TIRAMISU) there is no runtime notification permission, so null
                    // makes callers skip the request.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                        null
                    else
                        Manifest.permission.POST_NOTIFICATIONS
                }
            }
        }
    }

    enum class PermissionStatus {

        /**
         * アプリの権限設定にて、すでに許可されている場合
         */
        ALREADY_GRANTED,

        /**
         * PermissionHelper における要求権限が存在しない場合
         */
        NO_REQUEST_REQUIRED,

        /**
         * 許可ダイアログを表示する場面の場合
         */
        SHOULD_REQUEST,

        /**
         * 許可を要求する際にUI的なことをしてからダイアログを表示する場面の場合
         */
        SHOULD_SHOW_RATIONALE_AND_REQUEST,
    }

    /**
     * @param activity [Activity] Fragment経由でなく、直接Activityを渡すので注意
     * @param permissionType [PermissionType]
     */
    fun getPermissionStatus(activity: Activity, permissionType: PermissionType): PermissionStatus {
        val manifestPermissionName = permissionType.getManifestPermissionName()
        // Order matters: the null case comes first, then granted, then rationale. An app that
        // already has the permission never reaches the rationale state.
        return if (manifestPermissionName == null)
            PermissionStatus.NO_REQUEST_REQUIRED
        else if (
            ContextCompat.checkSelfPermission(activity, manifestPermissionName) == PackageManager.PERMISSION_GRANTED
        )
            PermissionStatus.ALREADY_GRANTED
        else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, manifestPermissionName))
            // The system returns true here after the user has denied the permission once without
            // choosing never ask again.
            PermissionStatus.SHOULD_SHOW_RATIONALE_AND_REQUEST
        else
            PermissionStatus.SHOULD_REQUEST
    }

    /**
     * @param activity [ComponentActivity] Fragment経由でなく、直接Activityを渡すので注意
     * @param onGranted ( () -> Unit)?
     */
    fun registerPermissionLauncher(
        activity: ComponentActivity,
        onGranted: (() -> Unit)?,
        onDenied: (() -> Unit)?,
    ): ActivityResultLauncher<String> {
        // The returned launcher is tied to this activity, and the lambda runs once for each dialog
        // result.
        return activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(onGranted = onGranted, onDenied = onDenied, isGranted = isGranted)
        }
    }

    /**
     *
     * @param onGranted ( ()->Unit )?
     * @param onDenied ( ()->Unit )?
     */
    private fun onPermissionResult(
        onGranted: (() -> Unit)?,
        onDenied: (() -> Unit)?,
        isGranted: Boolean,
    ) {
        // A null callback means that result is ignored.
        if (isGranted)
            onGranted?.invoke()
        else
            onDenied?.invoke()
    }

    fun requestPermission(
        requestPermissionLauncher: ActivityResultLauncher<String>,
        permissionType: PermissionType,
    ) {
        val permissionName = permissionType.getManifestPermissionName()
            ?: return
        // The launcher must have come from registerPermissionLauncher.
        requestPermissionLauncher.launch(permissionName)
    }
}
