/*
 * Generic tap callback that hands the listener the item's model of type T.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.listener;

public interface IClickListener<T> {
    void onClick(T model);
}
