/*
 * Operation result that also carries a typed payload, read through getResult.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class GenericApiOperationResult<T> extends ApiOperationResult {

    private T result;

    public T getResult() {
        return result;
    }
}
