/*
 * Generic mutable pair of a result and an integer offset, exposed as public fields.
 */
package com.elverel.api.clientxml.impl;

public class ResultAndOffset<T> {
    public T result;
    public int offset;

    public ResultAndOffset(T result, int offset) {
        this.result = result;
        this.offset = offset;
    }
}
