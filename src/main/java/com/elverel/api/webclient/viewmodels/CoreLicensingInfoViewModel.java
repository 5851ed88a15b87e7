package com.elverel.api.webclient.viewmodels;

/**
 * View model for core licensing information display on the site
 */
public class CoreLicensingInfoViewModel {

  // Machine identifier (used for licensing)
  public String machineId;

  // Number of cores on this machine
  public int numMachineCores;

  // Number of cores that we are licensed for
  public int numLicensedCores;

  /**
   * Holds machine and licensed core counts side by side so the view can compare them; the values
   * are stored as given, with no range check.
   */
  public CoreLicensingInfoViewModel(String machineId, int numMachineCores, int numLicensedCores) {
    this.machineId = machineId;
    this.numMachineCores = numMachineCores;
    this.numLicensedCores = numLicensedCores;
  }
}
