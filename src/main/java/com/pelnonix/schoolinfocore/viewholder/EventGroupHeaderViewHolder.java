/*
 * A group header row for the event list whose background and text colors are fixed at
 * construction. bind only sets the header text from the model.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.EventListGroupHeader;

public class EventGroupHeaderViewHolder extends SiaViewHolder {

	private TextView headerText;

	public EventGroupHeaderViewHolder(View itemView, int backgroundColor, int textColor) {
		super(itemView);

		itemView.setBackgroundColor(backgroundColor);

		headerText = itemView.findViewById(R.id.eventGroupHeaderText);
		headerText.setTextColor(textColor);
	}

	public void bind(EventListGroupHeader header) {
		headerText.setText(header.getHeaderText());
	}
}
