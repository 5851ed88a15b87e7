package com.elverel.domain.asyncjobs;

/**
 * How a running job's worker reports: its percent complete, notes and a detailed status.
 */
public interface IJobProgressHandler
{
    /** @param progress percent complete, 0 to 100 */
    void setProgress(int progress);

    /**
     * Each call replaces the previous detailed status.
     */
    void setDetailedStatus(String detailedStatus);

    /** Adds a note; the arguments, if any, are formatted into it as String.format does. */
    void addNote(String note, Object... args);
}
