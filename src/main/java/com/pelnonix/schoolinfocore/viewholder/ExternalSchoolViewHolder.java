/*
 * Binds a school search result row with the trimmed name and a location line. Taps are filtered by
 * ClickGuard and passed through the click animation to the listener.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.local.ExternalSchool;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.StringUtils;

import me.grantland.widget.AutofitTextView;

public class ExternalSchoolViewHolder extends SiaViewHolder {

	private AutofitTextView name;
	private AutofitTextView info;

	public ExternalSchoolViewHolder(View itemView) {
		super(itemView);

		name = itemView.findViewById(R.id.externalSchoolName);
		info = itemView.findViewById(R.id.externalSchoolInfo);
	}

	public void bind(ExternalSchool externalSchool, IClickListener<ExternalSchool> clickListener) {
		// getName must not be null, because trim is called on it directly.
		name.setText(externalSchool.getName().trim());

		// With both values set, the line reads "City, State". With only one set, that value is
		// shown alone. With neither set, it reads "N/A". Empty strings count as missing.
		if (!StringUtils.isNullOrEmpty(externalSchool.getCity()) && !StringUtils.isNullOrEmpty(externalSchool.getState())) {
			info.setText(String.format("%s, %s", externalSchool.getCity(), externalSchool.getState()));
		} else if (!StringUtils.isNullOrEmpty(externalSchool.getCity())) {
			info.setText(externalSchool.getCity());
		} else if (!StringUtils.isNullOrEmpty(externalSchool.getState())) {
			info.setText(externalSchool.getState());
		} else {
			info.setText("N/A");
		}

		// No setClickable call is made here; Android's setOnClickListener makes the view clickable
		// itself.
		if(clickListener != null) {
			itemView.setOnClickListener(view -> {
				if(!ClickGuard.canClick(view)) {
					return;
				}

				AnimationHelper.animateClick(itemView, () -> clickListener.onClick(externalSchool));
			});
		}
	}
}
