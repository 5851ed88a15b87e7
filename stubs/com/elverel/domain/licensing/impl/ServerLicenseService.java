// Stand-in for the licence key service, which activates product keys and reports what they allow. It
// can't be reached from this machine, so the server holds no licence key: there are no licences, no
// capacity, no guest, no expiry, and every periodic check fails.
package com.elverel.domain.licensing.impl;

import com.elverel.domain.licensing.ICoreLicense;
import com.elverel.domain.licensing.ILicenseInfo;
import com.elverel.domain.licensing.IServerLicenseService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ServerLicenseService implements IServerLicenseService
{
    @Override
    public List<ILicenseInfo> lookupCapacities()
    {
        return new ArrayList<ILicenseInfo>();
    }

    @Override
    public Map<String, ILicenseInfo> filterDuplicateLicenseKeyBySerial(List<ILicenseInfo> licenses)
    {
        Map<String, ILicenseInfo> bySerial = new LinkedHashMap<String, ILicenseInfo>();
        for (ILicenseInfo license : licenses)
        {
            bySerial.putIfAbsent(license.getSerial(), license);
        }
        return bySerial;
    }

    @Override
    public boolean isCoreLicense()
    {
        return false;
    }

    @Override
    public Integer capacityCores()
    {
        return 0;
    }

    @Override
    public List<ICoreLicense> getAllCoreLicenses()
    {
        return new ArrayList<ICoreLicense>();
    }

    @Override
    public boolean allowsGuest()
    {
        return false;
    }

    @Override
    public Calendar getExpiration()
    {
        return null;
    }

    @Override
    public boolean warnExpiration()
    {
        return false;
    }

    @Override
    public boolean periodicCheck(int userId, boolean isGuest, int sessionId)
    {
        return false;
    }
}
