/*
 * Base for district setup screens that keeps the host, cast to DistrictSetupActivity, from attach
 * onward.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.DistrictSetupActivity;

public class DistrictSetupFragmentBase extends Fragment {

    protected DistrictSetupActivity districtSetupActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        districtSetupActivity = (DistrictSetupActivity) context;
    }
}
