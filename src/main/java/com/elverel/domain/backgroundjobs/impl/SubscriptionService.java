/*
 * Keeps subscriptions in the in-memory store's subscription table and scopes every read and change
 * by the calling user. Listing first narrows to the caller's site, and to the caller's own
 * subscriptions unless they are a system or content admin, then the shared query filters, sorts
 * and pages what is left. Each change goes through changeable, which resolves the subscription and
 * checks site and ownership before the new schedule or subject is applied or the row is deleted.
 * Schedules are fetched from the scheduling service as subscription schedules, both when a
 * subscription is created and when it is moved to another schedule.
 */
package com.elverel.domain.backgroundjobs.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.impl.ContentQuery;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Subscriptions kept in the store. A user sees and changes their own subscriptions; a site admin those of
 * the site. They are made by the workbook service (a subscription to a workbook or view).
 */
@Service
public class SubscriptionService implements ISubscriptionService
{
    /**
     * Shared query over subscription fields, built once in the static block below and used by
     * every listing.
     */
    private static final ContentQuery<SubscriptionEntity> s_query;

    static
    {
        Map<String, Function<SubscriptionEntity, Object>> fields = new LinkedHashMap<>();
        fields.put("id", SubscriptionEntity::getId);
        fields.put("subject", SubscriptionEntity::getSubject);
        fields.put("userId", SubscriptionEntity::getUserId);
        fields.put("scheduleId", SubscriptionEntity::getScheduleId);
        fields.put("siteId", SubscriptionEntity::getSiteId);
        // The target type is exposed as its enum name, so filters and sorts compare it as text.
        fields.put("targetType", subscription -> subscription.getTargetType().name());
        fields.put("targetId", SubscriptionEntity::getTargetId);
        fields.put("targetName", SubscriptionEntity::getTargetName);
        fields.put("lastSentAt", SubscriptionEntity::getLastSentAt);
        // runNextAt is null for a subscription whose schedule is inactive, so such rows carry no
        // next run time.
        fields.put("runNextAt", SubscriptionEntity::getRunNextAt);
        // Subject and target name are passed to the query as its text fields.
        List<String> textFields = new ArrayList<>();
        textFields.add("subject");
        textFields.add("targetName");
        s_query = new ContentQuery<>(fields, textFields);
    }

    @Autowired
    private InMemoryStore m_store;

    /**
     * Injected lazily, so Spring supplies a proxy that resolves the scheduling service on its
     * first call.
     */
    @Autowired
    @Lazy
    private SchedulingService m_schedulingService;

    @Override
    public PageOfItems<ISubscription> getSubscriptions(IAuthenticatedUser user, FilterParams filterParams,
                                                       List<SortOrderClause> sortOrderClauses,
                                                       PagingParams pagingParams)
    {
        // Either admin role widens the listing to every subscription of the caller's site; the
        // site condition still keeps out all other sites.
        boolean admin = user.isSystemAdmin() || user.isContentAdmin();
        List<SubscriptionEntity> visible = subscriptions().find(subscription -> subscription.getSiteId()
            == user.getSiteId() && (admin || subscription.getUserId() == user.getUserId()));
        // Ordering by id is passed as the fallback comparator for the page.
        PageOfItems<SubscriptionEntity> page = s_query.page(visible, filterParams, sortOrderClauses, pagingParams,
            Comparator.comparing(SubscriptionEntity::getId));
        // The page is rebuilt around a copied list because a list of SubscriptionEntity cannot be
        // returned as a list of ISubscription.
        return new PageOfItems<ISubscription>(new ArrayList<ISubscription>(page.itemsInPage), page.totalCount,
            page.moreItems);
    }

    @Override
    public void setScheduleForSubscription(IAuthenticatedUser user, Integer subscriptionId, int scheduleId)
    {
        SubscriptionEntity subscription = changeable(user, subscriptionId);
        // The permission check runs before the schedule lookup, so a caller who may not change the
        // subscription is refused whatever scheduleId they send.
        subscription.setSchedule(m_schedulingService.schedule(scheduleId, ISchedule.ScheduledAction.SUBSCRIPTION));
    }

    @Override
    public void setSubscriptionSchedule(IAuthenticatedUser user, int subscriptionId, int scheduleId)
    {
        // Same change under the int-id signature; the id is boxed and passed on.
        setScheduleForSubscription(user, subscriptionId, scheduleId);
    }

    @Override
    public void setSubscriptionSubject(IAuthenticatedUser user, int subscriptionId, String subject)
    {
        changeable(user, subscriptionId).setSubject(subject);
    }

    @Override
    public void deleteSubscription(IAuthenticatedUser user, Integer subscriptionId)
    {
        // changeable throws before anything is removed, so a refused delete leaves the table
        // unchanged.
        subscriptions().delete(changeable(user, subscriptionId).getId());
    }

    /**
     * Subscribes the user to a workbook or view on a subscription schedule.
     *
     * @param targetPath the url path of the workbook or view
     */
    public SubscriptionEntity createSubscription(IAuthenticatedUser user, int scheduleId, String subject,
                                                 SubscriptionTargetType targetType, int targetId, String targetName,
                                                 String targetPath, Integer customViewCreatorId,
                                                 String customViewUrlId)
    {
        ScheduleEntity schedule = m_schedulingService.schedule(scheduleId, ISchedule.ScheduledAction.SUBSCRIPTION);
        // Owner and site come from the caller, so a subscription is always created for the calling
        // user in their own site.
        return subscriptions().insert(new SubscriptionEntity(user.getUserId(), user.getSiteId(), schedule, subject,
            targetType, targetId, targetName, targetPath, customViewCreatorId, customViewUrlId));
    }

    private Table<SubscriptionEntity> subscriptions()
    {
        return m_store.table(SubscriptionEntity.class);
    }

    /**
     * @throws ResourceNotFoundException unless the subscription exists in the user's site
     * @throws PermissionDeniedException unless the user is its subscriber or an admin
     */
    private SubscriptionEntity changeable(IAuthenticatedUser user, Integer subscriptionId)
    {
        // A null id is treated as not found rather than looked up.
        SubscriptionEntity subscription = subscriptionId == null ? null : subscriptions().get(subscriptionId);
        // System admins may reach a subscription in any site; everyone else gets not-found for one
        // outside their own site, the same as for an id that does not exist.
        if (subscription == null || (!user.isSystemAdmin() && subscription.getSiteId() != user.getSiteId()))
        {
            throw new ResourceNotFoundException(ISubscription.class, subscriptionId);
        }
        // Content admins may change any subscription of their site, other users only their own;
        // for example, user 5 changing user 9's subscription in the same site gets
        // PermissionDeniedException.
        if (!user.isSystemAdmin() && !user.isContentAdmin() && subscription.getUserId() != user.getUserId())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getName() + " may not change subscription " + subscriptionId);
        }
        return subscription;
    }
}
