/*
 * Turns a resource reference, given as a URL string or a parsed Resource, into a navigation
 * action. It looks the referenced node up by id in cached or online content, then posts a bus
 * event that opens a fragment or a single-item viewer. When the node is not available yet, the
 * request is kept in pendingRequest and the progress indicator stays visible. The @Subscribe
 * handlers for each content event then search the fresh items by id and either complete the
 * request or hide progress and show an item-not-found toast. Each handle method stores the request
 * before calling its open method, and each open method rechecks and clears it under REQUEST_LOCK.
 * The instance registers on the bus when constructed and must be released with onDestroy.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleAppEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleDocumentEvent;
import com.pelnonix.schoolinfocore.event.OpenSinglePictureEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ResourceSetNotChangedEvent;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment_;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment_;
import com.pelnonix.schoolinfocore.fragment.ContactsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactsFragment_;
import com.pelnonix.schoolinfocore.fragment.DocumentsFragment;
import com.pelnonix.schoolinfocore.fragment.DocumentsFragment_;
import com.pelnonix.schoolinfocore.fragment.EventsFragment;
import com.pelnonix.schoolinfocore.fragment.EventsFragment_;
import com.pelnonix.schoolinfocore.fragment.FormsFragment;
import com.pelnonix.schoolinfocore.fragment.FormsFragment_;
import com.pelnonix.schoolinfocore.fragment.InfoPagesFragment;
import com.pelnonix.schoolinfocore.fragment.InfoPagesFragment_;
import com.pelnonix.schoolinfocore.fragment.MapFragment;
import com.pelnonix.schoolinfocore.fragment.MapFragment_;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment_;
import com.pelnonix.schoolinfocore.fragment.QuickLinksFragment;
import com.pelnonix.schoolinfocore.fragment.QuickLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.OpenResourceRequest;
import com.pelnonix.schoolinfocore.model.local.Resource;
import com.pelnonix.schoolinfocore.model.local.ResourceType;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class ResourceViewerService {
    /**
     * Guards the check, post and clear steps in every open method, so a direct open and an event
     * handler cannot both post for the same pending request.
     */
    private final Object REQUEST_LOCK = new Object();

    /**
     * Used only to broadcast the progress show and hide intents.
     */
    @RootContext
    protected Context context;

    /**
     * Supplies the cached node lists that every lookup searches. For single documents, forms and
     * pictures it also supplies the online lists when a network is available.
     */
    @Bean
    protected ContentManager contentManager;

    /**
     * Only passed to FormsFragment.buildFormViewerFragment when a single form is opened.
     */
    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Chooses between online and cached lists for single documents, forms and pictures. It also
     * gates the opening of a single form.
     */
    @Bean
    protected NetworkCheckerService networkCheckerService;

    /**
     * Shows the item-not-found toast when a content event or a not-changed event arrives without
     * the pending node.
     */
    @Bean
    protected Toaster toaster;

    // Request waiting until the content it refers to has been loaded
    private OpenResourceRequest pendingRequest;

    public ResourceViewerService() {
        Bus.register(this);
    }

    /**
     * Parses the URL and delegates with no override title. If parsing yields null, the final
     * overload returns without any effect.
     */
    public void openResource(final String resourceUrl, boolean withBackStack) {
        openResource(ResourceUrlParser.parseResourceUrl(resourceUrl), withBackStack, null);
    }

    /**
     * Overload with no override title, so the node's name becomes the title.
     */
    public void openResource(final Resource resource, boolean withBackStack) {
        openResource(resource, withBackStack, null);
    }

    /**
     * Parses the URL into a Resource and keeps the caller's title. That title replaces the node's
     * name when it is not empty.
     */
    public void openResource(final String resourceUrl, boolean withBackStack, final String overrideTitle) {
        openResource(ResourceUrlParser.parseResourceUrl(resourceUrl), withBackStack, overrideTitle);
    }

    /**
     * Dispatches on the resource type to the matching handle method. A single item and its group
     * share one lookup list and usually one open method that branches on the type. For example,
     * LOCATION and LOCATIONGROUP both end in openMapFragment, each with a different map mode.
     */
    public void openResource(final Resource resource, boolean withBackStack, final String overrideTitle) {
        // A null Resource, such as a null result from the URL overloads, is ignored before
        // progress is shown, so no indicator is left on screen.
        if (resource == null) return;

        // Progress is shown before the lookup. The failure paths below hide it again. When the
        // node is not found, it stays visible until a content event or a not-changed event settles
        // the request.
        ProgressIntentReceiver.broadcastProgressShowIntent(context);

        switch (resource.getResourceType()) {
            case CONTACT:
                handleContactDetailsFragment(resource, withBackStack, overrideTitle);
                break;
            case CONTACTGROUP:
                handleContactsFragment(resource, withBackStack, overrideTitle);
                break;
            case CALENDAR:
                handleEventsFragment(resource, withBackStack, overrideTitle);
                break;
            case CALENDARGROUP:
                handleCalendarsFragment(resource, withBackStack, overrideTitle);
                break;
            case LOCATION:
                handleSingleLocationFragment(resource, withBackStack, overrideTitle);
                break;
            case LOCATIONGROUP:
                handleLocationGroupFragment(resource, withBackStack, overrideTitle);
                break;
            case DOCUMENT:
                handleSingleDocumentFragment(resource, withBackStack, overrideTitle);
                break;
            case DOCUMENTGROUP:
                handleDocumentsFragment(resource, withBackStack, overrideTitle);
                break;
            case FORM:
                handleSingleFormFragment(resource, withBackStack, overrideTitle);
                break;
            case FORMGROUP:
                handleFormsFragment(resource, withBackStack, overrideTitle);
                break;
            case PICTURE:
                handleSinglePictureFragment(resource, withBackStack, overrideTitle);
                break;
            case PICTUREGROUP:
                handlePicturesFragment(resource, withBackStack, overrideTitle);
                break;
            // APP and APPGROUP share handleAppsFragment. openAppsFragment then posts a single-app
            // event or a list fragment, depending on the type.
            case APP:
            case APPGROUP:
                handleAppsFragment(resource, withBackStack, overrideTitle);
                break;
            case QUICKLINKGROUP:
                handleQuickLinksFragment(resource, withBackStack, overrideTitle);
                break;
            case INFOPAGEGROUP:
                handleInfoPagesFragment(resource, withBackStack, overrideTitle);
                break;
        }
    }

    /**
     * Must be called when the owner is torn down; until then the bus keeps delivering content
     * events to this instance.
     */
    public void onDestroy() {
        Bus.unregister(this);
    }

    /**
     * Looks the contact up by id in the cached contacts. The request is stored before the open
     * attempt because openContactDetailsFragment returns early when pendingRequest is null. If the
     * contact is not cached, the request stays pending for onContactsChanged or
     * resourceNotChanged.
     */
    private void handleContactDetailsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        // getDataNodeById searches the list by the resource's id, and the result is cast to that
        // list's node type.
        ContactDataNode contact = (ContactDataNode) DataNodeUtils.getDataNodeById(contentManager.getContacts(false, false), resource.getId());

        // Replaces any earlier pending request, so only the latest openResource call can be
        // completed by a later event.
        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (contact != null) {
            openContactDetailsFragment(pendingRequest, contact);
        } else {
            // Keeps the indicator visible while waiting; a later contacts or not-changed event
            // ends the wait.
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Builds a ContactDetailsFragment and posts it with the request's back-stack flag. Its title
     * is the override title, or the contact's name when that title is null or empty. The null
     * check runs inside REQUEST_LOCK, so a request that another caller has already posted and
     * cleared is not posted again.
     */
    private void openContactDetailsFragment(OpenResourceRequest request, ContactDataNode contact) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = contact.getName();
            ContactDetailsFragment contactDetailsFragment = ContactDetailsFragment_.builder().title(title).build();
            contactDetailsFragment.setContact(contact);
            Bus.post(new OpenFragmentEvent(contactDetailsFragment, pendingRequest.isWithBackStack()));
            // Clearing marks the request as done, so later contact events return early.
            pendingRequest = null;
        }
    }

    /**
     * Same flow as handleContactDetailsFragment, but the id names a contact group node, which
     * becomes the parent of a ContactsFragment.
     */
    private void handleContactsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        ContactDataNode contactsNode = (ContactDataNode) DataNodeUtils.getDataNodeById(contentManager.getContacts(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (contactsNode != null) {
            openContactsFragment(pendingRequest, contactsNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Shows the children of the group node in a ContactsFragment. The title falls back to the
     * node's name when no override title is set.
     */
    private void openContactsFragment(OpenResourceRequest request, ContactDataNode contactsNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = contactsNode.getName();
            ContactsFragment contactsFragment = ContactsFragment_.builder().title(title).build();
            contactsFragment.setParentNode(contactsNode);
            Bus.post(new OpenFragmentEvent(contactsFragment, pendingRequest.isWithBackStack()));
            pendingRequest = null;
        }
    }

    /**
     * Runs for every contacts update while registered. Only CONTACT and CONTACTGROUP requests are
     * handled here; any other pending type is left for its own content handler. When the updated
     * items lack the id, progress is hidden and the toast shown, and pendingRequest is not
     * cleared.
     */
    @Subscribe
    public void onContactsChanged(final ContactsChangedEvent event) {
        // pendingRequest is read here without REQUEST_LOCK; the open method repeats the check
        // under the lock.
        if (pendingRequest == null) return;

        // A single contact opens the details fragment and a group opens the contacts list; both
        // search the same updated items by id.
        if (pendingRequest.getResource().getResourceType() == ResourceType.CONTACT) {
            ContactDataNode contact = (ContactDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (contact != null) {
                openContactDetailsFragment(pendingRequest, contact);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        } else if (pendingRequest.getResource().getResourceType() == ResourceType.CONTACTGROUP) {
            ContactDataNode contactsNode = (ContactDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (contactsNode != null) {
                openContactsFragment(pendingRequest, contactsNode);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Single documents prefer fresh data: with a network the online list is fetched and searched,
     * otherwise the cached list. With neither a network nor a cached list, a no-network toast is
     * shown and the method returns before storing a request.
     */
    private void handleSingleDocumentFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        List documents;
        // hasNetwork alone picks the source; with a network, the online result's items are used
        // with no fallback to the cache.
        if (networkCheckerService.hasNetwork()) {
            documents = contentManager.getDocumentsOnline().getItems();
        } else {
            documents = contentManager.getDocuments(false, false);
            if (documents == null) {
                networkCheckerService.showNoNetworkToast();
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                return;
            }
        }
        DocumentDataNode document = (DocumentDataNode) DataNodeUtils.getDataNodeById(documents, resource.getId());

        // Stored only after a list was obtained, so the no-network return above leaves any earlier
        // pending request in place.
        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (document != null) {
            openDocumentsFragment(pendingRequest, document);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Document groups always use the cached list, unlike single documents. They wait for
     * onDocumentsChanged when the node is missing.
     */
    private void handleDocumentsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        DocumentDataNode documentNode = (DocumentDataNode) DataNodeUtils.getDataNodeById(contentManager.getDocuments(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (documentNode != null) {
            openDocumentsFragment(pendingRequest, documentNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * One open method serves both document types. A DOCUMENT request posts OpenSingleDocumentEvent
     * with the node, carrying no title or back-stack flag. A DOCUMENTGROUP request builds a
     * DocumentsFragment rooted at the node.
     */
    private void openDocumentsFragment(OpenResourceRequest request, DocumentDataNode documentNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            if (request.getResource().getResourceType() == ResourceType.DOCUMENT) {
                Bus.post(new OpenSingleDocumentEvent(documentNode));
            } else {
                String title = request.getTitle();
                if (StringUtils.isNullOrEmpty(title)) title = documentNode.getName();
                DocumentsFragment documentsFragment = DocumentsFragment_
                        .builder()
                        .title(title)
                        .build();
                documentsFragment.setParentDocument(documentNode);
                Bus.post(new OpenFragmentEvent(documentsFragment, pendingRequest.isWithBackStack()));
            }
            // Cleared after either branch, so the request is consumed whichever event was posted.
            pendingRequest = null;
        }
    }

    /**
     * Completes a pending DOCUMENT or DOCUMENTGROUP request from the updated documents. Both types
     * search the same items, just as both handle methods look them up among documents.
     */
    @Subscribe
    public void onDocumentsChanged(final DocumentsChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.DOCUMENT ||
                pendingRequest.getResource().getResourceType() == ResourceType.DOCUMENTGROUP) {
            DocumentDataNode node = (DocumentDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (node != null) {
                openDocumentsFragment(pendingRequest, node);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Same online-first lookup as handleSingleDocumentFragment, applied to forms. With no network
     * and no cached forms, it shows the no-network toast, hides progress and returns without
     * storing a request.
     */
    private void handleSingleFormFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        List forms;
        if (networkCheckerService.hasNetwork()) {
            forms = contentManager.getFormsOnline().getItems();
        } else {
            forms = contentManager.getForms(false, false);
            if (forms == null){
                networkCheckerService.showNoNetworkToast();
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                return;
            }
        }
        FormDataNode form = (FormDataNode) DataNodeUtils.getDataNodeById(forms, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (form != null) {
            openFormsFragment(pendingRequest, form);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Form groups are looked up only in the cached forms.
     */
    private void handleFormsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        FormDataNode formNode = (FormDataNode) DataNodeUtils.getDataNodeById(contentManager.getForms(false, false), resource.getId());
        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (formNode != null) {
            openFormsFragment(pendingRequest, formNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * The title is resolved first, then the type picks the fragment. A FORM request must pass
     * checkNetworkAndShowToast before its viewer is posted. A FORMGROUP request opens a
     * FormsFragment with the node as parent.
     */
    private void openFormsFragment(OpenResourceRequest request, FormDataNode formNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = formNode.getName();
            if (request.getResource().getResourceType() == ResourceType.FORM) {
                if(!networkCheckerService.checkNetworkAndShowToast()) {
                    // Cleared before returning, so a later forms event cannot reopen the dropped
                    // request.
                    pendingRequest = null;
                    ProgressIntentReceiver.broadcastProgressHideIntent(context);
                    return;
                }

                // The viewer is a WebFragment built by FormsFragment.buildFormViewerFragment from
                // the node and preferencesManager, not through a generated builder.
                WebFragment formViewerFragment = FormsFragment.buildFormViewerFragment(formNode, preferencesManager);
                Bus.post(new OpenFragmentEvent(formViewerFragment, pendingRequest.isWithBackStack()));
            } else {
                FormsFragment formsFragment = FormsFragment_.builder().title(title).build();
                formsFragment.setParentForm(formNode);
                Bus.post(new OpenFragmentEvent(formsFragment, pendingRequest.isWithBackStack()));
            }
            pendingRequest = null;
        }
    }

    /**
     * Completes a pending FORM or FORMGROUP request from the updated forms. A FORM request still
     * goes through the network check in openFormsFragment.
     */
    @Subscribe
    public void onFormsChanged(final FormsChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.FORM ||
                pendingRequest.getResource().getResourceType() == ResourceType.FORMGROUP) {
            FormDataNode formDataNode = (FormDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (formDataNode != null) {
                openFormsFragment(pendingRequest, formDataNode);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * A CALENDAR resource names one calendar, whose events are shown in an EventsFragment. It is
     * looked up among the cached calendars.
     */
    private void handleEventsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        CalendarDataNode calendar = (CalendarDataNode) DataNodeUtils.getDataNodeById(contentManager.getCalendars(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (calendar != null) {
            openEventsFragment(pendingRequest, calendar);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Sets the calendar as the parent of an EventsFragment. The title falls back to the calendar's
     * name.
     */
    private void openEventsFragment(OpenResourceRequest request, CalendarDataNode calendar) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = calendar.getName();
            EventsFragment eventsFragment = EventsFragment_.builder().title(title).build();
            eventsFragment.setParentCalendar(calendar);
            Bus.post(new OpenFragmentEvent(eventsFragment, pendingRequest.isWithBackStack()));
            pendingRequest = null;
        }
    }

    /**
     * A CALENDARGROUP resource names a calendar node that is listed in a CalendarsFragment. The
     * lookup and the waiting path are the same as for a single calendar.
     */
    private void handleCalendarsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        CalendarDataNode calendarsNode = (CalendarDataNode) DataNodeUtils.getDataNodeById(contentManager.getCalendars(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (calendarsNode != null) {
            openCalendarsFragment(pendingRequest, calendarsNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    private void openCalendarsFragment(OpenResourceRequest request, CalendarDataNode calendarsNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = calendarsNode.getName();
            CalendarsFragment calendarsFragment = CalendarsFragment_.builder().title(title).build();
            calendarsFragment.setParentCalendar(calendarsNode);
            Bus.post(new OpenFragmentEvent(calendarsFragment, pendingRequest.isWithBackStack()));
            pendingRequest = null;
        }
    }

    /**
     * Both calendar request types search the same updated list but open different fragments:
     * CALENDAR goes to openEventsFragment and CALENDARGROUP to openCalendarsFragment.
     */
    @Subscribe
    public void onCalendarsChanged(final CalendarsChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.CALENDAR) {
            CalendarDataNode calendar = (CalendarDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (calendar != null) {
                openEventsFragment(pendingRequest, calendar);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        } else if (pendingRequest.getResource().getResourceType() == ResourceType.CALENDARGROUP) {
            CalendarDataNode calendarsNode = (CalendarDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (calendarsNode != null) {
                openCalendarsFragment(pendingRequest, calendarsNode);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Single locations and location groups share the cached locations list and openMapFragment;
     * only the map mode set there differs.
     */
    private void handleSingleLocationFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        LocationDataNode location = (LocationDataNode) DataNodeUtils.getDataNodeById(contentManager.getLocations(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (location != null) {
            openMapFragment(pendingRequest, location);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Same lookup as handleSingleLocationFragment; the LOCATIONGROUP type is what later selects
     * the multi-location map.
     */
    private void handleLocationGroupFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        LocationDataNode locationsNode = (LocationDataNode) DataNodeUtils.getDataNodeById(contentManager.getLocations(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (locationsNode != null) {
            openMapFragment(pendingRequest, locationsNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Builds one MapFragment for both location types. LOCATION sets SINGLE_LOCATION mode with the
     * node as primary location. Every other type that reaches here, which is LOCATIONGROUP, sets
     * LOCATIONS mode with the node as root.
     */
    private void openMapFragment(OpenResourceRequest request, LocationDataNode locationsNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = locationsNode.getName();
            MapFragment mapFragment = MapFragment_.builder().title(title).build();
            if (request.getResource().getResourceType() == ResourceType.LOCATION) {
                mapFragment.setMapMode(MapFragment.MapMode.SINGLE_LOCATION);
                mapFragment.setPrimaryLocation(locationsNode);
            } else {
                mapFragment.setMapMode(MapFragment.MapMode.LOCATIONS);
                mapFragment.setRootLocationNode(locationsNode);
            }
            Bus.post(new OpenFragmentEvent(mapFragment, pendingRequest.isWithBackStack()));
            pendingRequest = null;
        }
    }

    /**
     * Completes a pending LOCATION or LOCATIONGROUP request from the updated locations.
     */
    @Subscribe
    public void onLocationsChanged(final LocationsChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.LOCATION ||
                pendingRequest.getResource().getResourceType() == ResourceType.LOCATIONGROUP) {
            LocationDataNode location = (LocationDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (location != null) {
                openMapFragment(pendingRequest, location);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Single pictures use the same online-first lookup as documents and forms. The online list is
     * used with a network and the cached list otherwise. With neither, the method shows a
     * no-network toast and returns early.
     */
    private void handleSinglePictureFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        List pictures;
        if (networkCheckerService.hasNetwork()) {
            pictures = contentManager.getPicturesOnline().getItems();
        } else {
            pictures = contentManager.getPictures(false, false);
            if (pictures == null){
                networkCheckerService.showNoNetworkToast();
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                return;
            }
        }
        PictureDataNode picture = (PictureDataNode) DataNodeUtils.getDataNodeById(pictures, resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (picture != null) {
            openPicturesFragment(pendingRequest, picture);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Picture groups come only from the cached pictures.
     */
    private void handlePicturesFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        PictureDataNode pictureNode = (PictureDataNode) DataNodeUtils.getDataNodeById(contentManager.getPictures(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (pictureNode != null) {
            openPicturesFragment(pendingRequest, pictureNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * A PICTURE request posts OpenSinglePictureEvent with the node and no back-stack flag. A
     * PICTUREGROUP request opens a PicturesFragment titled with the override title or the node's
     * name.
     */
    private void openPicturesFragment(OpenResourceRequest request, PictureDataNode pictureNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            if (request.getResource().getResourceType() == ResourceType.PICTURE) {
                Bus.post(new OpenSinglePictureEvent(pictureNode));
            } else {
                String title = request.getTitle();
                if (StringUtils.isNullOrEmpty(title)) title = pictureNode.getName();
                PicturesFragment picturesFragment = PicturesFragment_.builder().title(title).build();
                picturesFragment.setParentPicture(pictureNode);
                Bus.post(new OpenFragmentEvent(picturesFragment, pendingRequest.isWithBackStack()));
            }
            pendingRequest = null;
        }
    }

    /**
     * Completes a pending PICTURE or PICTUREGROUP request from the updated pictures.
     */
    @Subscribe
    public void onPicturesChanged(final PicturesChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.PICTURE ||
                pendingRequest.getResource().getResourceType() == ResourceType.PICTUREGROUP) {
            PictureDataNode picture = (PictureDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (picture != null) {
                openPicturesFragment(pendingRequest, picture);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Handles both APP and APPGROUP with the cached app store links; the type is examined only in
     * openAppsFragment.
     */
    private void handleAppsFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        AppStoreLinkDataNode appStoreLink = (AppStoreLinkDataNode) DataNodeUtils.getDataNodeById(contentManager.getAppStoreLinks(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (appStoreLink != null) {
            openAppsFragment(pendingRequest, appStoreLink);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * An APP request posts OpenSingleAppEvent with the link node. An APPGROUP request opens an
     * AppStoreLinksFragment with the node as parent.
     */
    private void openAppsFragment(OpenResourceRequest request, AppStoreLinkDataNode appStoreLink) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            if (request.getResource().getResourceType() == ResourceType.APP) {
                Bus.post(new OpenSingleAppEvent(appStoreLink));
            } else {
                String title = request.getTitle();
                if (StringUtils.isNullOrEmpty(title)) title = appStoreLink.getName();
                AppStoreLinksFragment appStoreLinksFragment = AppStoreLinksFragment_.builder().title(title).build();
                appStoreLinksFragment.setParentAppNode(appStoreLink);
                Bus.post(new OpenFragmentEvent(appStoreLinksFragment, pendingRequest.isWithBackStack()));
            }
            pendingRequest = null;
        }
    }

    /**
     * Unlike the other content handlers, this one hides progress before checking the lookup
     * result. The indicator is therefore hidden on both the found and the not-found paths.
     */
    @Subscribe
    public void onAppsChanged(final AppStoreLinksChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.APP ||
                pendingRequest.getResource().getResourceType() == ResourceType.APPGROUP) {
            AppStoreLinkDataNode appStoreLink = (AppStoreLinkDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
            if (appStoreLink != null) {
                openAppsFragment(pendingRequest, appStoreLink);
            } else {
                toaster.showToast(R.string.item_not_found);
            }

        }
    }

    /**
     * Quick links open only as a group: the node found in the cached quick links becomes the
     * parent of a QuickLinksFragment.
     */
    private void handleQuickLinksFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        QuickLinkDataNode quickLinksNode = (QuickLinkDataNode) DataNodeUtils.getDataNodeById(contentManager.getQuickLinks(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (quickLinksNode != null) {
            openQuickLinksFragment(pendingRequest, quickLinksNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    private void openQuickLinksFragment(OpenResourceRequest request, QuickLinkDataNode quickLinksNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = quickLinksNode.getName();
            QuickLinksFragment quickLinksFragment = QuickLinksFragment_.builder().title(title).build();
            quickLinksFragment.setParentNode(quickLinksNode);
            Bus.post(new OpenFragmentEvent(quickLinksFragment, pendingRequest.isWithBackStack()));
            pendingRequest = null;
        }
    }

    /**
     * Completes only QUICKLINKGROUP requests; quick links have no single-item type here.
     */
    @Subscribe
    public void onQuickLinksChanged(final QuickLinksChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.QUICKLINKGROUP) {
            QuickLinkDataNode quickLinksNode = (QuickLinkDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (quickLinksNode != null) {
                openQuickLinksFragment(pendingRequest, quickLinksNode);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Info pages also open only as a group, using the cached info pages and an InfoPagesFragment.
     */
    private void handleInfoPagesFragment(final Resource resource, boolean withBackStack, final String overrideTitle) {
        InfoPageDataNode infoPagesNode = (InfoPageDataNode) DataNodeUtils.getDataNodeById(contentManager.getInfoPages(false, false), resource.getId());

        pendingRequest = new OpenResourceRequest(resource, withBackStack, overrideTitle);
        if (infoPagesNode != null) {
            openInfoPagesFragment(pendingRequest, infoPagesNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    private void openInfoPagesFragment(OpenResourceRequest request, InfoPageDataNode infoPagesNode) {
        synchronized (REQUEST_LOCK) {
            if (pendingRequest == null) return;

            String title = request.getTitle();
            if (StringUtils.isNullOrEmpty(title)) title = infoPagesNode.getName();
            InfoPagesFragment infoPagesFragment = InfoPagesFragment_.builder().title(title).build();
            infoPagesFragment.setParentInfoPage(infoPagesNode);
            Bus.post(new OpenFragmentEvent(infoPagesFragment, pendingRequest.isWithBackStack()));
            pendingRequest = null;
        }
    }

    /**
     * Completes only INFOPAGEGROUP requests.
     */
    @Subscribe
    public void onInfoPagesChanged(final InfoPagesChangedEvent event) {
        if (pendingRequest == null) return;

        if (pendingRequest.getResource().getResourceType() == ResourceType.INFOPAGEGROUP) {
            InfoPageDataNode infoPagesNode = (InfoPageDataNode) DataNodeUtils.getDataNodeById(event.getItems(), pendingRequest.getResource().getId());
            if (infoPagesNode != null) {
                openInfoPagesFragment(pendingRequest, infoPagesNode);
            } else {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
                toaster.showToast(R.string.item_not_found);
            }
        }
    }

    /**
     * Handles the event that a content set did not change. If the event concerns the same set as
     * the pending request, this handler searches nothing and reports the request as not found.
     * Example: a DOCUMENTS event maps to DOCUMENTGROUP, so a pending DOCUMENT request gets the
     * toast. A CONTACTS event maps to CONTACTGROUP and is ignored for that request.
     */
    @Subscribe
    public void resourceNotChanged(final ResourceSetNotChangedEvent event) {
        if (pendingRequest == null) return;

        // Converts the event's cache type into the group type compared below.
        ResourceType requestedResourceType = getResourceTypeFromContentCacheType(event.getContentCacheType());
        // Null comes from a null or unmapped cache type; such events cannot be matched to a
        // request and are ignored.
        if (requestedResourceType == null) return;

        // The event only concerns the pending request if it is about the same content set
        boolean outdatedEvent;
        // Each request type is compared with the group type of its own content set, so a single
        // item and its group react to the same event.
        switch (pendingRequest.getResource().getResourceType()) {
            case CONTACT:
            case CONTACTGROUP:
                // Example: a pending CONTACT request plus a CONTACTS event gives CONTACTGROUP !=
                // CONTACTGROUP, which is false. The event therefore applies.
                outdatedEvent = requestedResourceType != ResourceType.CONTACTGROUP;
                break;
            case CALENDAR:
            case CALENDARGROUP:
                outdatedEvent = requestedResourceType != ResourceType.CALENDARGROUP;
                break;
            case LOCATION:
            case LOCATIONGROUP:
                outdatedEvent = requestedResourceType != ResourceType.LOCATIONGROUP;
                break;
            case DOCUMENT:
            case DOCUMENTGROUP:
                outdatedEvent = requestedResourceType != ResourceType.DOCUMENTGROUP;
                break;
            case FORM:
            case FORMGROUP:
                outdatedEvent = requestedResourceType != ResourceType.FORMGROUP;
                break;
            case PICTURE:
            case PICTUREGROUP:
                outdatedEvent = requestedResourceType != ResourceType.PICTUREGROUP;
                break;
            case APP:
            case APPGROUP:
                outdatedEvent = requestedResourceType != ResourceType.APPGROUP;
                break;
            case QUICKLINKGROUP:
                outdatedEvent = requestedResourceType != ResourceType.QUICKLINKGROUP;
                break;
            case INFOPAGEGROUP:
                outdatedEvent = requestedResourceType != ResourceType.INFOPAGEGROUP;
                break;
            // A pending type not listed above is never treated as outdated, so every mapped
            // not-changed event hides progress and shows the toast for it.
            default:
                outdatedEvent = false;
                break;
        }

        // The request is not cleared on this path.
        if (!outdatedEvent) {
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
            toaster.showToast(R.string.item_not_found);
        }
    }

    /**
     * Maps each content cache type to the group ResourceType of the same content. The group type
     * stands for the whole set, so resourceNotChanged can compare it with a single or a group
     * request. A null input or an unmapped type gives null.
     */
    private static ResourceType getResourceTypeFromContentCacheType(ContentCacheType type) {
        if (type == null) return null;

        switch (type) {
            case CONTACTS:
                return ResourceType.CONTACTGROUP;
            case QUICK_LINKS:
                return ResourceType.QUICKLINKGROUP;
            case DOCUMENTS:
                return ResourceType.DOCUMENTGROUP;
            // App store links map to APPGROUP, the type that resourceNotChanged compares with both
            // APP and APPGROUP requests.
            case APP_STORE_LINKS:
                return ResourceType.APPGROUP;
            case PICTURES:
                return ResourceType.PICTUREGROUP;
            case FORMS:
                return ResourceType.FORMGROUP;
            case CALENDARS:
                return ResourceType.CALENDARGROUP;
            case LOCATIONS:
                return ResourceType.LOCATIONGROUP;
            case INFO_PAGES:
                return ResourceType.INFOPAGEGROUP;
            default:
                return null;
        }
    }
}
