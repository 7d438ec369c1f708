/*
 * Describes the parameterized type DataTree<T>, with T taken from a Class object at run time, so
 * Gson gets a generic target that erasure would otherwise lose; new DataTreeWrapper<>(X.class)
 * stands for DataTree<X>.
 */
package com.pelnonix.schoolinfocore.serialization;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type DataTree&lt;T&gt; for Gson, built from the data node class at run time.
 */
public class DataTreeWrapper<T extends DataNode> implements ParameterizedType {

    private final Class<T> dataNodeClass;

    public DataTreeWrapper(Class<T> dataNodeClass) {
        this.dataNodeClass = dataNodeClass;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{dataNodeClass};
    }

    @Override
    public Type getRawType() {
        return DataTree.class;
    }

    @Override
    public Type getOwnerType() {
        // DataTree is used as a top-level type, so there is no owner.
        return null;
    }
}
