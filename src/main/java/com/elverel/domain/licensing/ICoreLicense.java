package com.elverel.domain.licensing;

/** The cores a core licence gives one machine. */
public interface ICoreLicense
{
    String getMachineIp();

    int getMachineCores();

    /**
     * The cores the licence gives the machine, which can differ from the cores the machine has.
     */
    int getAllocatedCores();
}
