package com.pelnonix.schoolinfocore.network;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.model.AppInfo;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.AppPasswordCheck;
import com.pelnonix.schoolinfocore.model.dto.BoolResult;
import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.model.dto.HallPassCheckInQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassCreateQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassParameters;
import com.pelnonix.schoolinfocore.model.dto.HallPassParamsQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassReason;
import com.pelnonix.schoolinfocore.model.dto.HallPassStatus;
import com.pelnonix.schoolinfocore.model.dto.HallPassStudent;
import com.pelnonix.schoolinfocore.model.dto.HallPassTeacher;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategory;
import com.pelnonix.schoolinfocore.model.dto.Organization;
import com.pelnonix.schoolinfocore.model.dto.OrganizationAccessResult;
import com.pelnonix.schoolinfocore.model.dto.OrganizationSubscription;
import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.model.dto.RegistrationResult;
import com.pelnonix.schoolinfocore.model.dto.RemainingHallPasses;
import com.pelnonix.schoolinfocore.model.dto.Sponsor;
import com.pelnonix.schoolinfocore.model.dto.SponsorStats;
import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.model.dto.StudentIdAssociation;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.model.dto.SubscriptionStatus;
import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.model.dto.TargetList;
import com.pelnonix.schoolinfocore.model.dto.TipLineInfo;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageSearchResult;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageSearchResultPage;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationGroup;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.AddParticipantsToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.AttendConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.BlockConversationPartnerCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.BlockConversationUsersCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.ChangeConversationJoinApprovalCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CloseConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CreateConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CreateConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.DeleteConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.DeleteConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.EditConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.HideConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.JoinToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.LeaveConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.MuteConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RemoveParticipantsFromConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RenameConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.ReopenConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.ReportIssueInConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RequestJoinToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RespondToConversationJoinRequests;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.TakeOwnershipOfConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.UnblockConversationUsersCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.UnmuteConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppLogout;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserOrganizationConnection;
import com.pelnonix.schoolinfocore.model.dto.v2.AuthOptions;
import com.pelnonix.schoolinfocore.model.dto.v2.ChangePassword;
import com.pelnonix.schoolinfocore.model.dto.v2.CleverLoginParams;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.GoogleAuthParams;
import com.pelnonix.schoolinfocore.model.dto.v2.LdapLoginParams;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.model.dto.v2.OrganizationIdModel;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterDevice;
import com.pelnonix.schoolinfocore.model.dto.v2.SamlLoginParams;
import com.pelnonix.schoolinfocore.model.dto.v2.SendConfirmationEmail;
import com.pelnonix.schoolinfocore.model.dto.v2.UpdateAppProfileSettingsCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.dto.weather.Weather;
import com.pelnonix.schoolinfocore.model.local.AuthData;

import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service interface: each method maps to one endpoint whose path is resolved against the
 * client's base URL, because no path starts with a slash. Every method returns SiaCall, so
 * Retrofit needs a call adapter that produces that type, or the method fails before any request is
 * sent. Primitive int parameters are always written into the URL, including 0 or negative values.
 * Nullable ones such as Integer, String, UUID or DateTime query values are left out of the URL
 * when null.
 */
public interface ApiClientInterface {

    //region Global

    /**
     * Checks if organization is available in the current districts bundle.
     *
     * @param organizationId An organization id
     * @param districtId District id
     */
    @GET("api/checkaccess/{organizationId}")
    SiaCall<OrganizationAccessResult> checkOrganizationAccess(@Path("organizationId") int organizationId, @Query("districtId") Integer districtId);

    /**
     * Registers the users device on the server as a device token to push down notifications or badge counts to
     *
     * @param device Devices metadata
     */
    @POST("api/registerDevice")
    SiaCall<ApiOperationResult> registerDevice(@Body RegisterDevice device);

    /**
     * Creates or updates a connection between the current app user and provided organization.
     * @param connection Connection model
     */
    @POST("api/me/organizations")
    SiaCall<ApiOperationResult> createOrUpdateAppUserOrganizationConnection(@Body AppUserOrganizationConnection connection);

    /**
     * Authenticates user on the server
     *
     * @param credentials Credentials
     */
    @POST("api/cleverLogin")
    SiaCall<GenericApiOperationResult<AuthData>> cleverLogin(@Body CleverLoginParams credentials);

    /**
     * Authenticates user on the server
     *
     * @param credentials Credentials
     */
    @POST("api/googleAuth")
    SiaCall<GenericApiOperationResult<AuthData>> googleAuth(@Body GoogleAuthParams credentials);

    /**
     * Authenticates user on the server
     *
     * @param credentials Credentials
     */
    @POST("api/samlLogin")
    SiaCall<GenericApiOperationResult<AuthData>> samlLogin(@Body SamlLoginParams credentials);

    /**
     * Authenticates user on the server
     *
     * @param credentials Credentials
     */
    @POST("api/ldapLogin")
    SiaCall<GenericApiOperationResult<AuthData>> ldapLogin(@Body LdapLoginParams credentials);

    /**
     * Logs the user out both on the device and the server
     *
     * @param appLogout Device data
     */
    @POST("api/logout")
    SiaCall<ApiOperationResult> logout(@Body AppLogout appLogout);

    /**
     * Retrieves authorized information on an app login attempt (custom authentication screens or button set)
     *
     * @param organizationId An organization id
     */
    @GET("api/global/organization/{organizationId}/authoptions")
    SiaCall<AuthOptions> getOrganizationAuthOptions(@Path("organizationId") int organizationId);

    /**
     * Sends password reset link to the user on the server to send by email
     *
     * @param email Users email
     * @param organizationId An organization id
     */
    @POST("api/sendResetPasswordEmail")
    SiaCall<ApiOperationResult> sendPasswordResetEmail(@Query("email") String email, @Query("orgId") int organizationId);

    /**
     *  Sends confirmation email to the user
     * @param confirmationEmail {@link SendConfirmationEmail}
     */
    @POST("api/sendConfirmationEmail")
    SiaCall<ApiOperationResult> sendConfirmationEmail(@Body SendConfirmationEmail confirmationEmail);

    /**
     * Checks if users email is previously verified (activated from the confirmation email)
     */
    @GET("api/me/emailVerified")
    SiaCall<BoolResult> isEmailVerified();

    /**
     * Checks if users is subscribed to notification posts from organization
     *
     * @param organizationId An organization id
     * @param deviceId Devices id
     */
    @GET("api/{organizationId}/Subscription/{deviceId}/IsSubscribed")
    SiaCall<BoolResult> isSubscribed(@Path("organizationId") int organizationId, @Path("deviceId") String deviceId);

    /**
     * Checks the status of the users subscription to the notification system
     *
     * @param organizationId An organization id
     * @param deviceId Devices id
     */
    @GET("api/{organizationId}/Subscription/{deviceId}/status")
    SiaCall<SubscriptionStatus> getSubscriptionStatus(@Path("organizationId") int organizationId, @Path("deviceId") String deviceId);

    /**
     * Subscribes/Unsubscribes users for notification posts
     *
     * @param organizationId An organization id
     * @param subscription Subscription instance
     */
    @POST("api/{organizationId}/Subscription/Subscribe")
    SiaCall<ApiOperationResult> subscribe(@Path("organizationId") int organizationId, @Body Subscription subscription);

    /**
     * @param organizationId An organization id
     * @param subscription Subscription instance
     */
    @POST("api/{organizationId}/Subscription/ResetCounter")
    SiaCall<ApiOperationResult> resetBadgeCounter(@Path("organizationId") int organizationId, @Body Subscription subscription);

    /**
     * Retrieves all categories current user can choose to get news feed messages from for given organization
     *
     * @param organizationId An organization id
     * @param deviceId Devices id
     */
    @GET("api/{organizationId}/NewsfeedCategories")
    SiaCall<List<NewsfeedCategory>> getCategorySubscriptions(@Path("organizationId") int organizationId, @Query("deviceId") String deviceId);

    /**
     * Retrieves the newsfeed categories of a contact
     *
     * @param organizationId An organization id
     * @param contactId Contact id
     * @param deviceId Devices id
     */
    @GET("api/{organizationId}/Contacts/{contactId}/NewsfeedCategories")
    SiaCall<List<NewsfeedCategory>> getNewsfeedCategories(@Path("organizationId") int organizationId, @Path("contactId") int contactId, @Query("deviceId") String deviceId);

    /**
     * Retrieves the organization subscriptions of a device
     *
     * @param deviceId Devices id
     */
    @GET("api/global/Subscription/{deviceId}/Subscriptions")
    SiaCall<List<OrganizationSubscription>> getOrganizationSubscriptions(@Path("deviceId") String deviceId);

    /**
     * Checks organization app password
     * @param organizationId An organization id
     * @param command {@link AppPasswordCheck}
     */
    @POST("api/{organizationId}/AppOptions/CheckPassword")
    SiaCall<ApiOperationResult> checkPassword(@Path("organizationId") int organizationId,
                                              @Body AppPasswordCheck command);

    //endregion Global

    //region Content

    @GET("api/{organizationId}/Content/{resourceSet}/{revision}")
    SiaCall<JsonObject> getContent(@Path("organizationId") int organizationId, @Path("resourceSet") String resourceSet, @Path("revision") String revision, @Query("preCache") boolean preCache);

    /**
     * Retrieves a page of news feed items
     *
     * @param organizationId An organization id
     * @param page Page number
     * @param deviceId Devices id
     */
    @GET("api/{organizationId}/Content/Newsfeed")
    SiaCall<JsonObject> getNewsItems(@Path("organizationId") int organizationId, @Query("page") int page, @Query("deviceId") String deviceId);

    /**
     * Retrieves news feed items of a contact, optionally for a single category
     *
     * @param organizationId An organization id
     * @param contactId Contact id
     * @param newsFeedCategoryId Newsfeed category id
     */
    @GET("api/{organizationId}/Content/ContactNews/{contactId}")
    SiaCall<JsonObject> getContactNews(@Path("organizationId") int organizationId, @Path("contactId") int contactId, @Query("newsFeedCategoryId") Integer newsFeedCategoryId);

    /**
     * The page number goes in the path here, not in the query as in getNewsItems. The response is
     * read into the typed NewsDataNodePage rather than a raw JsonObject.
     */
    @GET("api/{organizationId}/Content/News/Page/{page}")
    SiaCall<NewsDataNodePage> getNewsPage(@Path("organizationId") int organizationId, @Path("page") int page);

    /**
     * Fetches one news item by id under the same Content/News route as the paged list. Retrofit
     * URL-encodes the ids into the path.
     */
    @GET("api/{organizationId}/Content/News/Single/{newsItemId}")
    SiaCall<NewsDataNode> getSingleNewsItem(@Path("organizationId") int organizationId, @Path("newsItemId") int newsItemId);

    //endregion Content

    //region Supply Lists

    /**
     * Retrieves all supply lists for the current organization
     *
     * @param organizationId An organization id
     */
    @GET("api/{organizationId}/SupplyLists")
    SiaCall<List<SupplyList>> getSupplyLists(@Path("organizationId") int organizationId);

    /**
     * Retrieves items for the given supply list
     *
     * @param organizationId An organization id
     * @param listHeaderId List header id
     */
    @GET("api/{organizationId}/SupplyLists/{listHeaderId}/Items")
    SiaCall<List<SupplyListItem>> getSupplyListItems(@Path("organizationId") int organizationId, @Path("listHeaderId") int listHeaderId);

    /**
     * Retrieves all supply lists that are in reference with an affiliate
     *
     * @param organizationId An organization id
     * @param listHeaderId List header id
     */
    @GET("api/{organizationId}/SupplyLists/{listHeaderId}/Affiliates")
    SiaCall<List<SupplyListAffiliate>> getSupplyListAffiliates(@Path("organizationId") int organizationId, @Path("listHeaderId") int listHeaderId);

    /**
     * Tracks a target hit on a supply list for a retailer
     *
     * @param organizationId An organization id
     * @param targetListId Target list id
     * @param retailer Retailer name
     */
    @POST("api/{organizationId}/tlStat/{targetListId}/targetHit")
    SiaCall<ResponseBody> trackBuySupplyList(@Path("organizationId") int organizationId, @Path("targetListId") int targetListId, @Query("retailer") String retailer);

    //endregion Supply Lists

    //region Hall Pass

    /**
     * Retrieves a list of hall pass reasons defined by the school
     *
     * @param organizationId An organization id
     */
    @GET("api/{organizationId}/HallPass/Reasons")
    SiaCall<List<HallPassReason>> getHallPassReasons(@Path("organizationId") int organizationId);

    /**
     * Retrieves a list of hall pass students defined by the school
     *
     * @param organizationId An organization id
     * @param body Parameters for searching
     */
    @POST("api/{organizationId}/HallPass/Students")
    SiaCall<GenericApiOperationResult<List<HallPassStudent>>> getHallPassStudents(@Path("organizationId") int organizationId, @Body HallPassParamsQuery body);

    /**
     * Retrieves the hall pass parameters defined by the school
     *
     * @param organizationId An organization id
     * @param body Parameters for searching
     */
    @POST("api/{organizationId}/HallPass/Parameters")
    SiaCall<GenericApiOperationResult<HallPassParameters>> getHallPassParameters(@Path("organizationId") int organizationId, @Body HallPassParamsQuery body);

    /**
     * Retrieves a list of hall pass teachers defined by the school
     *
     * @param organizationId An organization id
     */
    @GET("api/{organizationId}/HallPass/Teachers")
    SiaCall<List<HallPassTeacher>> getHallPassTeachers(@Path("organizationId") int organizationId);

    /**
     * Retrieves the currently active hall pass details for user
     *
     * @param organizationId An organization id
     * @param deviceId A users device id
     */
    @GET("api/{organizationId}/HallPass/Active/{deviceId}")
    SiaCall<HallPass> getActiveHallPass(@Path("organizationId") int organizationId, @Path("deviceId") String deviceId);

    /**
     * Retrieved the number of remaining hall passes for organization per student
     *
     * @param organizationId An organization id
     * @param studentId A student id
     */
    @GET("api/{organizationId}/HallPass/Remaining/{studentId}")
    SiaCall<RemainingHallPasses> getRemainingHallPasses(@Path("organizationId") int organizationId, @Path("studentId") String studentId);

    /**
     * Retrieves information on a hall pass card status
     *
     * @param organizationId An organization id
     * @param studentIdCardId An ID card id
     */
    @GET("api/{organizationId}/HallPass/StudentStatus/{studentIdCardId}")
    SiaCall<HallPassStatus> getHallPassStatus(@Path("organizationId") int organizationId, @Path("studentIdCardId") int studentIdCardId);

    /**
     * Issues a hall pass for organization
     *
     * @param organizationId An organization id
     * @param body HallPass create query
     */
    @POST("api/{organizationId}/HallPass/Issue")
    SiaCall<GenericApiOperationResult<HallPass>> issueHallPass(@Path("organizationId") int organizationId, @Body HallPassCreateQuery body);

    /**
     * Signifies a hall pass has been returned
     *
     * @param organizationId An organization id
     * @param body HallPass checkin query instance
     */
    @POST("api/{organizationId}/HallPass/CheckIn")
    SiaCall<ApiOperationResult> checkInHallPass(@Path("organizationId") int organizationId, @Body HallPassCheckInQuery body);

    //endregion Hall Pass

    //region Anon Tip line

    /**
     * Retrieves information for anonymous tip line
     *
     * @param organizationId An organization id
     */
    @GET("api/{organizationId}/TipLine/Info")
    SiaCall<TipLineInfo> getTipLineInfo(@Path("organizationId") int organizationId);

    /**
     * Sends out an anonymous tip
     *
     * @param organizationId An organization id
     * @param tipBody Tip text
     * @param nameTip Sender name
     * @param emailTip Sender email
     * @param phoneTip Sender phone
     * @param file Attached file
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/{organizationId}/TipLine")
    SiaCall<ApiOperationResult> sendTip(@Path("organizationId") int organizationId,
                                        @Part("body") RequestBody tipBody,
                                        @Part("name") RequestBody nameTip,
                                        @Part("email") RequestBody emailTip,
                                        @Part("phone") RequestBody phoneTip,
                                        @Part MultipartBody.Part file);

    //endregion Anon Tip line

    //region Student Id Card API

    @GET("api/{organizationId}/MyAlerts/")
    SiaCall<MyAlerts> getMyAlerts(
            @Path("organizationId") int organizationId
    );

    /**
     * Retrieves a student ID card status for user
     *
     * @param organizationId An organization id
     * @param deviceId A users device id
     */
    @GET("api/{organizationId}/StudentIdCard/{deviceId}")
    SiaCall<StudentIdCard> getStudentIdCard(
            @Path("organizationId") int organizationId,
            @Path("deviceId") String deviceId
    );

    /**
     * Associates a device Id to a student id
     *
     * @param organizationId An organization id
     * @param studentIdAssociation StudentId association instance
     */
    @POST("api/{organizationId}/StudentIdCard/Associate")
    SiaCall<ApiOperationResult> associateStudentId(
            @Path("organizationId") int organizationId,
            @Body StudentIdAssociation studentIdAssociation
    );

    /**
     * Disassociates a device Id to a student id
     *
     * @param organizationId An organization id
     * @param deviceId A users device id
     */
    @DELETE("api/{organizationId}/StudentIdCard/{deviceId}")
    SiaCall<ApiOperationResult> disassociateStudentId(
            @Path("organizationId") int organizationId,
            @Path("deviceId") String deviceId
    );

    //endregion Student Id Card API

    //region User Profile API

    @GET("api/me")
    SiaCall<UserProfileModel> getProfileData();

    /**
     * Update user profile
     *
     * @param command update user profile command
     */
    @POST("api/me/profile/settings")
    SiaCall<ApiOperationResult> updateAppProfileSettings(@Body UpdateAppProfileSettingsCommand command);

    /**
     * Update user profile
     *
     * @param username user username
     * @param firstname user firstname
     * @param lastname user lastname
     * @param imageFile user image file
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("api/me/profile")
    SiaCall<ApiOperationResult> updateAppProfile(@Part("userName") RequestBody username,
                                                 @Part("firstName") RequestBody firstname,
                                                 @Part("lastName") RequestBody lastname,
                                                 @Part MultipartBody.Part imageFile);

    //endregion User Profile API

    //region Organization Selector

    @GET("api/global/Countries/{countryId}/States")
    SiaCall<List<State>> getStates(@Path("countryId") int countryId);

    /**
     * Countries are global and take no organization id. Their ids feed getStates and
     * getOrganizations.
     */
    @GET("api/global/Countries")
    SiaCall<List<Country>> getCountries();

    /**
     * Retrieves all organizations for country and state
     *
     * @param stateId US state id
     * @param countryId Country id
     */
    @GET("api/global/Countries/{countryId}/States/{stateId}/Organizations")
    SiaCall<List<Organization>> getOrganizations(@Path("countryId") int countryId, @Path("stateId") int stateId);

    // Portal

    @GET("api/global/Portal/Countries")
    SiaCall<List<PortalOrganizationSelectorListItem>> getPortalCountries();

    /**
     * This is the portal variant of getStates. It returns generic selector list items instead of
     * State objects.
     */
    @GET("api/global/Portal/Countries/{countryId}/States")
    SiaCall<List<PortalOrganizationSelectorListItem>> getPortalStates(@Path("countryId") int countryId);

    /**
     * Both ids are path segments, so each must be a real value. An int cannot be omitted here the
     * way a null query value can.
     */
    @GET("api/global/Portal/Countries/{countryId}/States/{stateId}/Organizations")
    SiaCall<List<PortalOrganizationSelectorListItem>> getPortalOrganizations(@Path("countryId") int countryId, @Path("stateId") int stateId);

    /**
     * The three searchPortalOrganizations overloads hit the same endpoint and differ only in which
     * query values are sent. Java picks the overload from the argument types. A null query string
     * is dropped from the URL.
     */
    @GET("api/global/Portal/Search")
    SiaCall<List<PortalOrganizationSelectorListItem>> searchPortalOrganizations(@Query("query") String query);

    /**
     * countryId is an int and is always sent, so passing 0 sends "countryId=0" rather than leaving
     * the filter out. Use the one-argument overload for an unfiltered search.
     */
    @GET("api/global/Portal/Search")
    SiaCall<List<PortalOrganizationSelectorListItem>> searchPortalOrganizations(@Query("countryId") int countryId, @Query("query") String query);

    /**
     * Adds stateId as a second always-sent filter. For example, countryId 1, stateId 5 and query
     * "high" produce "?countryId=1&stateId=5&query=high" after encoding.
     */
    @GET("api/global/Portal/Search")
    SiaCall<List<PortalOrganizationSelectorListItem>> searchPortalOrganizations(@Query("countryId") int countryId, @Query("stateId") int stateId, @Query("query") String query);

    //endregion Organization Selector

    //region Districts v2 api

    @GET("api/global/districtPrimaryOrganization")
    SiaCall<OrganizationIdModel> getOrganizationIdForDistrict(@Query("districtId") int districtId);

    /**
     * Retrieves organizations with a combination of District Organizations
     @param districtId District id
     @param classId Organization class ID
     */
    @GET("api/global/Districts/{districtId}/Classes/{classId}")
    SiaCall<List<DistrictOrganizationListItem>> getDistrictClassOrganizations(@Path("districtId") int districtId, @Path("classId") int classId);

    /**
     * Retrieves all organizations for given district
     *
     * @param districtId District id
     */
    @GET("api/global/Districts/{districtId}/Organizations")
    SiaCall<List<DistrictOrganizationListItem>> getDistrictOrganizations(@Path("districtId") int districtId);

    //endregion Districts v2 api

    /**
     * Retrieves the apps theme information for district
     *
     * @param districtId District id
     */
    @GET("api/global/Districts/{districtId}/AppTheme")
    SiaCall<AppTheme> getAppThemeForDistrict(@Path("districtId") int districtId);

    /**
     * Retrieves the setup model for given district
     *
     * @param districtId District id
     */
    @GET("api/global/district/{districtId}/setup")
    SiaCall<DistrictSetupModel> getDistrictSetupModel(@Path("districtId") int districtId);

    /**
     * The bundle id is a path segment under the global route. No organization or district id is
     * involved.
     */
    @GET("api/global/bundle/info/{bundleId}")
    SiaCall<AppInfo> getAppInfo(@Path("bundleId") int bundleId);

    //region Registration

    @POST("api/v3/register")
    SiaCall<RegistrationResult> register(@Body RegisterAppUser appUser);
    //endregion Registration

    //region Files

    @GET("FileResource/DownloadFile/{id}")
    SiaCall<ResponseBody> getFile(@Path("id") String id);

    @Multipart
    @Headers("Accept: text/plain")
    @POST("api/files")
    SiaCall<String> uploadFile(@Part MultipartBody.Part body, @Query("altTag") String altTag);

    //endregion Files

    @POST("api/changePassword")
    SiaCall<ApiOperationResult> changePassword(@Body ChangePassword changePassword);

    //region Weather

    @GET("api/global/forecast")
    SiaCall<Weather> getWeatherForecast(
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Query("date") DateTime date,
            @Query("orgId") int organizationId);

    //endregion Weather

    //region Sponsors

    @GET("api/{organizationId}/Sponsors/Random")
    SiaCall<Sponsor> getRandomSponsor(@Path("organizationId") int organizationId);

    @POST("api/{organizationId}/Sponsors/{sponsorId}/Serve")
    SiaCall<ApiOperationResult> sponsorShown(@Path("organizationId") int organizationId, @Path("sponsorId") int sponsorId);

    /**
     * Same empty-body POST as sponsorShown but on the Hit route. The two calls are counted apart,
     * so calling one in place of the other changes a different counter.
     */
    @POST("api/{organizationId}/Sponsors/{sponsorId}/Hit")
    SiaCall<ApiOperationResult> sponsorHit(@Path("organizationId") int organizationId, @Path("sponsorId") int sponsorId);

    /**
     * Global route with no organization in the path. Any organization context has to travel inside
     * SponsorStats.
     */
    @POST("api/global/sponsors/stats")
    SiaCall<ApiOperationResult> sendSponsorStats(@Body SponsorStats sponsorStats);

    //endregion Sponsors

    //region Conversations

    @GET("api/conversations/myconversations")
    SiaCall<List<ConversationModel>> getConversations(
            @Query("orgId") int organizationId,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * Takes only the organization id as a query value. It returns the public groups rather than
     * the caller's own conversations.
     */
    @GET("api/conversations/publicconversationgroups")
    SiaCall<List<PublicConversationGroup>> getPublicConversationGroups(
            @Query("orgId") int organizationId
    );

    /**
     * Both ids are always-sent int query values, not path segments. The result is a single
     * ConversationModel for the contact within that organization.
     */
    @GET("api/conversations/withContact")
    SiaCall<ConversationModel> getConversationWithContact(
            @Query("orgId") int organizationId,
            @Query("contactId") int contactId);

    /**
     * Takes only the contact id, with no organization. The route name uses the plural
     * "conversations" prefix.
     */
    @GET("api/conversations/contactpublicconversations")
    SiaCall<List<PublicConversationModel>> getContactPublicConversations(
            @Query("contactId") int contactId
    );

    /**
     * Void result: success carries no body, so the caller can only rely on the HTTP status.
     */
    @POST("api/conversations/blockPartner")
    SiaCall<Void> blockPartner(
            @Body BlockConversationPartnerCommand command
    );

    /**
     * This route uses the singular "conversation" prefix, unlike most calls here, so the two
     * prefixes are not interchangeable. The UUID is written through toString(), which gives the
     * 36-character hyphenated form.
     */
    @GET("api/conversation/{conversationId}")
    SiaCall<ConversationModel> getConversation(
            @Path("conversationId") UUID conversationId);

    //region Conversations Requests
    @POST("api/conversations/join")
    SiaCall<Void> joinToConversation(
            @Body JoinToConversationCommand command
    );

    /**
     * Unlike joinToConversation, this only files a request. The command goes through a different
     * route, and the Void result means nothing about the request comes back.
     */
    @POST("api/conversations/requestjoin")
    SiaCall<Void> requestJoinToConversation(
            @Body RequestJoinToConversationCommand command
    );

    /**
     * Void result: the caller gets only the HTTP status, not a record of the reported issue.
     */
    @POST("api/conversations/reportIssue")
    SiaCall<Void> reportIssueInConversation(
            @Body ReportIssueInConversationCommand command
    );

    /**
     * The command type is named RespondToConversationJoinRequests without the Command suffix. The
     * route answers pending requests such as those from getConversationPendingRequests.
     */
    @POST("api/conversations/respondtorequest")
    SiaCall<Void> respondToConversationJoinRequest(
            @Body RespondToConversationJoinRequests command
    );

    /**
     * Void result; any refresh of the conversation list after leaving has to be a separate call.
     */
    @POST("api/conversations/leave")
    SiaCall<Void> leaveConversation(
            @Body LeaveConversationCommand command
    );

    /**
     * Pending and rejected requests share the singular "conversation/{conversationId}" prefix.
     * They differ only in the last segment.
     */
    @GET("api/conversation/{conversationId}/pendingrequests")
    SiaCall<List<ConversationJoinRequestModel>> getConversationPendingRequests(
            @Path("conversationId") UUID conversationId
    );

    /**
     * Same path shape as the pending list. Both return ConversationJoinRequestModel items.
     */
    @GET("api/conversation/{conversationId}/rejectedrequests")
    SiaCall<List<ConversationJoinRequestModel>> getConversationRejectedRequests(
            @Path("conversationId") UUID conversationId
    );
    //endregion Conversations Requests

    //region Conversations Management
    @GET("api/conversations/blockedParticipantsForUser")
    SiaCall<List<ConversationParticipantModel>> getBlockedUsers(
            @Query("orgId") int organizationId
    );

    /**
     * Counterpart of blockUsers. Its results show up in getBlockedUsers, which is listed per
     * organization.
     */
    @POST("api/conversations/unblockUsers")
    SiaCall<Void> unblockUsers(
            @Body UnblockConversationUsersCommand command
    );

    /**
     * The only management call here that returns the created ConversationModel, so the caller gets
     * the new conversation's data without a second fetch.
     */
    @POST("api/conversations/create")
    SiaCall<ConversationModel> createConversation(
            @Body CreateConversationCommand command
    );

    /**
     * Void result: after deleting, the caller's local list has to be updated without a server
     * copy.
     */
    @POST("api/conversations/delete")
    SiaCall<Void> deleteConversation(
            @Body DeleteConversationCommand command
    );

    /**
     * Void result; the new approval setting is not echoed back.
     */
    @POST("api/conversations/changeJoinApproval")
    SiaCall<Void> changeConversationJoinApproval(
            @Body ChangeConversationJoinApprovalCommand command
    );

    /**
     * Paired with reopenConversation. Each uses its own command type and route.
     */
    @POST("api/conversations/close")
    SiaCall<Void> closeConversation(
            @Body CloseConversationCommand command
    );

    /**
     * Reverses closeConversation. It returns no body.
     */
    @POST("api/conversations/reopen")
    SiaCall<Void> reopenConversation(
            @Body ReopenConversationCommand command
    );

    /**
     * Void result, so the new name has to be kept locally or fetched again with getConversation.
     */
    @POST("api/conversations/rename")
    SiaCall<Void> renameConversation(
            @Body RenameConversationCommand command
    );

    /**
     * Paired with removeParticipantsFromConversation. The current list comes from
     * getConversationParticipants.
     */
    @POST("api/conversations/addparticipants")
    SiaCall<Void> addParticipantsToConversation(
            @Body AddParticipantsToConversationCommand command
    );

    /**
     * Void result, like the other management commands.
     */
    @POST("api/conversations/removeparticipants")
    SiaCall<Void> removeParticipantsFromConversation(
            @Body RemoveParticipantsFromConversationCommand command
    );

    /**
     * Distinct from blockPartner: a different command type and route. It reverses through
     * unblockUsers.
     */
    @POST("api/conversations/blockUsers")
    SiaCall<Void> blockUsers(
            @Body BlockConversationUsersCommand command
    );
    //endregion Conversations Management

    //region Conversations Ownership
    @POST("api/conversations/takeOwnership")
    SiaCall<Void> takeOwnershipOfConversation(
            @Body TakeOwnershipOfConversationCommand command
    );
    //endregion Conversations Ownership

    //region Conversations Participation Management
    @POST("api/conversations/attend")
    SiaCall<Void> attendConversation(
            @Body AttendConversationCommand command
    );

    /**
     * Uses the singular "conversation" prefix. Unlike getConversation, the UUID travels as a query
     * value, so a null id is dropped from the URL instead of filling the path.
     */
    @GET("api/conversation/participants")
    SiaCall<List<ConversationParticipantModel>> getConversationParticipants(
            @Query("conversationId") UUID conversationId);

    /**
     * Filtered only by organization id. The route name shows that the server chooses the
     * candidates by the caller's role.
     */
    @GET("api/conversations/availableParticipantsForRole")
    SiaCall<List<ConversationParticipantModel>> getAvailableParticipants(
            @Query("orgId") int organizationId
    );

    /**
     * Counterpart of muteConversation. Both return no body.
     */
    @POST("api/conversations/unmute")
    SiaCall<Void> unmuteConversation(
            @Body UnmuteConversationCommand command
    );

    /**
     * Void result; the muted state is not returned and has to be tracked or fetched separately.
     */
    @POST("api/conversations/mute")
    SiaCall<Void> muteConversation(
            @Body MuteConversationCommand command
    );

    /**
     * The organization id is an always-sent int query value.
     */
    @GET("api/conversations/targetLists")
    SiaCall<List<TargetList>> getTargetLists(
            @Query("orgId") int organizationId);
    //endregion Conversations Participation Management

    //region Conversations Messaging
    @GET("api/conversations/messages")
    SiaCall<List<ConversationMessageModel>> getConversationMessages(
            @Query("conversationId") UUID conversationId,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * Time-window paging instead of the page numbers used by getConversationMessages. A null
     * olderThan or newerThan is left out of the URL, which gives a one-sided window. Retrofit
     * turns DateTime into text through a registered string converter, or else through toString().
     */
    @GET("api/conversations/chatMessages")
    SiaCall<List<ConversationMessageModel>> getChatMessages(
            @Query("conversationId") UUID conversationId,
            @Query("olderThan") DateTime olderThan,
            @Query("newerThan") DateTime newerThan,
            @Query("pageSize") int pageSize);

    /**
     * Returns the edited message, so the caller can replace its local copy with the server's
     * version.
     */
    @POST("api/conversations/messages/edit")
    SiaCall<ConversationMessageModel> editConversationMessage(
            @Body EditConversationMessageCommand command);

    /**
     * Returns the created message as stored by the server, not just a status.
     */
    @POST("api/conversations/messages/create")
    SiaCall<ConversationMessageModel> createConversationMessage(
            @Body CreateConversationMessageCommand command);

    /**
     * Singular "conversation" prefix. The search is limited to one conversation, and a null query
     * string is left out of the URL.
     */
    @GET("api/conversation/search")
    SiaCall<ConversationMessageSearchResult> searchConversationMessages(
            @Query("conversationId") UUID conversationId,
            @Query("query") String query);

    /**
     * Searches the caller's conversations within one organization, as opposed to messages inside
     * one conversation.
     */
    @GET("api/conversations/myConversations/search")
    SiaCall<List<ConversationModel>> searchConversations(
            @Query("orgId") int organizationId,
            @Query("query") String query
    );

    /**
     * Takes only a message id, used to find the page of a conversation that holds a search hit
     * from searchConversationMessages.
     */
    @GET("api/conversation/searchPage")
    SiaCall<ConversationMessageSearchResultPage> getSearchPage(
            @Query("messageId") UUID messageId);

    /**
     * Returns the message model instead of Void, so the hidden state can be applied from the
     * server's copy.
     */
    @POST("api/conversations/messages/hide")
    SiaCall<ConversationMessageModel> hideConversationMessage(
            @Body HideConversationMessageCommand command);

    /**
     * Returns the message model instead of Void, as hideConversationMessage does.
     */
    @POST("api/conversations/messages/delete")
    SiaCall<ConversationMessageModel> deleteConversationMessage(
            @Body DeleteConversationMessageCommand command);
    /**
     * The conversation id is a query value, so a null UUID is dropped from the URL.
     */
    @GET("api/conversations/attachments")
    SiaCall<List<ConversationAttachmentModel>> getAttachments(
            @Query("conversationId") UUID conversationId);
    //endregion Conversations Messaging

    //endregion Conversations
}
