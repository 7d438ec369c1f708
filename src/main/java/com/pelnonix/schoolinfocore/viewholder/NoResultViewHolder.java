/*
 * A placeholder row for an empty result list. Its only work is to apply the given theme to the
 * shadow container once, at construction; it has no bind method.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

public class NoResultViewHolder extends SiaViewHolder {
	public NoResultViewHolder(View itemView, AppThemeService appThemeService) {
		super(itemView);

		appThemeService.setTheme((SiaShadowLayout) itemView.findViewById(R.id.noResultContainer));
	}
}
