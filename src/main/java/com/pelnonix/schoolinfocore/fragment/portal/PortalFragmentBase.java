/*
 * Base fragment that keeps its host activity, typed as PortalAppActivity, for subclasses to call.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelnonix.schoolinfocore.activity.PortalAppActivity;

public class PortalFragmentBase extends Fragment {

    protected PortalAppActivity portalAppActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity.
        portalAppActivity = (PortalAppActivity) context;
    }
}
