/*
 * Binds a district or group row with a logo, loaded through SiaGlide with sia_logo as the default
 * image, and a name. Group entries use the class logo and class name and hide the logo when none
 * is set. Other entries always show a logo built from the logo id on a regional portal host chosen
 * by country. Taps pass through ClickGuard and the click animation before reaching the listener.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ILongClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import me.grantland.widget.AutofitTextView;

public class DistrictOrganizationViewHolder extends SiaViewHolder {
	private ImageView logo;
	private AutofitTextView name;

	public DistrictOrganizationViewHolder(View itemView) {
		super(itemView);

		logo = itemView.findViewById(R.id.districtOrgLogo);
		name = itemView.findViewById(R.id.districtOrgName);
	}

	public void bind(DistrictOrganizationModel district, IClickListener<DistrictOrganizationModel> clickListener, ILongClickListener<DistrictOrganizationModel> longClickListener) {
		String logoUrl;
		Integer defaultImage = R.drawable.sia_logo;

		// Group entries take their logo and name from the class fields and ignore the district's
		// own name and logo id.
		if(district.isGroup()) {
			if(StringUtils.isNullOrEmpty(district.getClassLogo())) {
				logo.setVisibility(View.GONE);
			} else {
				logo.setVisibility(View.VISIBLE);

				// The country is lower-cased before it is compared with "canada", so "Canada" and
				// "CANADA" both match. A null country counts as not Canada.
				boolean isCanada = district.getCountry() != null && district.getCountry().toLowerCase().equals("canada") ? true : false;

				// Class logos are resolved through the UrlService instance with the region flag,
				// unlike the static host-based call in the other branch.
				logoUrl = UrlService_.getInstance_(itemView.getContext()).getPortalAppFileResourceUrl(district.getClassLogo(), isCanada);
				SiaGlide.load(logo.getContext(), logo, defaultImage, logoUrl);
			}

			name.setText(district.getClassName());
		} else {
			logo.setVisibility(View.VISIBLE);

			// This uses the same country test as the group branch, but picks one of two fixed
			// hosts and combines it with the logo id.
			if (district.getCountry() != null && district.getCountry().toLowerCase().equals("canada")) {
				logoUrl = UrlService.getFileResourceUrl("https://ca.portal.example", district.getLogoId());
			} else {
				logoUrl = UrlService.getFileResourceUrl("https://us.portal.example", district.getLogoId());
			}

			SiaGlide.load(logo.getContext(), logo, defaultImage, logoUrl);

			name.setText(district.getName());
		}

		// ClickGuard.canClick filters repeated taps, and the listener runs through the click
		// animation callback.
		if(clickListener != null) {
			itemView.setClickable(true);
			itemView.setOnClickListener(view -> {
				if(!ClickGuard.canClick(view)) {
					return;
				}

				AnimationHelper.animateClick(itemView, () -> clickListener.onClick(district));
			});
		}

		if(longClickListener != null) {
			itemView.setOnLongClickListener(v -> longClickListener.onLongClick(district));
		}
	}
}
