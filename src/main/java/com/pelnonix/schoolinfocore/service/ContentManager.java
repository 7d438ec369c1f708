/*
 * Central access point for each kind of organization content, each stored as a JSON tree in
 * ContentRepository under a ContentCacheType. Typed getters funnel into getContent, which returns
 * the cached items and asks ContentRestClient to check the server with the cached revision hash,
 * or into getContentOnline, which uses the server response directly and stores it. Updates
 * arriving as ResourceSetChangedEvent go through onContentChanged, which caches resources, records
 * new tracked items, posts a typed changed event and saves the new JSON. Three parallel if-chains
 * map cache types, node classes and event classes, so a new content type needs an entry in each.
 * Restricted items are dropped whenever no auth data is saved, and news items get their read flag
 * from NewsItemReadTrackerService.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AbDaysChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.VideoTourChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.model.local.ContentTypeResources;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.serialization.DataTreeWrapper;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentManager {

	protected Context context;

    protected ContentRestClient contentRestClient;

    protected ResourceCachingService resourceCachingService;

    protected ContentRepository contentRepository;

    protected ContentTrackerService contentTrackerService;

    protected OrganizationManager organizationManager;

    /**
     * Supplies the read state that markReadNewsItems copies onto news items.
     */
    protected NewsItemReadTrackerService newsItemReadTrackerService;

    /**
     * Provides the saved organizations for clearAllRevisionHash and the auth check that decides
     * whether restricted items are filtered out.
     */
    protected PreferencesManager preferencesManager;

    /**
     * Consulted only before showing progress on a cache miss in getContent.
     */
    protected NetworkCheckerService networkCheckerService;

	/**
	 * Shared Gson from GsonProvider, used for every cache and response parse here.
	 */
	private final Gson gson;

    public ContentManager() {
        // Registers with Bus at construction, so the @Subscribe method below starts receiving
        // events from then on.
        Bus.register(this);
        gson = GsonProvider.getGson();
    }

    /**
     * Two-flag form always allows the server call (third argument true); the argument named
     * fetchFromRemote actually becomes the revision-check flag. The other two-flag getters follow
     * the same pattern.
     */
    public List<ContactDataNode> getContacts(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(ContactDataNode.class, displayProgress, true, fetchFromRemote);
    }

    /**
     * Passes both flags straight through, so loadFromRemote false skips contacting the server and
     * only the cache is read.
     */
    public List<ContactDataNode> getContacts(boolean displayProgress, boolean loadFromRemote, boolean checkRevision) {
        return getContent(ContactDataNode.class, displayProgress, loadFromRemote, checkRevision);
    }

    public ContentOnlineResult<ContactDataNode> getContactsOnline() {
        return getContentOnline(ContactDataNode.class);
    }

    public List<QuickLinkDataNode> getQuickLinks(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(QuickLinkDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<QuickLinkDataNode> getQuickLinksOnline() {
        return getContentOnline(QuickLinkDataNode.class);
    }

    public List<DocumentDataNode> getDocuments(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(DocumentDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<DocumentDataNode> getDocumentsOnline() {
        return getContentOnline(DocumentDataNode.class);
    }

    public List<AppStoreLinkDataNode> getAppStoreLinks(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(AppStoreLinkDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<AppStoreLinkDataNode> getAppStoreLinksOnline() {
        return getContentOnline(AppStoreLinkDataNode.class);
    }

    public List<PictureDataNode> getPictures(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(PictureDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<PictureDataNode> getPicturesOnline() {
        return getContentOnline(PictureDataNode.class);
    }

    public List<FormDataNode> getForms(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(FormDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<FormDataNode> getFormsOnline() {
        return getContentOnline(FormDataNode.class);
    }

    public List<SponsorDataNode> getSponsors(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(SponsorDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<SponsorDataNode> getSponsorsOnline() {
        return getContentOnline(SponsorDataNode.class);
    }

    public List<CalendarDataNode> getCalendars(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(CalendarDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<CalendarDataNode> getCalendarsOnline() {
        return getContentOnline(CalendarDataNode.class);
    }

    public List<LocationDataNode> getLocations(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(LocationDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<LocationDataNode> getLocationsOnline() {
        return getContentOnline(LocationDataNode.class);
    }

    public List<InfoPageDataNode> getInfoPages(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(InfoPageDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<InfoPageDataNode> getInfoPagesOnline() {
        return getContentOnline(InfoPageDataNode.class);
    }

    public List<NewsfeedSlideDataNode> getNewsfeedSlides(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(NewsfeedSlideDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<NewsfeedSlideDataNode> getNewsfeedSlidesOnline() {
        return getContentOnline(NewsfeedSlideDataNode.class);
    }

    public List<NewsDataNode> getNews(boolean displayProgress, boolean fetchFromRemote) {
        // News lists pass through markReadNewsItems, which sets each item's read flag in place
        // after restricted items were filtered.
        List<NewsDataNode> news = getContent(NewsDataNode.class, displayProgress, true, fetchFromRemote);
        return markReadNewsItems(news);
    }

    public List<NewsDataNode> getNews(boolean displayProgress, boolean loadFromRemote, boolean checkRevision) {
        List<NewsDataNode> news =  getContent(NewsDataNode.class, displayProgress, loadFromRemote, checkRevision);
        return markReadNewsItems(news);
    }

    public ContentOnlineResult<NewsDataNode> getNewsOnline() {
        ContentOnlineResult<NewsDataNode> result = getContentOnline(NewsDataNode.class);
        // getContentOnline returns null items when neither cache nor server produced a tree, so
        // read flags are only applied when a list exists.
        if (result.getItems() != null) {
            List<NewsDataNode> news = markReadNewsItems(result.getItems());
            result.setItems(news);
        }

        return result;
    }

    public List<AbDayDataNode> getAbDays(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(AbDayDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<AbDayDataNode> getAbDaysOnline() {
        return getContentOnline(AbDayDataNode.class);
    }

    public List<VideoTourDataNode> getVideoTour(boolean displayProgress, boolean fetchFromRemote) {
        return getContent(VideoTourDataNode.class, displayProgress, true, fetchFromRemote);
    }

    public ContentOnlineResult<VideoTourDataNode> getVideoTourOnline() {
        return getContentOnline(VideoTourDataNode.class);
    }



    /**
     * Blanks the stored revision hash in every cached content type for the current organization
     * and each saved organization, leaving the rest of each cached tree as it was, so the next
     * check sends an empty hash.
     */
    public void clearAllRevisionHash() {
        Set<Integer> orgIds = new HashSet<Integer>();
        // A set, so the current organization is handled once even if it also appears among the
        // saved organizations.
        orgIds.add(organizationManager.getCurrentOrgId());

        List<SavedOrganization> savedOrganizations = preferencesManager.getSavedOrganizations();
        // With no saved list, only the current organization is cleared.
        if (savedOrganizations != null) {
            for (SavedOrganization savedOrganization : savedOrganizations) {
                orgIds.add(savedOrganization.getId());
            }
        }

        // For example current org 5 with saved orgs 5 and 7 gives the set {5, 7}, so each cache
        // type is read and rewritten once per org.
        for(int orgId : orgIds) {
            for (ContentCacheType contentCacheType : ContentCacheType.values()) {
                ContentCache contentCache = contentRepository.getContentCache(contentCacheType, orgId);
                // Missing or empty cache entries have nothing to rewrite and are skipped.
                if (contentCache != null && !StringUtils.isNullOrEmpty(contentCache.getJson())) {
                    try {
                        JSONObject jsonObject = new JSONObject(contentCache.getJson());
                        // getJSONObject throws JSONException when "revision" is missing or not an
                        // object; the catch below then leaves that cache untouched and moves on.
                        JSONObject revisionObject = jsonObject.getJSONObject("revision");

                        if (revisionObject != null) {
                            // Only the hash is replaced; the whole object, items included, is
                            // serialized again and written back under the same type and org id.
                            revisionObject.put("revisionHash","");
                            String newJson = jsonObject.toString();

                            contentRepository.saveOrUpdateContentCache(contentCacheType, orgId, newJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns, per cache type that has a stored tree with a resource list for the given
     * organization, the set of resources that tree names. Types without a cache or without
     * resources are left out, so the result may be shorter than the number of types, or empty.
     */
    public List<ContentTypeResources> getAllResourcesFromCachedContent(int orgId) {
        List<ContentTypeResources> result = new ArrayList<ContentTypeResources>();

        for (ContentCacheType contentCacheType : ContentCacheType.values()) {
            ContentCache contentCache = contentRepository.getContentCache(contentCacheType, orgId);
            if (contentCache != null && !StringUtils.isNullOrEmpty(contentCache.getJson())) {
                // Parsed as the raw DataTree class because only the resource list is read here,
                // not the typed items.
                DataTree dataTree = gson.fromJson(contentCache.getJson(), DataTree.class);

                if (dataTree != null && dataTree.getResources() != null) {
                    // Copying into a HashSet drops duplicate resource entries within one type.
                    result.add(new ContentTypeResources(contentCacheType, new HashSet<>(dataTree.getResources())));
                }
            }
        }

        return result;
    }

    /**
     * ThreadMode.BACKGROUND keeps delivery off the main thread, so the parsing and database writes
     * in onContentChanged never block the UI.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResourceSetChanged(ResourceSetChangedEvent resourceSetChanged) {
        onContentChanged(resourceSetChanged.getContentCacheType(), resourceSetChanged.getResponse());
    }



    /**
     * Order matters: the new-item check compares against the old cache before the new JSON is
     * saved at the end; saving first would make the old and incoming trees the same and hide new
     * items.
     */
    @SuppressWarnings("unchecked")
    private <T extends DataNode> void onContentChanged(ContentCacheType contentCacheType, JsonElement response) {
        Class<T> dataNodeClass = mapDataNodeClassFromContentCacheType(contentCacheType);

        // The response string is kept so the same text can be stored as the cache at the end.
        String responseString = response.toString();

        DataTreeWrapper<T> dataTreeWrapper = new DataTreeWrapper<T>(dataNodeClass);
        DataTree<T> incomingTree = gson.fromJson(responseString, dataTreeWrapper);

        // Resources are passed to the caching service for every content type, tracked or not.
        resourceCachingService.cacheResources(contentCacheType, incomingTree.getResources());

        // Only tracked types are compared; when no old cache exists, cachedTree stays null and
        // hasNewItem receives null as the previous tree.
        if (ContentTrackerService.isTrackedContent(contentCacheType)) {
            DataTree<T> cachedTree = null;
            ContentCache oldCache = contentRepository.getContentCache(contentCacheType);
            if (oldCache != null) {
                cachedTree = gson.fromJson(oldCache.getJson(), new DataTreeWrapper<T>(dataNodeClass));
            }

            if (DataNodeUtils.hasNewItem(context, cachedTree, incomingTree)) {
                // The change is recorded against the current organization id.
                contentTrackerService.contentUpdated(organizationManager.getCurrentOrgId(), contentCacheType);
            }
        }

        try {
            // The event class is built through its one-argument List constructor, so every event
            // class in the map below must declare one; any reflection failure is printed and the
            // method carries on to hide progress and save the cache.
            Class contentChangedEvent = mapContentChangeEventFromDataNode(dataNodeClass);

            if (contentChangedEvent != null) {
                Constructor constructor = contentChangedEvent.getDeclaredConstructor(new Class[] { List.class });
                // News items get read flags before filtering, so listeners receive read state;
                // every type is filtered for restricted items the same way as the getters.
                if (dataNodeClass.equals(NewsDataNode.class)) {
                    Bus.post(constructor.newInstance(filterRestrictedItems(markReadNewsItems((List) incomingTree.getItems()))));
                } else {
                    Bus.post(constructor.newInstance(filterRestrictedItems(incomingTree.getItems())));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the progress indicator that getContent shows on a cache miss, whether or not an
        // event was posted.
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        contentRepository.saveOrUpdateContentCache(contentCacheType, responseString);
    }

    /**
     * Returns the cached items and, when fetchFromRemoteIfNotInDatabase is true, calls
     * contentRestClient.checkContent with the cached revision hash, or null when nothing is
     * cached; despite the flag's wording, the call happens whether or not a cache exists. Nothing
     * from checkContent becomes part of the return value, so on a cache miss this returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends DataNode> List<T> getContent(Class<T> dataNodeClass, boolean displayProgress, boolean fetchFromRemoteIfNotInDatabase, boolean checkRevisionFromServer) {
        ContentCacheType contentCacheType = mapContentCacheTypeFromDataNodeClass(dataNodeClass);

        DataTree<T> dataTree = null;

        ContentCache contentCache = contentRepository.getContentCache(contentCacheType);
        String revisionHash = null;

        if (contentCache != null)
        {
            dataTree = gson.fromJson(contentCache.getJson(), new DataTreeWrapper<T>(dataNodeClass));
            // The cached hash is what gets passed to checkContent below.
            revisionHash = dataTree.getRevision().getRevisionHash();
        } else {
            // Progress is shown only on a cache miss with displayProgress set and a passing
            // network check; for example, with a cache present no indicator appears even though a
            // check still runs.
            if (displayProgress) {
                if (networkCheckerService.checkNetworkAndShowToast()) {
                    ProgressIntentReceiver.broadcastProgressShowIntent(context);
                }
            }
        }

        if (fetchFromRemoteIfNotInDatabase)
        {
            contentRestClient.checkContent(revisionHash, contentCacheType, checkRevisionFromServer);
        }

        if (dataTree != null) {
            return filterRestrictedItems(dataTree.getItems());
        }

        return null;
    }


    /**
     * Unlike getContent, uses the JsonObject returned by contentRestClient.getContent: a non-null
     * response replaces the cached tree, is saved, and sets both flags true; a null response falls
     * back to the cached tree with both flags false. Both flags therefore always have the same
     * value, and with neither cache nor response the items are null.
     */
    @SuppressWarnings("unchecked")
    public <T extends DataNode> ContentOnlineResult<T> getContentOnline(Class<T> dataNodeClass) {
        ContentCacheType contentCacheType = mapContentCacheTypeFromDataNodeClass(dataNodeClass);

        DataTree<T> dataTree = null;

        ContentCache contentCache = contentRepository.getContentCache(contentCacheType);
        String revisionHash = null;

        if (contentCache != null)
        {
            dataTree = gson.fromJson(contentCache.getJson(), new DataTreeWrapper<T>(dataNodeClass));
            revisionHash = dataTree.getRevision().getRevisionHash();
        }

        boolean loadedFromRemote = false;
        boolean hasNewContent = false;

        JsonObject json = contentRestClient.getContent(revisionHash, contentCacheType, false);
        if (json != null) {
            dataTree = gson.fromJson(json, new DataTreeWrapper<T>(dataNodeClass));
            loadedFromRemote = true;
            contentRepository.saveOrUpdateContentCache(contentCacheType, json.toString());
            hasNewContent = true;
        }

        if (dataTree != null) {
            return new ContentOnlineResult<>(filterRestrictedItems(dataTree.getItems()), hasNewContent, loadedFromRemote);
        }

        return new ContentOnlineResult<>(null, false, loadedFromRemote);
    }

    /**
     * Null or empty lists come back as they are, and with saved auth data the original list is
     * returned unchanged; otherwise a new list without restricted items is built. For example,
     * three items with one restricted and no auth data give a new list of two.
     */
    private <T extends DataNode> List<T> filterRestrictedItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return items;
        }

        if (preferencesManager.hasAuthData()) {
            return items;
        }

        List<T> result = new ArrayList<T>();

        for(T item : items) {
            if (item.isRestricted()) {
                continue;
            }

            result.add(item);
        }

        return result;
    }

    /**
     * Returns null for any type not listed; the pairs here must match
     * mapContentCacheTypeFromDataNodeClass, since onContentChanged goes from cache type to node
     * class to event class.
     */
    public static Class mapDataNodeClassFromContentCacheType(ContentCacheType contentCacheType) {
        if (contentCacheType == ContentCacheType.CONTACTS) {
            return ContactDataNode.class;
        }

        if (contentCacheType == ContentCacheType.QUICK_LINKS) {
            return QuickLinkDataNode.class;
        }

        if (contentCacheType == ContentCacheType.APP_STORE_LINKS) {
            return AppStoreLinkDataNode.class;
        }

        if (contentCacheType == ContentCacheType.PICTURES) {
            return PictureDataNode.class;
        }

        if (contentCacheType == ContentCacheType.DOCUMENTS) {
            return DocumentDataNode.class;
        }

        if (contentCacheType == ContentCacheType.FORMS) {
            return FormDataNode.class;
        }

        if (contentCacheType == ContentCacheType.SPONSORS) {
            return SponsorDataNode.class;
        }

        if (contentCacheType == ContentCacheType.CALENDARS) {
            return CalendarDataNode.class;
        }

        if (contentCacheType == ContentCacheType.LOCATIONS) {
            return LocationDataNode.class;
        }

        if (contentCacheType == ContentCacheType.INFO_PAGES) {
            return InfoPageDataNode.class;
        }

        if (contentCacheType == ContentCacheType.NEWSFEED_SLIDES) {
            return NewsfeedSlideDataNode.class;
        }

        if (contentCacheType == ContentCacheType.NEWS) {
            return NewsDataNode.class;
        }

        if (contentCacheType == ContentCacheType.AB_DAYS) {
            return AbDayDataNode.class;
        }

        if (contentCacheType == ContentCacheType.VIDEO_TOUR) {
            return VideoTourDataNode.class;
        }

        return null;
    }

    /**
     * Reverse of the map above, compared by class identity, so a subclass of a listed node class
     * maps to null.
     */
    private static <T extends DataNode> ContentCacheType mapContentCacheTypeFromDataNodeClass(Class<T> dataNodeClass) {
        if (dataNodeClass == ContactDataNode.class) {
            return ContentCacheType.CONTACTS;
        }

        if (dataNodeClass == QuickLinkDataNode.class) {
            return ContentCacheType.QUICK_LINKS;
        }

        if (dataNodeClass == AppStoreLinkDataNode.class) {
            return ContentCacheType.APP_STORE_LINKS;
        }

        if (dataNodeClass == PictureDataNode.class) {
            return ContentCacheType.PICTURES;
        }

        if (dataNodeClass == DocumentDataNode.class) {
            return ContentCacheType.DOCUMENTS;
        }

        if (dataNodeClass == FormDataNode.class) {
            return ContentCacheType.FORMS;
        }

        if (dataNodeClass == SponsorDataNode.class) {
            return ContentCacheType.SPONSORS;
        }

        if (dataNodeClass == CalendarDataNode.class) {
            return ContentCacheType.CALENDARS;
        }

        if (dataNodeClass == LocationDataNode.class) {
            return ContentCacheType.LOCATIONS;
        }

        if (dataNodeClass == InfoPageDataNode.class) {
            return ContentCacheType.INFO_PAGES;
        }

        if (dataNodeClass == NewsfeedSlideDataNode.class) {
            return ContentCacheType.NEWSFEED_SLIDES;
        }

        if (dataNodeClass == NewsDataNode.class) {
            return ContentCacheType.NEWS;
        }

        if (dataNodeClass == AbDayDataNode.class) {
            return ContentCacheType.AB_DAYS;
        }

        if (dataNodeClass == VideoTourDataNode.class) {
            return ContentCacheType.VIDEO_TOUR;
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends DataNode> Class mapContentChangeEventFromDataNode(Class<T> clazz) {
        if (clazz == ContactDataNode.class) {
            return ContactsChangedEvent.class;
        }

        if (clazz == QuickLinkDataNode.class) {
            return QuickLinksChangedEvent.class;
        }

        if (clazz == AppStoreLinkDataNode.class) {
            return AppStoreLinksChangedEvent.class;
        }

        if (clazz == PictureDataNode.class) {
            return PicturesChangedEvent.class;
        }

        if (clazz == DocumentDataNode.class) {
            return DocumentsChangedEvent.class;
        }

        if (clazz == FormDataNode.class) {
            return FormsChangedEvent.class;
        }

        if (clazz == SponsorDataNode.class) {
            return SponsorsChangedEvent.class;
        }

        if (clazz == CalendarDataNode.class) {
            return CalendarsChangedEvent.class;
        }

        if (clazz == LocationDataNode.class) {
            return LocationsChangedEvent.class;
        }

        if (clazz == InfoPageDataNode.class) {
            return InfoPagesChangedEvent.class;
        }

        if (clazz == NewsfeedSlideDataNode.class) {
            return NewsfeedSlidesChangedEvent.class;
        }

        if (clazz == NewsDataNode.class) {
            return NewsChangedEvent.class;
        }

        if (clazz == AbDayDataNode.class) {
            return AbDaysChangedEvent.class;
        }

        if (clazz == VideoTourDataNode.class) {
            return VideoTourChangedEvent.class;
        }

        return null;
    }

    /**
     * Sets each item's read flag by node id and returns the same list, changed in place; a null
     * list comes back as null.
     */
    private List<NewsDataNode> markReadNewsItems(List<NewsDataNode> items) {
        if (items == null) {
            return items;
        }

        for (NewsDataNode newsDataNode : items) {
            newsDataNode.setRead(newsItemReadTrackerService.isNewsItemRead(newsDataNode.getNodeId()));
        }

        return items;
    }


}
