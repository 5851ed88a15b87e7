/*
 * Progress callback whose handler does nothing, so every reported progress value is ignored.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.content.IProgressUpdateCallback;

class DisplayTabsProgressCallback implements IProgressUpdateCallback
{
    @Override
    public void onProgressUpdate(int progress)
    {
    }
}
