/*
 * Lists OkaloosaStudent models using GenericAdapter's behavior, adding nothing.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;

public class OkaloosaStudentsAdapter extends GenericAdapter<OkaloosaStudent>
{
}
