/*
 * A section header row whose background and text colors are fixed when the holder is constructed.
 * bind only swaps the header text, so one holder can be reused for any header that shares those
 * colors.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.DistrictSetupGroupHeader;

public class DistrictSetupGroupHeaderViewHolder extends SiaViewHolder {

	private TextView headerText;

	public DistrictSetupGroupHeaderViewHolder(View itemView, int backgroundColor, int textColor) {
		super(itemView);

		itemView.setBackgroundColor(backgroundColor);

		headerText = itemView.findViewById(R.id.districtOrgGroupHeader);
		headerText.setTextColor(textColor);
	}

	public void bind(DistrictSetupGroupHeader header) {
		headerText.setText(header.getHeaderText());
	}
}
