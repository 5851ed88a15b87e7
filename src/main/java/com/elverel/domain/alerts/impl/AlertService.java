/*
 * Answers alert queries by scanning the store's table of extract refresh alerts with a predicate
 * and turning each match into the form callers receive. The per-user query matches on the alert's
 * owner and may cap the list, counting the rest as hidden. The per-resource queries go through a
 * shared helper that keeps only alerts on the user's site and then applies a datasource or
 * workbook test.
 */
package com.elverel.domain.alerts.impl;

import com.elverel.domain.alerts.AlertData;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads the extract refresh alerts recorded in the store. The texts shown with an alert are made by
 * the callers, so the locale changes nothing here.
 */
@Service
public class AlertService implements IAlertService
{
    private final Table<ExtractRefreshAlertEntity> m_alerts;

    @Autowired
    public AlertService(InMemoryStore store)
    {
        m_alerts = store.table(ExtractRefreshAlertEntity.class);
    }

    /** Alerts past maxAlerts are left out of the list and counted as hidden. */
    @Override
    public AlertData getExtractRefreshAlertsForUser(int userId, Integer maxAlerts, Locale locale)
    {
        List<ExtractRefreshAlertEntity> found = m_alerts.find(alert -> alert.getOwnerId() == userId);
        AlertData data = new AlertData();
        // maxAlerts is clamped to 0..found.size(). With 5 alerts found, maxAlerts 3 shows 3 and
        // hides 2, a negative value shows none and hides all 5, and null shows all 5.
        int shown = maxAlerts == null ? found.size() : Math.min(Math.max(maxAlerts, 0), found.size());
        for (ExtractRefreshAlertEntity alert : found.subList(0, shown))
        {
            data.alerts.add(alert.toAlert());
        }
        data.countOfHiddenAlerts = found.size() - shown;
        return data;
    }

    @Override
    public AlertData getAlertForDatasource(IAuthenticatedUser user, int publishedDatasourceId, Locale locale)
    {
        // The null check comes first because comparing with == unboxes the Integer, and a null
        // datasource id (a workbook's own extract) would throw.
        return alertsOnSite(user, alert -> alert.getDatasourceId() != null
                && alert.getDatasourceId() == publishedDatasourceId);
    }

    @Override
    public AlertData getAlertForWorkbook(IAuthenticatedUser user, int workbookId, Locale locale)
    {
        return alertsOnSite(user, alert -> alert.getImpactedWorkbookIds().contains(workbookId));
    }

    private AlertData alertsOnSite(IAuthenticatedUser user, Predicate<ExtractRefreshAlertEntity> filter)
    {
        AlertData data = new AlertData();
        for (ExtractRefreshAlertEntity alert : m_alerts.find(
                alert -> alert.getSiteId() == user.getSiteId() && filter.test(alert)))
        {
            data.alerts.add(alert.toAlert());
        }
        return data;
    }
}
