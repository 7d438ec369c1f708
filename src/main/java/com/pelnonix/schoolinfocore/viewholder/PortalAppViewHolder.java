/*
 * Binds one portal app row with a logo loaded from a URL, the app name, and an info line that
 * shows either the distance or the location. When a click listener is given, each tap is first
 * checked with ClickGuard, and the listener runs once the click animation finishes.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import me.grantland.widget.AutofitTextView;

public class PortalAppViewHolder extends SiaViewHolder {
	private ImageView logo;
	private AutofitTextView name;
	private AutofitTextView info;

	public PortalAppViewHolder(View view) {
		super(view);

		logo = view.findViewById(R.id.portalAppLogo);
		name = view.findViewById(R.id.portalAppName);
		info = view.findViewById(R.id.portalAppInfo);
	}

	public void bind(final PortalAppModel portalApp, boolean sortByClosest, final IClickListener<PortalAppModel> clickListener) {
		// The country check ignores case, and a null country counts as not Canada. The flag picks
		// which URL UrlService builds for the logo, and sia_logo is passed as the placeholder.
		boolean isCanada = portalApp.getCountry() != null && portalApp.getCountry().toLowerCase().equals("canada");
		String portalAppLogoUrl = UrlService_.getInstance_(itemView.getContext()).getPortalAppFileResourceUrl(portalApp.getLogoId(), isCanada);
		SiaGlide.load(logo.getContext(), logo, R.drawable.sia_logo, portalAppLogoUrl);

		name.setText(portalApp.getName());

		// Distance is used only when sorting by closest and a distance exists, so 3.456 shows as
		// "3.46 mi". Otherwise a city and a state give "City, State", and a single one of them is
		// shown alone.
		if (sortByClosest && portalApp.getDistance() != null) {
			info.setText(String.format("%.2f mi", portalApp.getDistance()));
		} else {
			if (!StringUtils.isNullOrEmpty(portalApp.getCity()) && !StringUtils.isNullOrEmpty(portalApp.getState())) {
				info.setText(String.format("%s, %s", portalApp.getCity(), portalApp.getState()));
			} else if (!StringUtils.isNullOrEmpty(portalApp.getCity())) {
				info.setText(portalApp.getCity());
			} else if (!StringUtils.isNullOrEmpty(portalApp.getState())) {
				info.setText(portalApp.getState());
			}
		}

		if (clickListener != null) {
			itemView.setClickable(true);
			itemView.setOnClickListener(v -> {
				if (!ClickGuard.canClick(v)) {
					return;
				}

				AnimationHelper.animateClick(itemView, () -> clickListener.onClick(portalApp));
			});
		}
	}
}
