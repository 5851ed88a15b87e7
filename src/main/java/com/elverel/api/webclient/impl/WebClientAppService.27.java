package com.elverel.api.webclient.impl;

import com.google.common.collect.BiMap;
import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.app.vizportal.exceptions.VizportalException;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@WebClientApiMethodCollection
public class WebClientAppService
{
    final Log m_logger = LogFactory.getLog(getClass());

    final IProjectService m_projectService;

    final IContentManagementService m_contentManagementService;

    // Throws the given throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Async worker that assigns permissions to the contents of each container in turn. The size
     * counters are shared MutableInt objects that this worker updates as it runs.
     */
    final class AssignPermissionsAsyncWorker implements IAsyncWorker
    {

        private final MutableInt m_totalSize;

        private final Map<Integer, Integer> m_containerSizeMap;

        private final List<String> m_containerIdsAsStr;

        private final IAuthenticatedUser m_user;

        private final MutableInt m_sizeOfProcessedContainers;

        private final IResource.Type m_authorizableType;

        private final BiMap<Integer, Integer> m_clientIdsToResourceIds;

        private final IAsyncJob.Type m_jobType;

        private AssignPermissionsAsyncWorker(
            MutableInt totalSize,
            Map<Integer, Integer> containerSizeMap,
            List<String> containerIdsAsStr,
            IAuthenticatedUser user,
            MutableInt sizeOfProcessedContainers,
            IResource.Type authorizableType,
            BiMap<Integer, Integer> clientIdsToResourceIds,
            IAsyncJob.Type jobType)
        {
            m_totalSize = totalSize;
            m_containerSizeMap = containerSizeMap;
            m_containerIdsAsStr = containerIdsAsStr;
            m_user = user;
            m_sizeOfProcessedContainers = sizeOfProcessedContainers;

            m_authorizableType = authorizableType;
            m_clientIdsToResourceIds = clientIdsToResourceIds;
            m_jobType = jobType;
        }

        @Override
        public void execute(final IJobProgressHandler jobProgress) throws Exception
        {
            final BatchedVoidActionResultViewModel result = ForEachTargetById.execute(
                new IWebClientOnIdActionDelegate()
            {
                @Override
                public void applyTo(Integer clientId) throws Exception
                {
                    // Unboxing throws NullPointerException if the client id has no entry in the
                    // map. That failure comes before the try block, so the container's size is not
                    // added.
                    final int resourceId = m_clientIdsToResourceIds.get(clientId);

                    try
                    {
                        m_contentManagementService.assignPermissionsToContents(
                            m_user, resourceId, m_authorizableType,
                            new IProgressUpdateCallback()
                        {
                            @Override
                            public void onProgressUpdate(int progress)
                            {
                                m_logger.debug("Calculating progress for " + resourceId +
                                    " with progress " + progress);

                                // Completed containers count at their full size, and the container
                                // in progress adds its own size scaled by the percent the callback
                                // reports.
                                double size = m_sizeOfProcessedContainers.doubleValue();
                                size += ((progress / 100.0) * m_containerSizeMap.get(resourceId));

                                // Progress is a fraction of the total size, so m_totalSize must be
                                // nonzero. With the totals 100 and 300, the first 100 done and the
                                // current one at 50%, this gives floor((100 + 150) / 400 * 100) =
                                // 62.
                                int progressPercentage = (int)Math.floor((size / (double) m_totalSize.intValue()) * 100.0);
                                m_logger.debug("Setting progress as " + progressPercentage);
                                // The reported progress is held at 1 or more, so a started job
                                // shows some progress even when the first container is small or
                                // still at 0%.
                                jobProgress.setProgress(progressPercentage < 1 ? 1 : progressPercentage);
                            }
                        });

                        // Only the content-controlled job type also turns off project-controlled
                        // permissions for the resource after the contents are assigned.
                        if (m_jobType == IAsyncJob.Type.SET_CONTENT_CONTROLLED_PERMISSIONS)
                        {
                            m_projectService.setProjectControlledPermissionsEnabled(
                                    null, m_user, Collections.singletonList(resourceId), false);
                        }

                        jobProgress.addNote(
                            "Finished processing container " + clientId + ".", new Object[0]);

                    }
                    catch (Exception ex)
                    {
                        jobProgress.addNote(
                            "Error process container " + clientId + ". " + ex.getMessage(), new Object[0]);
                        m_logger.error("Assign permissions to contents for container " + resourceId + " failed.", ex);
                        // The exception is rethrown so ForEachTargetById can record this id as an
                        // error and continue with the other ids.
                        throw ex;
                    }
                    finally
                    {
                        // This runs in finally, so a container that fails still counts as
                        // processed and later containers report progress from the right base.
                        m_sizeOfProcessedContainers.add(m_containerSizeMap.get(resourceId));
                    }
                }
            }, this.m_containerIdsAsStr);

            // Store the serialized result as the job's detailed status
            jobProgress.setDetailedStatus(RemoteCallHandlerUtil.serializeResultObject(result));

            // Per-id errors are gathered first and saved in the detailed status, and only then
            // does the whole job fail.
            if (result.getErrors().size() > 0)
            {
                throw new VizportalException(VizportalErrorCode.ASYNC_JOB_FAILED);
            }
        }

        @Override
        public IAsyncJob.Type getType()
        {
            return m_jobType;
        }

        List<String> getContainerIds()
        {
            return m_containerIdsAsStr;
        }

    }

    private enum HELP_EDITION { SERVER, ONLINE }
}
