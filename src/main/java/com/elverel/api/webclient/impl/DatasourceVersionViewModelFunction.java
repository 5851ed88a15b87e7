/*
 * Adapts the service's data source version view-model factory to a Guava Function, so (version,
 * string) pairs can be mapped into view models.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Function;
import com.elverel.api.webclient.viewmodels.DatasourceVersionViewModel;
import com.elverel.core.util.Pair;
import com.elverel.domain.content.IResourceVersion;

class DatasourceVersionViewModelFunction implements
                                            Function<Pair<IResourceVersion, String>, DatasourceVersionViewModel>
{
    private final WebClientAppService service;

    DatasourceVersionViewModelFunction(WebClientAppService service)
    {
        this.service = service;
    }

    @Override
    public DatasourceVersionViewModel apply(Pair<IResourceVersion, String> pair)
    {
        // Unpacks the pair in order: the resource version first, the accompanying string second.
        return service.createDatasourceVersionViewModel(pair.first, pair.second);
    }
}
