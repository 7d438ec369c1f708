package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.HallPass;

import org.androidannotations.annotations.EBean;

/**
 * Adapter displaying items of type HallPass
 */
@EBean
public class HallPassAdapter extends GenericAdapter<HallPass> {
}
