/*
 * Formats and parses dates with one fixed ISO 8601 pattern that has milliseconds and a zone
 * offset. Each call builds its own SimpleDateFormat, so no formatter instance, with its mutable
 * state, is shared between callers. Null input gives null.
 */
package com.elverel.api.webclient.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public enum TimeFormats
{
   ISO8601("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

   private final String m_formatString;

   TimeFormats(final String formatString)
   {
      m_formatString = formatString;
   }

   public String formatDate(final Date date)
   {
      return formatDate(date, null);
   }

   /**
    * A null tz falls back to UTC, so the one-argument overload writes UTC times, where a zero
    * offset appears as Z.
    */
   public String formatDate(final Date date, TimeZone tz)
   {
      if (date == null)
      {
         return null;
      }

      DateFormat formatter = new SimpleDateFormat(m_formatString);
      if (tz == null)
      {
         formatter.setTimeZone(UTC);
      }
      else
      {
         formatter.setTimeZone(tz);
      }
      return formatter.format(date);
   }

   private final static TimeZone UTC = TimeZone.getTimeZone("UTC");

   public Date parseDate(final String formattedDate) throws ParseException
   {
      if (formattedDate == null)
      {
         return null;
      }

      DateFormat formatter = new SimpleDateFormat(m_formatString);
      // UTC is only a default here: the pattern requires an offset in the input, and that offset
      // decides the instant.
      formatter.setTimeZone(UTC);
      return formatter.parse(formattedDate);
   }
}
