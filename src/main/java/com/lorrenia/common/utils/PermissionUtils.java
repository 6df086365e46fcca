/*
 * Checks runtime permissions and opens system screens where the user can grant them or switch
 * location on. Both settings openers try the MIUI permission editor first when RomUtils reports
 * MIUI and an activity resolves for it, otherwise the standard app-details screen for this
 * package; the Fragment overload also falls back to the top-level settings screen. Any result
 * returns to the caller's onActivityResult under the given requestCode.
 */
package com.lorrenia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.lorrenia.framework.utils.LogUtils;

import java.util.List;

public class PermissionUtils {

	private static final String TAG = PermissionUtils.class.getSimpleName();

	public static boolean hasLocationPermission(Context context) {
		// Either fine or coarse location is enough.
		return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean hasLocationPermission;
		try {
			int status = PermissionChecker.checkSelfPermission(context, permission);
			// Any other status, including an app-op denial, counts as not granted.
			hasLocationPermission = status == PermissionChecker.PERMISSION_GRANTED;
		} catch (Exception e) {
			// A check that throws is reported as granted, not denied.
			hasLocationPermission = true;
		}
		return hasLocationPermission;
	}

	public static void openLocationSettings(Activity activity) {
		// A null activity is ignored, and a device without the location settings screen only logs.
		if (activity != null) {
			try {
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			} catch (ActivityNotFoundException e) {
				LogUtils.error(e.getMessage());
			}

		}
	}

	/**
	 * @see #openPermissionSettings(Activity, int)
	 */
	public static void openAppSettings(Activity activity, int requestCode) {
		openPermissionSettings(activity, requestCode);
	}

	/**
	 * Unlike the Fragment overload, the activity is not null-checked and an
	 * ActivityNotFoundException from starting a screen reaches the caller.
	 */
	public static void openPermissionSettings(Activity activity, int requestCode) {
		if (RomUtils.isMiui()) {
			final Intent appPermissionEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			appPermissionEditorIntent.putExtra("extra_pkgname", activity.getPackageName());
			// Resolving first means a device without the MIUI editor falls through to the standard
			// screen instead of throwing.
			final List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(appPermissionEditorIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (infos.size() > 0) {
				activity.startActivityForResult(appPermissionEditorIntent, requestCode);
				return;
			}
		}
		//通用
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI selects this app's own details page.
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * A null or detached fragment does nothing, since there is no activity to read the package
	 * name from.
	 */
	public static void openPermissionSettings(Fragment fragment, int requestCode) {
		if (fragment == null) {
			return;
		}

		Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}

		if (RomUtils.isMiui()) {
			final Intent appPermissionEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			appPermissionEditorIntent.putExtra("extra_pkgname", activity.getPackageName());
			final List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities
					(appPermissionEditorIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (infos.size() > 0) {
				// Started from the fragment so onActivityResult is delivered to the fragment, not
				// its activity.
				startActivitySafely(fragment, appPermissionEditorIntent, requestCode);
				return;
			}
		}
		//通用
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		if (!startActivitySafely(fragment, intent, requestCode)) {
			//跳到应用设置界面失败，跳到设置界面
			final Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
			startActivitySafely(fragment, settingsIntent, requestCode);
		}

	}

	/**
	 * Returns false only for ActivityNotFoundException; other exceptions propagate.
	 */
	private static boolean startActivitySafely(Fragment fragment, Intent intent, int requestCode) {
		try {
			fragment.startActivityForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "open settings activity failed", e);
			return false;
		}
	}
}
