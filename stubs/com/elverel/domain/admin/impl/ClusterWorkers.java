// Stand-in for the cluster's worker processes and the cluster controller that reports on them. This
// machine is the only worker: its processes are the application server (this program, on the port of
// the setting vizportal.port), the repository (the in-memory store inside it) and the file store (the
// directory of the setting filestore.dir). Each status comes from a check of that process: a TCP
// connect to the application server, a read of the store, a write test of the file store directory.
package com.elverel.domain.admin.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;
import com.elverel.model.workgroup.store.InMemoryStore;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClusterWorkers
{
    private static final int CONNECT_TIMEOUT_MS = 1000;

    private final IApp m_app;
    private final WorkerSupportService m_workerSupportService;
    private final InMemoryStore m_store;

    @Autowired
    public ClusterWorkers(IApp app, WorkerSupportService workerSupportService, InMemoryStore store)
    {
        m_app = app;
        m_workerSupportService = workerSupportService;
        m_store = store;
    }

    /** @return the worker processes of the cluster: those of this machine */
    public List<IWorkerProcessInfo> getWorkerProcessInfos()
    {
        String host = m_workerSupportService.getNonLocalName("localhost");
        int port = Integer.getInteger("vizportal.port", 8080);
        return Arrays.asList(
            new WorkerProcessInfo(IWorkerProcessInfo.Type.VIZPORTAL, host, port, false),
            new WorkerProcessInfo(IWorkerProcessInfo.Type.REPOSITORY, host, port, true),
            new WorkerProcessInfo(IWorkerProcessInfo.Type.FILESTORE, host, port, false));
    }

    /** @return the process's state, an IWorkerFilestoreProcessStatus for the file store */
    public IWorkerProcessStatus getStatus(IWorkerProcessInfo info)
    {
        switch (info.getType())
        {
        case VIZPORTAL:
            return new WorkerProcessStatus(info, answers(info.getPort()));
        case REPOSITORY:
            return new WorkerProcessStatus(info, storeAnswers());
        case FILESTORE:
            File directory = new File(m_app.getString("filestore.dir"));
            IWorkerProcessStatus.Status status = writable(directory);
            // One machine: nothing is ever copied to another file store, so no transfer waits or fails.
            return new WorkerFilestoreProcessStatus(info, status, 0, 0,
                    status == IWorkerProcessStatus.Status.ACTIVE ? new Date(directory.lastModified()) : null);
        default:
            return new WorkerProcessStatus(info, IWorkerProcessStatus.Status.DOWN);
        }
    }

    private static IWorkerProcessStatus.Status answers(int port)
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress("127.0.0.1", port), CONNECT_TIMEOUT_MS);
            return IWorkerProcessStatus.Status.ACTIVE;
        }
        catch (IOException e)
        {
            return IWorkerProcessStatus.Status.DOWN;
        }
    }

    private IWorkerProcessStatus.Status storeAnswers()
    {
        try
        {
            m_store.table(ServerInitializationEntity.class).all();
            return IWorkerProcessStatus.Status.ACTIVE;
        }
        catch (RuntimeException e)
        {
            return IWorkerProcessStatus.Status.DOWN;
        }
    }

    private static IWorkerProcessStatus.Status writable(File directory)
    {
        try
        {
            Files.createDirectories(directory.toPath());
            Files.delete(Files.createTempFile(directory.toPath(), "status", ".tmp"));
            return IWorkerProcessStatus.Status.ACTIVE;
        }
        catch (IOException | RuntimeException e)
        {
            return IWorkerProcessStatus.Status.DOWN;
        }
    }
}
