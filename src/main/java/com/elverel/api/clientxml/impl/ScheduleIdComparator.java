/*
 * Orders schedules by ascending id by subtracting one id from the other; for example, ids 3 and 7
 * give -4, so 3 sorts first.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.backgroundjobs.ISchedule;

import java.util.Comparator;

class ScheduleIdComparator implements Comparator<ISchedule>
{
  final ClientXmlAppService service;

  ScheduleIdComparator(ClientXmlAppService appService)
  {
    service = appService;
  }

  @Override
  public int compare(ISchedule o1, ISchedule o2)
  {
    return o1.getId() - o2.getId();
  }
}
