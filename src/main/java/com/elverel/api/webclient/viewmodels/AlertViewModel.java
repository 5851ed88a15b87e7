/*
 * Turns an alert record, its target id, a suspension flag and a failure count into string-valued
 * properties. Ids are rendered with Integer.toString and timestamps as UTC ISO 8601. Absent
 * optional ids give null, while absent timestamps give empty strings.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Sets;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.alerts.AlertData;

import java.util.Collection;

public class AlertViewModel
{
   final AlertData.Alert m_alert;
   final Integer m_targetId;
   final Boolean m_suspended;
   Integer m_consecutiveFailureCount = null;

   public AlertViewModel(final AlertData.Alert alert,
         final Integer targetId,
         final Boolean suspended,
         final Integer consecutiveFailureCount)
   {
      m_alert = alert;
      m_targetId = targetId;
      m_suspended = suspended;
      m_consecutiveFailureCount = consecutiveFailureCount;
   }

   public String getId()
   {
      return Integer.toString(m_alert.id);
   }

   public Boolean getSuspended()
   {
      return m_suspended;
   }

   public Integer getConsecutiveFailureCount()
   {
      return m_consecutiveFailureCount;
   }

   /**
    * Only the presence of the alert's own datasourceId is checked; the returned value is the
    * targetId passed to the constructor, not datasourceId itself.
    */
   public String getDatasourceId()
   {
      if (m_alert.datasourceId == null)
      {
         return null;
      }
      return Integer.toString(m_targetId);
   }

   public String getTaskId()
   {
      if (m_alert.taskId == null)
      {
         return null;
      }
      return Integer.toString(m_alert.taskId);
   }

   /**
    * Builds a new hash set of string ids on each call, so duplicate workbook ids collapse and
    * iteration order is not kept.
    */
   public Collection<String> getAffectedWorkbookIds()
   {
      Collection<String> stringWorkbookIds = Sets.newHashSet();
      for (Integer id : m_alert.impactedWorkbookIds)
      {
         stringWorkbookIds.add(Integer.toString(id));
      }
      return stringWorkbookIds;
   }

   /**
    * A missing timestamp yields an empty string rather than null, so this property still appears
    * in the output.
    */
   public String getLastSuccessAt()
   {
      if (m_alert.successTimestampInternal == null)
      {
         return "";
      }
      return TimeFormats.ISO8601.formatDate(m_alert.successTimestampInternal);
   }

   public String getMostRecentFailureAt()
   {
      if (m_alert.failureTimestampInternal == null)
      {
         return "";
      }
      return TimeFormats.ISO8601.formatDate(m_alert.failureTimestampInternal);
   }

   public String getAlertType()
   {
      return m_alert.alertType;
   }

   public String getStatusCode()
   {
      return Integer.toString(m_alert.statusCode);
   }
}
