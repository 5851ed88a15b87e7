/*
 * Pairs a list of worker process entries with a list of worker host names and stores both exactly
 * as passed; note that the constructor takes the processes first and the hosts second.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class WorkerProcessInfoListViewModel
{
    public final List<String> workerHosts;
    public final List<WorkerProcessInfoViewModel> processes;

    public WorkerProcessInfoListViewModel(List<WorkerProcessInfoViewModel> processes, List<String> workerHosts)
    {
        this.processes = processes;
        this.workerHosts = workerHosts;
    }
}
