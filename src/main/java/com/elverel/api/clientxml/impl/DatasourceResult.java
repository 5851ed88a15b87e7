/*
 * Plain mutable pair of a datasource and an integer offset, with public fields and no checks.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.content.IDatasource;

public class DatasourceResult {
    public IDatasource result;
    public int offset;

    public DatasourceResult(IDatasource result, int offset) {
        this.result = result;
        this.offset = offset;
    }
}
