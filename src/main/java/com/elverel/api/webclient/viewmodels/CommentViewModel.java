/*
 * Exposes a comment's id, text, owner id and timestamps as strings, reading the wrapped comment on
 * each call.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IComment;

public class CommentViewModel
{
   final IComment m_comment;

   public CommentViewModel(final IComment comment)
   {
      m_comment = comment;
   }

   public String getId()
   {
      return Integer.toString(m_comment.getId());
   }

   public String getText()
   {
      return m_comment.getText();
   }

   public String getOwnerId()
   {
      return Integer.toString(m_comment.getOwnerId());
   }

   /**
    * Timestamps are written as UTC ISO 8601 with milliseconds; a null date gives null here, not
    * the empty string the alert model uses.
    */
   public String getCreatedAt()
   {
      return TimeFormats.ISO8601.formatDate(m_comment.getCreatedAt());
   }

   public String getUpdatedAt()
   {
      return TimeFormats.ISO8601.formatDate(m_comment.getUpdatedAt());
   }
}
