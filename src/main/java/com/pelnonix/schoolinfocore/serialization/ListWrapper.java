/*
 * Describes the parameterized type List<T>, with T taken from a Class object at run time, giving
 * Gson a generic target type that erasure would otherwise lose.
 */
package com.pelnonix.schoolinfocore.serialization;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;T&gt; for Gson, built from T's class at run time.
 */
public class ListWrapper<T> implements ParameterizedType {

    private final Class<T> itemClass;

    public ListWrapper(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{itemClass};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        // List is a top-level type, so there is no owner.
        return null;
    }
}
