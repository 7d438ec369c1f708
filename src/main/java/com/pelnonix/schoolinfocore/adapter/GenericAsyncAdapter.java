package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;

import org.androidannotations.annotations.EBean;

/**
 * Base class for asynchronous adapters displaying items of type ISiaCellModel
 */
@EBean
public abstract class GenericAsyncAdapter<T extends ISiaCellModel> extends FilterableAsyncAdapter<T> {
}
