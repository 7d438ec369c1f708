/*
 * A row with an icon, a name and a switch that toggles a portal app's selected flag when the row
 * is tapped. bind writes to the model as well as to the views, which keeps the switch state and
 * the model's selected flag in step. A primary site can be locked so that it stays selected.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.util.SiaGlide;

public class DistrictSetupItemViewHolder extends SiaViewHolder {

    private ImageView icon;
    private TextView  name;
    private Switch selectedSwitch;

    public DistrictSetupItemViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.orgIcon);
        name = itemView.findViewById(R.id.orgName);
        selectedSwitch = itemView.findViewById(R.id.orgSwitch);
    }

    public void bind(PortalAppModel portalApp, boolean lockPrimary) {
        SiaGlide.load(icon.getContext(), icon, portalApp.getLogoId());
        name.setText(portalApp.getName());

        //The switch is toggled through the row, not directly.
        selectedSwitch.setClickable(false);

        if(portalApp.isPrimarySite() && lockPrimary) {
        	//Primary site that is not selectable. Force disabled and checked, non clickable, and no listeners.
			selectedSwitch.setEnabled(false);
			selectedSwitch.setChecked(true);
			itemView.setClickable(false);
			// Holders are reused, so the listener from an earlier unlocked bind has to be cleared,
			// or tapping the locked row would still flip its switch.
			itemView.setOnClickListener(null);

			// The model is forced to selected, so a locked primary site counts as chosen even if
			// the user never taps it.
			portalApp.setSelected(true);
		} else {
			selectedSwitch.setEnabled(true);
			selectedSwitch.setChecked(portalApp.isSelected());
			itemView.setClickable(true);
			itemView.setOnClickListener(v -> {
				//Flip state.
				selectedSwitch.setChecked(!selectedSwitch.isChecked());
				// The model copies the switch after it flips. For example, unchecked becomes
				// checked, then setSelected(true) is called.
				portalApp.setSelected(selectedSwitch.isChecked());
			});
		}
	}

}
