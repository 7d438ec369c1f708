/*
 * Long-press callback for a model of type T that returns a boolean to its caller.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.listener;

public interface ILongClickListener<T> {
    boolean onLongClick(T model);
}
