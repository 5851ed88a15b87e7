/*
 * Starts an immediate extract run for one data source, given by its unified id, using the stored
 * user and task type. applyTo resolves the published id and loads the data source for its name. It
 * then checks that the extract operation is allowed and asks the scheduler to run the task under
 * that name.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.user.IAuthenticatedUser;

class RunDatasourceExtractAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final ITask.TaskType taskType;

    RunDatasourceExtractAction(WebClientAppService service, IAuthenticatedUser user, ITask.TaskType taskType)
    {
        this.service = service;
        this.user = user;
        this.taskType = taskType;
    }

    public void applyTo(Integer unifiedDatasourceId) throws Exception
    {
        // Every later call uses this published id, not the unified id the caller passed in.
        Integer publishedDatasourceId = service.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId);

        // The data source is loaded before the permission check, so its name is ready for the run
        // request.
        IDatasource datasource = service.m_datasourceService.getDatasource(user, publishedDatasourceId);
        ITask.TargetType targetType = ITask.TargetType.DATASOURCE;

        if (!service.m_datasourceService.isExtractOperationAllowed(this.user, publishedDatasourceId, taskType))
        {
            service.throwExceptionForDisallowedExtractOperation(taskType);
        }

        // The target type is always DATASOURCE here, and the data source's name goes along with
        // the run request.
        service.m_schedulingService.runExtractTask(this.user, this.taskType, targetType, publishedDatasourceId,
                                           datasource.getName());
    }
}
