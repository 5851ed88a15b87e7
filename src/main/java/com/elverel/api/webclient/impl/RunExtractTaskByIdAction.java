/*
 * Runs an existing extract task immediately, looked up by task id for the stored user. Only
 * refresh and incremental extract tasks are run. For these, the target workbook or data source is
 * fetched to supply the run's title.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IAuthenticatedUser;

class RunExtractTaskByIdAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    RunExtractTaskByIdAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        ITask task = service.m_schedulingService.findTaskById(this.user, id);

        // Any other task type falls through this test, and applyTo returns without doing anything.
        if (task.getType() == ITask.TaskType.REFRESH_EXTRACT ||
            task.getType() == ITask.TaskType.INCREMENT_EXTRACT)
        {
            String title = null;
            // Any target type other than workbook is treated as a data source. Both lookups use
            // the task's own target id and site id.
            if (task.getTargetType() == ITask.TargetType.WORKBOOK)
            {
                final IWorkbook workbook =
                        service.m_workbookService.getWorkbookForTask(this.user, task.getTargetId(), task.getSiteId());
                title = workbook.getName();
            }
            else
            {
                final IDatasource datasource =
                        service.m_datasourceService.getDatasourceForTask(this.user, task.getTargetId(), task.getSiteId());
                title = datasource.getName();
            }

            // This overload takes the existing task id, unlike the run calls that build a task
            // from a type and a target.
            service.m_schedulingService.runExtractTask(this.user, id, title);
        }
    }
}
