package com.elverel.domain.licensing;

import java.util.Date;

/** One licence key: what it allows and until when. */
public interface ILicenseInfo
{
    String getSerial();

    String getFulfillmentID();

    boolean isTrial();

    /**
     * LicensingRoleService counts seats only from keys where this is true. It also decides whether
     * the server is licensed only from those keys.
     */
    boolean isValid();

    Date getExpiration();

    Date getMaintenanceExpiration();

    int getLicensedCores();

    int getLicensedInteractors();

    int getLicensedViewers();

    boolean hasGuestUser();
}
