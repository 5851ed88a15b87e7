package com.elverel.domain.licensing;

/** Counts the user licences (seats) the server's keys allow and the users holding them. */
public interface ILicensingRoleService
{
    /**
     * @throws ServerUnlicensedException when the server has no valid licence
     * @throws com.elverel.domain.user.exceptions.InsufficientLicenseException when fewer than
     *             count seats are free
     */
    void ensureFreeLicenses(int count);

    /** @return the seats not yet taken */
    int getNumberOfAvailableLicenses();

    /** @return the users holding that licence role */
    int getUsed(LicenseRoleType licenseRoleType);
}
