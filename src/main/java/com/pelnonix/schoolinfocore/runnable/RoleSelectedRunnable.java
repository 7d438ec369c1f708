/*
 * Base for a task that runs once a role has been chosen. Callers store the chosen AppRole and the
 * open MaterialDialog on it and then call run, which subclasses implement and which can read both
 * values back.
 */
package com.pelnonix.schoolinfocore.runnable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;

public abstract class RoleSelectedRunnable implements Runnable {
	private AppRole appRole;
	private MaterialDialog dialog;

	public AppRole getAppRole() {
		return appRole;
	}

	public void setAppRole(AppRole appRole) {
		this.appRole = appRole;
	}

	public MaterialDialog getDialog() {
		return dialog;
	}

	public void setDialog(MaterialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	abstract public void run();
}
