/*
 * Describes one capability with a value and a reason as public fields; the empty constructor
 * leaves all three null.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.authorization.ICapability;

public class CapabilityViewModel
{
    public ICapability.Cap capability;
    public String value;
    public String reason;

    public CapabilityViewModel()
    {
    }

    public CapabilityViewModel(ICapability.Cap capability, String value, String reason)
    {
        this.capability = capability;
        this.value = value;
        this.reason = reason;
    }
}
