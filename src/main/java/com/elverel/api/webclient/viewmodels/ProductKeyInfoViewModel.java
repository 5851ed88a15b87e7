/*
 * Describes one product key in public mutable fields: the serial, core and seat counts,
 * maintenance and expiration as strings, validity, and whether guest access is allowed. The counts
 * are boxed and may be null, while the two flags are plain booleans.
 */
package com.elverel.api.webclient.viewmodels;

public class ProductKeyInfoViewModel {
    public String serial;
    public Integer numCores;
    public Integer numSeats;
    public String maintenance;
    public String expiration;
    public boolean isValid;
    public boolean isGuestAllowed;

    public ProductKeyInfoViewModel(String serial, Integer numCores, Integer numSeats, String maintenance,
                                    String expiration, boolean isValid, boolean isGuestAllowed) {
        this.serial = serial;
        this.numCores = numCores;
        this.numSeats = numSeats;
        this.maintenance = maintenance;
        this.expiration = expiration;
        this.isValid = isValid;
        this.isGuestAllowed = isGuestAllowed;
    }
}
