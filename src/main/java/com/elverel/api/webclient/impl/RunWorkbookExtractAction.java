/*
 * Starts an immediate extract run for one workbook id with the stored task type. The workbook is
 * loaded for its name, the extract operation is checked with the workbook service, and the
 * scheduler is then asked to run it.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IAuthenticatedUser;

class RunWorkbookExtractAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final ITask.TaskType taskType;

    RunWorkbookExtractAction(WebClientAppService service, IAuthenticatedUser user, ITask.TaskType taskType)
    {
        this.service = service;
        this.user = user;
        this.taskType = taskType;
    }

    public void applyTo(Integer id) throws Exception
    {
        IWorkbook workbook = service.m_workbookService.getWorkbook(this.user, id);
        ITask.TargetType targetType = ITask.TargetType.WORKBOOK;

        // The check comes after the workbook load, so a lookup failure surfaces before any
        // permission outcome.
        if (!service.m_workbookService.isExtractOperationAllowed(this.user, id, taskType))
        {
            service.throwExceptionForDisallowedExtractOperation(taskType);
        }

        // The id is used directly as the target id, because workbooks need no unified-id mapping.
        service.m_schedulingService.runExtractTask(this.user, this.taskType, targetType, id, workbook.getName());
    }
}
