// Stand-in for the native library's knowledge of connection classes: the library can't be had here. It
// names a class by the words of its identifier ("excel-direct" is "Excel Direct") and offers no
// authentication changes, so callers fall back to the connection's own authentication mode.
package com.elverel.domain.nativeapi.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Component;

import com.elverel.domain.nativeapi.IDataConnectionInformationService;

@Component
public class DataConnectionInformationService implements IDataConnectionInformationService
{
    @Override
    public String getFriendlyDatasourceName(String dbClass, String languageCode)
    {
        return words(dbClass);
    }

    @Override
    public List<String> getAllowedAuthenticationChanges(String dbClass)
    {
        return new ArrayList<>();
    }

    @Override
    public String getFriendlyAuthenticationName(String dbClass, String authenticationMode)
    {
        return words(authenticationMode);
    }

    /** @return the identifier's parts (split at '-', '_' and spaces) capitalized and joined by spaces */
    private static String words(String identifier)
    {
        if (identifier == null)
        {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String part : identifier.split("[-_\\s]+"))
        {
            if (part.isEmpty())
            {
                continue;
            }
            if (out.length() > 0)
            {
                out.append(' ');
            }
            out.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        return out.toString();
    }
}
