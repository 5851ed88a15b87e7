/*
 * Pairs one worker process with its state; each state carries a display text kept apart from the
 * constant's name.
 */
package com.elverel.domain.admin;

/**
 * The state of one worker process.
 */
public interface IWorkerProcessStatus
{
    /**
     * AdminService derives the cluster's overall status from these three values.
     */
    enum Status
    {
        ACTIVE("Active"),
        DEGRADED("Degraded"),
        DOWN("Down");

        private final String m_value;

        Status(String value)
        {
            m_value = value;
        }

        public String getValue()
        {
            return m_value;
        }
    }

    IWorkerProcessInfo getWorkerProcessInfo();

    Status getStatus();
}
