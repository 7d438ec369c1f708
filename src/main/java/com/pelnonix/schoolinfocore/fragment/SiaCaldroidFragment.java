package com.pelnonix.schoolinfocore.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;
import com.pelnonix.schoolinfocore.R;

import java.lang.reflect.Field;

public class SiaCaldroidFragment extends CaldroidFragment {

    @Override
    protected int getGridViewRes() {
        return R.layout.fragment_caldroid_grid;
    };

    /** Caldroid's onDetach empties the child fragment manager (a support library workaround); androidx's fragment still uses it. */
    @Override
    public void onDetach() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        super.onDetach();
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, childFragmentManager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
