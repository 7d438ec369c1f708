/*
 * Switches the launcher icon by enabling one activity alias per organization and disabling the one
 * used before. The active alias name is recorded in PreferencesManager. changeIcon builds the
 * alias from the organization id and region, enableAlias turns it on and saves it, and the old
 * alias is then disabled. When no old alias is stored, the default alias is disabled instead. If
 * enabling fails, resetIcon falls back to the default alias. canChangeIcon looks for the default
 * or regional aliases among the package's declared activities, and getAppIconResourceId finds a
 * per-organization drawable by name.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelnonix.schoolinfocore.event.AppIconChangedEvent;
import com.pelnonix.schoolinfocore.network.ApiClient;

public class AppIconService {
	/**
	 * These fragments appear inside alias names. changeIcon appends the organization id right
	 * after one of them, and canChangeIcon matches them as substrings.
	 */
	private static final String US_ALIAS = ".UsOrg";
	private static final String CA_ALIAS = ".CaOrg";

	protected PreferencesManager preferencesManager;
	protected OrganizationManager organizationManager;
	protected Context context;

	public boolean canChangeIcon() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			String defaultAliasName = getDefaultAliasName();

			// A package with no declared activities leaves this array null. The resulting
			// exception is caught below, and the method then returns false.
			for (ActivityInfo activityInfo : packageInfo.activities) {
				// Ensure that the default app name is included. If it is not present then we likely cannot enable/disable app icons.
				// Or, if there is a us or ca org activity present, then allow changing the icon.
				if (activityInfo.name.equals(defaultAliasName) || activityInfo.name.contains(US_ALIAS) || activityInfo.name.contains(CA_ALIAS)) {
					return true;
				}
			}
		} catch (Exception e) {
			// suppress any exceptions here. If this method fails then assume we cannot enable/disable app icons.
			e.printStackTrace();
		}
		return false;
	}

	public void resetIcon() {
		String defaultAliasName = getDefaultAliasName();
		String currentActivityAlias = preferencesManager.getCurrentActivityAlias();

		// Nothing happens when the default is already the recorded alias. Otherwise the current
		// alias is disabled only after the default is enabled, so a failed enable leaves the
		// current alias as it was.
		if (!defaultAliasName.equals(currentActivityAlias)) {
			if (enableAlias(defaultAliasName)) {
				disableAlias(currentActivityAlias);
			}
		}
	}

	public void changeIcon(int organizationId, boolean isCa) {
		if (preferencesManager.isAppIconChangesDisabled()) {
			return;
		}
		// With isCa false and organizationId 42, the alias is the fixed package name followed by
		// .UsOrg42.
		String newAlias = "com.schoolappexpress.dominicanhs" + (isCa ? CA_ALIAS : US_ALIAS) + organizationId;
		String currentAlias = preferencesManager.getCurrentActivityAlias();

		// Returning here avoids enabling the alias again and posting the event again when this
		// organization's icon is already active.
		if (newAlias.equals(currentAlias)) {
			return;
		}

		// The new alias is enabled and saved before the old one is disabled. A null stored alias
		// means the default alias is the one switched off.
		if (enableAlias(newAlias)) {
			// notify listeners of the new alias
			Bus.postSticky(new AppIconChangedEvent(newAlias));
			// disable old alias
			disableAlias((currentAlias == null ? getDefaultAliasName() : currentAlias));
		} else {
			resetIcon();
		}
	}

	public Integer getCurrentAppIconResourceId() {
		return getAppIconResourceId(organizationManager.getCurrentOrgId());
	}

	public Integer getAppIconResourceId(int organizationId) {
		// Ids of zero or below skip the lookup and yield null.
		if (organizationId > 0) {
			final String format = "ic_%s_org_%d";
			// The region is ca when the current base URL contains the regional host, and us
			// otherwise. Organization 42 on the us side looks up ic_us_org_42.
			final String domain = ApiClient.CURRENT_BASE_URL.contains("https://www.region-ca.example") ? "ca" : "us";
			String resourceString = String.format(format, domain, organizationId);
			try {
				// getIdentifier returns 0, not null, when no such drawable exists, so callers can
				// receive 0.
				return context.getResources().getIdentifier(resourceString, "drawable", context.getPackageName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	private boolean enableAlias(String newAlias) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ComponentName newComponentName = getComponentName(newAlias);

			// The early return also skips saving the alias to preferences.
			if (packageManager.getComponentEnabledSetting(newComponentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				// already enabled
				return true;
			}

			// DONT_KILL_APP keeps the running process alive while the component state changes.
			packageManager.setComponentEnabledSetting(newComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			// The alias is saved only after the setting call succeeds. An exception skips the save
			// and makes the method return false.
			preferencesManager.setCurrentActivityAlias(newAlias);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void disableAlias(String alias) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ComponentName oldComponentName = getComponentName(alias);

			if (packageManager.getComponentEnabledSetting(oldComponentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				// already disabled
				return;
			}

			packageManager.setComponentEnabledSetting(oldComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ComponentName getComponentName(String alias) {
		// The alias string is passed as the full class name inside the fixed package.
		return new ComponentName("com.schoolappexpress.dominicanhs", alias);
	}

	private String getDefaultAliasName() {
		return "com.schoolappexpress.dominicanhs.Default";
	}
}
