/*
 * Gathers licensing data in public mutable fields: a flag for core-based licensing, a total core
 * count, per-product-key details, per-core details and seat details. The constructor stores the
 * given references as they are, and the boxed total may be null.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class LicensingInfoViewModel {

    public boolean isCore;
    public Integer totalCoreLicenses;
    public List<ProductKeyInfoViewModel> productKeyInfos;
    public List<CoreLicensingInfoViewModel> coreLicensingInfos;
    public SeatLicensingInfoViewModel seatLicensingInfo;

    public LicensingInfoViewModel(boolean isCore, Integer totalCoreLicenses, List<ProductKeyInfoViewModel> productKeyInfos,
                                    List<CoreLicensingInfoViewModel> coreLicensingInfos, SeatLicensingInfoViewModel seatLicensingInfo) {
        this.isCore = isCore;
        this.totalCoreLicenses = totalCoreLicenses;
        this.productKeyInfos = productKeyInfos;
        this.coreLicensingInfos = coreLicensingInfos;
        this.seatLicensingInfo = seatLicensingInfo;
    }
}
