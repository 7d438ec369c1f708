package com.pelnonix.schoolinfocore.fragment;

import com.roomorama.caldroid.CaldroidFragment;
import com.pelnonix.schoolinfocore.R;

public class SiaCaldroidFragment extends CaldroidFragment {

    @Override
    protected int getGridViewRes() {
        return R.layout.fragment_caldroid_grid;
    };
}
