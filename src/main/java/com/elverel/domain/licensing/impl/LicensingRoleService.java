/*
 * Counts seats for licence checks. Capacity is the sum of interactor and viewer allowances over
 * the valid keys that IServerLicenseService reports. Usage is the number of distinct system users
 * in the store whose site role has a given licensing role id. ensureFreeLicenses first requires a
 * valid key, then compares the free seats with the request. Every query re-reads the keys and
 * scans all users, so results match the store at the moment of the call.
 */
package com.elverel.domain.licensing.impl;

import com.elverel.domain.licensing.ILicenseInfo;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.errorcodes.UserManagementErrorCode;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Seats: the valid licence keys allow interactor and viewer seats; a person (system user) holding
 * a licensed role on any site takes one seat.
 */
@Service
public class LicensingRoleService implements ILicensingRoleService
{
    private final IServerLicenseService m_serverLicenseService;
    private final InMemoryStore m_store;

    @Autowired
    public LicensingRoleService(IServerLicenseService serverLicenseService, InMemoryStore store)
    {
        m_serverLicenseService = serverLicenseService;
        m_store = store;
    }

    @Override
    public void ensureFreeLicenses(int count)
    {
        // Checked before counting, so an unlicensed server reports ServerUnlicensedException
        // rather than a shortage. With a valid key, a count of zero or less never throws, since
        // available is never negative.
        if (!hasValidLicense())
        {
            throw new ServerUnlicensedException("The server has no valid licence.");
        }
        int available = getNumberOfAvailableLicenses();
        if (available < count)
        {
            throw new InsufficientLicenseException(UserManagementErrorCode.INSUFFICIENT_LICENSE,
                String.format("%d licences are needed but only %d are free.", count, available));
        }
    }

    @Override
    public int getNumberOfAvailableLicenses()
    {
        int capacity = 0;
        for (ILicenseInfo license : m_serverLicenseService.lookupCapacities())
        {
            if (license.isValid())
            {
                capacity += license.getLicensedInteractors() + license.getLicensedViewers();
            }
        }
        // Example: valid keys allowing 10 interactors and 5 viewers give 15 seats. With 12
        // interactor holders and 4 viewer holders, 15 - 16 is -1, which is clamped to 0. A person
        // holding each role on different sites is subtracted once for each role.
        return Math.max(0, capacity - getUsed(LicenseRoleType.INTERACTOR) - getUsed(LicenseRoleType.VIEWER));
    }

    @Override
    public int getUsed(LicenseRoleType licenseRoleType)
    {
        // Holds system user ids, so one person holding the role on several sites counts once.
        Set<Integer> people = new HashSet<Integer>();
        for (UserEntity user : m_store.table(UserEntity.class).all())
        {
            if (user.getSiteRole().getLicensingRoleId().getValue() == licenseRoleType.getLicensingRoleId())
            {
                people.add(user.getSystemUser().getId());
            }
        }
        return people.size();
    }

    /** @return true when the server holds a valid licence key */
    public boolean hasValidLicense()
    {
        // Stops at the first valid key; with no keys the result is false.
        for (ILicenseInfo license : m_serverLicenseService.lookupCapacities())
        {
            if (license.isValid())
            {
                return true;
            }
        }
        return false;
    }
}
