package com.elverel.domain.content;

/**
 * Told how far a long operation has got, in percent.
 */
public interface IProgressUpdateCallback
{
    /**
     * The value is a percent of the whole, e.g. 50 when half done.
     */
    void onProgressUpdate(int progress);
}
