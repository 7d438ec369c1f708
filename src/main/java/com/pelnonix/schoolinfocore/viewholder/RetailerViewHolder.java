/*
 * Shows a retailer button for a supply list affiliate and passes taps on it to the click listener
 * once the click animation finishes.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;

public class RetailerViewHolder extends SiaViewHolder {
	private ImageView retailerImage;

	public RetailerViewHolder(View view) {
		super(view);

		retailerImage = view.findViewById(R.id.retailerImage);
	}

	public void bind(final SupplyListAffiliate affiliate, final IClickListener<SupplyListAffiliate> clickListener) {
		// The name is matched against four known retailers, ignoring case. Any other name leaves
		// the background as it was. The name must not be null.
		String retailer = affiliate.getName().toLowerCase();
		switch (retailer) {
			case "jet":
				retailerImage.setBackgroundResource(R.drawable.jet_button);
				break;
			case "amazon":
				retailerImage.setBackgroundResource(R.drawable.amazon_button);
				break;
			case "walmart":
				retailerImage.setBackgroundResource(R.drawable.walmart_button);
				break;
			case "target":
				retailerImage.setBackgroundResource(R.drawable.target_button);
				break;
		}

		if (clickListener != null) {
			retailerImage.setClickable(true);
			retailerImage.setOnClickListener(v -> AnimationHelper.animateClick(retailerImage, () -> clickListener.onClick(affiliate)));
		}
	}
}
