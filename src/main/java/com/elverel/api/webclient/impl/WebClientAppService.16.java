/*
 * Serves the web client's remoted calls for alerts, OAuth credentials, extract tasks,
 * subscriptions, schedules and notifications. Each method runs the same three steps: it fetches a
 * typed controller from myLocator by a key constant, wraps the payload values in a parameter
 * object (or passes null when there is none), and calls executeController with that object and the
 * logged-in user. The only state the methods share is myLocator, which they read on every call.
 * The methods do not depend on one another, so they can be called in any order.
 */
package com.elverel.api.webclient.impl;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.AlertCountViewModel;
import com.elverel.api.webclient.viewmodels.AlertListViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.CredentialListViewModel;
import com.elverel.api.webclient.viewmodels.CredentialViewModel;
import com.elverel.api.webclient.viewmodels.NotificationsViewModel;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.List;

/**
 * The collection annotation and the per-method RemotedMethod annotations mark which public methods
 * are exposed, and PayloadParameter names the payload field each argument is read from.
 */
@WebClientApiMethodCollection
public class WebClientAppService {

    /**
     * The alert list needs no input beyond the user, so the controller is typed with NoPayload.
     */
    @RemotedMethod
    public AlertListViewModel getUserAlertList(IAuthenticatedUser loggedInUser) {

        IController<NoPayload, AlertListViewModel> alertsController = this.myLocator.get(CURRENT_ALERTS_CONTROLLER_KEY);

        // Null is passed as the NoPayload argument, so the controller's result depends only on
        // loggedInUser.
        return alertsController.executeController(null, loggedInUser);
    }

    @RemotedMethod
    public AlertCountViewModel getUserAlertCount(IAuthenticatedUser loggedInUser) {

        IController<NoPayload, AlertCountViewModel> alertCountController = this.myLocator.get(CURRENT_ALERT_COUNT_CONTROLLER_KEY);
        // This follows the same null-payload pattern as getUserAlertList but uses a different key
        // and view model, so count and list can be fetched independently.
        return alertCountController.executeController(null, loggedInUser);
    }

    @RemotedMethod
    public AlertListViewModel getAlert(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "targetType") String targetType,
            @PayloadParameter(value = "targetId") String targetId) {

        // valueOf is case-sensitive and must match a constant name exactly, so a value such as
        // "workbook" fails unless a constant has that exact spelling. It throws
        // IllegalArgumentException for an unknown name and NullPointerException for a missing one.
        AlertTargetType convertedType = AlertTargetType.valueOf(targetType);
        // parseInt accepts only a plain signed decimal in int range, so "42" gives 42, while
        // "4.2", " 42" or "3000000000" throw NumberFormatException. Both conversions run before
        // the controller lookup, so bad input fails first.
        int convertedId = Integer.parseInt(targetId);

        IController<AlertTarget, AlertListViewModel> alertsController = this.myLocator.get(ALERT_CONTROLLER_KEY);

        // The converted type and id travel together as one AlertTarget, matching the controller's
        // single payload type.
        AlertTarget target = new AlertTarget(convertedType, convertedId);

        return alertsController.executeController(target, loggedInUser);
    }

    @RemotedMethod
    public CredentialListViewModel getOAuthCredentials(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams) {

        // Both paging and filter are marked not required, so the configuration built below must
        // cope with either one being absent.
        IController<CredentialListConfiguration, CredentialListViewModel> credentialsController = this.myLocator.get(CURRENT_CREDENTIALS_CONTROLLER_KEY);
        // Paging goes in through the constructor and the filter through a setter. Both must be set
        // before executeController reads the configuration.
        CredentialListConfiguration controllerConfig = new CredentialListConfiguration(pagingParams);
        controllerConfig.setFilterParams(filterParams);

        return credentialsController.executeController(controllerConfig, loggedInUser);
    }

    @RemotedMethod
    public CredentialViewModel getOAuthCredentialAssociatedWithResource(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter("resourceId") String resourceId,
            @PayloadParameter("resourceType") String resourceType) {
        // Id and type stay as strings here, so this method itself raises no parse error for
        // malformed values.
        IController<OAuthResourceIdentifier, CredentialViewModel> credentialsController = this.myLocator.get(ASSOCIATED_OAUTH_CONTROLLER_KEY);
        OAuthResourceIdentifier target = new OAuthResourceIdentifier(resourceId, resourceType);
        return credentialsController.executeController(target, loggedInUser);
    }


    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteOAuthCredentials(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "ids", required = true) List<String> idsAsStr) {
        IController<OAuthDeleteParams, BatchedVoidActionResultViewModel> deleteOAuthsController = this.myLocator.get(DELETE_OAUTHS_CONTROLLER_KEY);
        // The list of string ids is wrapped unconverted, and the method returns one batched result
        // for all of them rather than failing as a whole.
        OAuthDeleteParams oAuthDeleteParams = new OAuthDeleteParams(idsAsStr);
        return deleteOAuthsController.executeController(oAuthDeleteParams, loggedInUser);
    }


    @RemotedMethod
    public boolean testOAuthCredential(
            final IAuthenticatedUser loggedInUser,
            @PayloadParameter(value = "id", required = true) String idAsStr) {
        // The credential id is passed as a bare String, with no wrapper object.
        IController<String, GenericStringActionResultViewModel> testCredentialsController = this.myLocator.get(TEST_CREDENTIALS_CONTROLLER_KEY);
        GenericStringActionResultViewModel result = testCredentialsController.executeController(idAsStr, loggedInUser);
        // Only the success flag reaches the caller, and any other content of the action result is
        // dropped.
        return result.getSucceeded();
    }


    @RemotedMethod
    public BatchedVoidActionResultViewModel setExtractTasksSchedule(IAuthenticatedUser loggedInUser,
                                                                    @PayloadParameter("ids") List<String> taskIds, @PayloadParameter("scheduleId") String scheduleId) {
        IController<SetExtractTasksScheduleParams, BatchedVoidActionResultViewModel> setExtractTasksScheduleController = this.myLocator
                .get(SET_EXTRACT_TASK_SCHEDULE_CONTROLLER_KEY);
        // Every task id in the list receives the same scheduleId.
        SetExtractTasksScheduleParams params = new SetExtractTasksScheduleParams(taskIds, scheduleId);

        return setExtractTasksScheduleController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteExtractTasks(IAuthenticatedUser loggedInUser,
                                                               @PayloadParameter("ids") List<String> taskIdsAsStr) {
        IController<DeleteExtractTasksParams, BatchedVoidActionResultViewModel> deleteExtractTasksController = this.myLocator
                .get(DELETE_EXTRACT_TASKS_CONTROLLER_KEY);
        // The ids are passed on as strings, so no parsing happens in this method.
        DeleteExtractTasksParams params = new DeleteExtractTasksParams(taskIdsAsStr);

        return deleteExtractTasksController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteSubscriptions(IAuthenticatedUser loggedInUser,
                                                                @PayloadParameter("ids") List<String> subscriptionIdsAsStr) {
        IController<DeleteSubscriptionsParams, BatchedVoidActionResultViewModel> deleteSubscriptionsController = this.myLocator
                .get(DELETE_SUBSCRIPTIONS_CONTROLLER_KEY);
        // This mirrors deleteExtractTasks but uses the subscription key and parameter type, and
        // also returns a batched result.
        DeleteSubscriptionsParams params = new DeleteSubscriptionsParams(subscriptionIdsAsStr);

        return deleteSubscriptionsController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel setSubscriptionsSchedule(IAuthenticatedUser loggedInUser,
                                                                     @PayloadParameter("ids") List<String> subscriptionIds, @PayloadParameter("scheduleId") String scheduleId) {

        IController<SetSubscriptionsScheduleParams, BatchedVoidActionResultViewModel> setSubscriptionsScheduleController = this.myLocator
                .get(SET_SUBSCRIPTIONS_SCHEDULE_CONTROLLER_KEY);

        // As in setExtractTasksSchedule, one scheduleId is applied to every subscription id.
        SetSubscriptionsScheduleParams params = new SetSubscriptionsScheduleParams(subscriptionIds, scheduleId);

        return setSubscriptionsScheduleController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public void setSubscriptionSubject(IAuthenticatedUser loggedInUser, @PayloadParameter(value = "id", required = true) String subscriptionId,
                                       @PayloadParameter(value = "subject", required = true) String subject) {
        // The controller's NoPayload result type means there is nothing to return, so the method
        // is void.
        IController<SetSubscriptionSubjectParams, NoPayload> updateSubscriptionController = this.myLocator.get(UPDATE_SUBSCRIPTION_CONTROLLER_KEY);

        SetSubscriptionSubjectParams params = new SetSubscriptionSubjectParams(subscriptionId, subject);
        // The return value is ignored, so failures can reach the caller only as exceptions.
        updateSubscriptionController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public void setScheduleName(IAuthenticatedUser loggedInUser, @PayloadParameter(value = "id", required = true) String scheduleId,
                                @PayloadParameter(value = "name", required = true) String scheduleName) {

        // This uses the same void pattern as setSubscriptionSubject, and both id and name are
        // marked required.
        IController<SetScheduleNameParams, NoPayload> setScheduleNameController = this.myLocator.get(UPDATE_SCHEDULE_CONTROLLER_KEY);

        SetScheduleNameParams params = new SetScheduleNameParams(scheduleId, scheduleName);

        setScheduleNameController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public CreateResultViewModel createSubscription(IAuthenticatedUser loggedInUser, @PayloadParameter("scheduleId") String scheduleId,
                                                    @PayloadParameter("subject") String subject, @PayloadParameter("targetType") String targetTypeAsStr,
                                                    @PayloadParameter("targetId") String targetIdAsStr,
                                                    @PayloadParameter(value = "customizedViewId", required = false) String customizedViewId) {

        IController<CreateSubscriptionParams, CreateResultViewModel> createSubscriptionController = this.myLocator.get(CREATE_SUBSCRIPTION_CONTROLLER_KEY);

        // Target type and id are passed on as raw strings, unlike getAlert, which converts them
        // before the call. customizedViewId is optional and may be absent.
        CreateSubscriptionParams params = new CreateSubscriptionParams(scheduleId, subject, targetTypeAsStr, targetIdAsStr, customizedViewId);

        return createSubscriptionController.executeController(params, loggedInUser);
    }

    @RemotedMethod
    public BatchedVoidActionResultViewModel deleteSchedules(IAuthenticatedUser loggedInUser,
                                                            @PayloadParameter("ids") List<String> scheduleIds) {
        IController<DeleteSchedulesParams, BatchedVoidActionResultViewModel> deleteSchedulesController = this.myLocator
                .get(DELETE_SCHEDULES_CONTROLLER_KEY);
        // The schedule ids are wrapped as strings, and the method returns one batched result for
        // the whole list.
        DeleteSchedulesParams params = new DeleteSchedulesParams(scheduleIds);

        return deleteSchedulesController.executeController(params, loggedInUser);

    }

    /**
     * Gets the notifications for a user immediately following login
     * 
     * @param loggedInUser The logged in user
     * @return The notifications from the system, if any
     */
    @RemotedMethod
    public NotificationsViewModel getPostLoginNotifications(IAuthenticatedUser loggedInUser) {

        // The controller's input type is Void, whose only value is null, so the notifications
        // depend only on the user.
        IController<Void, NotificationsViewModel> postLoginNotificationsController = this.myLocator.get(POST_LOGIN_NOTIFICATIONS_CONTROLLER_KEY);
        return postLoginNotificationsController.executeController(null, loggedInUser);
    }

    /**
     * Gets the notifications that need to be displayed on the masthead for the logged in user
     * 
     * @param loggedInUser the logged in user
     * @return The notifications that need to be displayed on the masthead
     */
    @RemotedMethod
    public NotificationsViewModel getMastheadNotifications(IAuthenticatedUser loggedInUser) {

        // This uses the same null-input pattern as getPostLoginNotifications but a separate
        // controller key, so the two notification sets are produced independently.
        IController<Void, NotificationsViewModel> mastheadNotificationsController = this.myLocator.get(MASTHEAD_NOTIFICATIONS_CONTROLLER_KEY);
        return mastheadNotificationsController.executeController(null, loggedInUser);
    }
}
