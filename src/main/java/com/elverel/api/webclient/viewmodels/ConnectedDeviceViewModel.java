/*
 * Describes a connected device by id and display name, with a last-used date served as a UTC ISO
 * 8601 string. It also has an optional synced-datasource count that can be set after construction.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;

import java.util.Date;

public class ConnectedDeviceViewModel
{
   private final String m_id;
   private final String m_displayName;
   private final Date m_lastUsed;
   private Integer m_syncedDatasourceCount;

   public ConnectedDeviceViewModel(final String id,
                                   final String displayName,
                                   final Date lastUsed,
                                   final Integer syncedDatasourceCount)
   {
      m_id = id;
      m_displayName = displayName;
      m_lastUsed = lastUsed;
      m_syncedDatasourceCount = syncedDatasourceCount;
   }

   /**
    * Leaves the synced count null; setSyncedDatasourceCount can fill it in later.
    */
   public ConnectedDeviceViewModel(final String id,
                                   final String displayName,
                                   final Date lastUsage)
   {
      this(id, displayName, lastUsage, null);
   }

   public String getId()
   {
      return m_id;
   }

   public String getDisplayName()
   {
      return m_displayName;
   }

   /**
    * A null date formats to null rather than an empty string.
    */
   public String getLastUsed()
   {
      return TimeFormats.ISO8601.formatDate(m_lastUsed);
   }

   public Integer getSyncedDatasourceCount()
   {
      return m_syncedDatasourceCount;
   }

   /**
    * Takes a primitive int that is autoboxed into the field, so the count can be set but not
    * cleared back to null through this method.
    */
   public void setSyncedDatasourceCount(final int syncedDatasourceCount)
   {
      m_syncedDatasourceCount = syncedDatasourceCount;
   }
}
