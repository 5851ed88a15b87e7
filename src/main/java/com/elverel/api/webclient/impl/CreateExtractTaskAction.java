/*
 * Creates a scheduled extract task for one workbook or data source per applyTo call. The
 * constructor fixes the target kind, requesting user, task type and schedule id. applyTo first
 * checks with the matching content service that the extract operation is allowed for that target,
 * then asks the scheduling service to create the task. The task is created under the authorization
 * service's process user, with the requesting user passed alongside.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IAuthenticatedUser;

class CreateExtractTaskAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final ITask.TargetType targetType;
    private final IAuthenticatedUser user;
    private final ITask.TaskType taskType;
    private final int scheduleId;

    CreateExtractTaskAction(WebClientAppService service, ITask.TargetType targetType, IAuthenticatedUser user,
                            ITask.TaskType taskType, int scheduleId)
    {
        this.service = service;
        this.targetType = targetType;
        this.user = user;
        this.taskType = taskType;
        this.scheduleId = scheduleId;
    }

    public void applyTo(Integer targetId)
    {
        // Each branch resolves the id the scheduler should receive and checks permission. targetId
        // is reassigned inside the switch so that the create call below uses the resolved value.
        switch (this.targetType)
        {
            case DATASOURCE:
                // Callers give data sources by unified id, so the id is swapped for the published
                // id before both the permission check and the task creation.
                targetId = service.m_unifiedDatasourceService.getPublishedDatasourceIdFromUnifiedDatasourceId(targetId);

                if (!service.m_datasourceService.isExtractOperationAllowed(this.user, targetId, this.taskType))
                {
                    // The disallowed case goes to the service's handler before any task is
                    // created.
                    service.throwExceptionForDisallowedExtractOperation(this.taskType);
                }
                break;

            case WORKBOOK:
                if (!service.m_workbookService.isExtractOperationAllowed(this.user, targetId, this.taskType))
                {
                    service.throwExceptionForDisallowedExtractOperation(this.taskType);
                }
                break;

            default:
                // Any target type other than data source or workbook is rejected here, so nothing
                // is created for it.
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_TARGET_TYPE,
                                                     "Unexpected value of target type: " + this.targetType);
        }

        // By this point targetId holds either a workbook id or a published data source id, never
        // the unified id.
        service.m_schedulingService.createExtractTask(service.m_authorizationService.getAuthenticatedServiceProcessUser(), this.user,
                                              this.scheduleId, this.taskType, this.targetType, targetId);
    }
}
