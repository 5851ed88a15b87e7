package com.elverel.domain.licensing;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The licence keys of the server and what they allow, as the licence key service reports them.
 */
public interface IServerLicenseService
{
    /** @return the licences of the keys the server holds */
    List<ILicenseInfo> lookupCapacities();

    /** @return the licences keyed by serial, one per serial */
    Map<String, ILicenseInfo> filterDuplicateLicenseKeyBySerial(List<ILicenseInfo> licenses);

    /** @return true when the server is licensed by cores rather than by user seats */
    boolean isCoreLicense();

    /** @return the cores the core licences allow in total */
    Integer capacityCores();

    /**
     * Each entry names a machine by IP, with its cores and the cores the licence allocates to it.
     */
    List<ICoreLicense> getAllCoreLicenses();

    /** @return true when a licence allows the guest user */
    boolean allowsGuest();

    /** @return the earliest expiry of the licences, or null with none */
    Calendar getExpiration();

    /** @return true when the expiry is near enough to warn about */
    boolean warnExpiration();

    /**
     * Checks again that the server's licence holds for a signed-in session.
     *
     * @return true when it does
     */
    boolean periodicCheck(int userId, boolean isGuest, int sessionId);
}
