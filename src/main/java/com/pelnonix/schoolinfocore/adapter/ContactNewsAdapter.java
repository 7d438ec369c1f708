/*
 * Shows the news items of one category for one contact in a cell list, with higher node ids first.
 * loadItems first fills the list from locally stored news that carry categoryId. It then asks the
 * server for the same category and contact: at once when nothing was found locally and the network
 * is up, otherwise one second later. getCategoryNewsOnline compares the server's ids with the
 * categoryNews snapshot that loadItems built, and replaces the list only when the server has an id
 * the snapshot lacks. setCategoryId and setContactId must be called before loadItems, because both
 * the local filter and the request read them.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.NewsDiffUtilCallback;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.serialization.DataTreeWrapper;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit2.Call;
import retrofit2.Response;

@EBean
public class ContactNewsAdapter extends SiaCellAdapter<NewsDataNode>
{
    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected ApiClient apiClient;

    /**
     * Both ids stay 0 until their setters run; categoryId drives the local filter, and both ids go
     * into the server request.
     */
    private int categoryId;
    private int contactId;

    /**
     * Local snapshot built by loadItems. The background fetch compares the server's ids against
     * it, so it must be assigned before that fetch starts.
     */
    private List<NewsDataNode> categoryNews;

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public void setContactId(int contactId) { this.contactId = contactId; }

    @Override
    public Comparator<DataNode> getDataNodeComparator()
    {
        // Orders by node id, higher first. For ids 9 and 3, compare(9, 3) returns -1, so 9 is
        // placed ahead of 3; equal ids compare as 0.
        return (o1, o2) ->
        {
            if (o1.getNodeId() > o2.getNodeId())
            {
                return -1;
            }

            if (o1.getNodeId() < o2.getNodeId())
            {
                return 1;
            }

            return 0;
        };
    }

    @Override
    public void loadItems()
    {
        // A new list on each call, so a reload never keeps items from an earlier category.
        categoryNews = new ArrayList<>();
        List<NewsDataNode> news = contentManager.getNews(false, false);

        if (news != null)
        {
            for (NewsDataNode n : news)
            {
                if (n.getCategoryIds().contains(categoryId))
                {
                    categoryNews.add(n);
                }
            }
        }

        // The local matches are shown before any network call, so the list has content even
        // offline.
        refreshItems(categoryNews);

        // prevent unnecessary fetch if we already have local cat news
        if (categoryNews.size() == 0 && networkCheckerService.hasNetwork())
        {
            getCategoryNewsOnline(true);
        }
        else
        {
            // check for updates cat news
            new Handler().postDelayed(() ->
            {
                if (networkCheckerService.hasNetwork())
                {
                    getCategoryNewsOnline(categoryNews.size() == 0);
                }
            }, 1000);
        }
    }

    /**
     * Linear search over the base class's originalItems. It returns the first node with that id,
     * or null if none matches.
     */
    public NewsDataNode getNewsItemById(int id)
    {
        for (NewsDataNode n : originalItems)
        {
            if (n.getNodeId() == id)
            {
                return n;
            }
        }

        return null;
    }

    /**
     * Runs on a background thread. When showLoading is true, the show broadcast is paired with the
     * hide broadcast in finally, so the indicator is cleared after success, a failed response or
     * an exception.
     */
    @Background
    protected void getCategoryNewsOnline(boolean showLoading)
    {
        try
        {
            if (showLoading)
            {
                ProgressIntentReceiver.broadcastProgressShowIntent(context);
            }

            Call<JsonObject> call = apiClient.instance().getContactNews(organizationManager.getCurrentOrgId(), contactId, categoryId);
            Response<JsonObject> response = call.execute();

            // An unsuccessful response leaves the list unchanged.
            if (response.isSuccessful())
            {
                JsonElement jsonElement = response.body();
                DataTree<NewsDataNode> dataTree = GsonProvider.getGson().fromJson(jsonElement, new DataTreeWrapper<>(NewsDataNode.class));

                if (dataTree != null)
                {
                    Set<Integer> networkItemIds = getNewsIds(dataTree.getItems());
                    Set<Integer> localItemsIds  = getNewsIds(categoryNews);
                    // Worked case: server ids {5, 6, 7} minus local {5, 6} leaves {7}, so the list
                    // is replaced. Server {5, 6} against local {5, 6, 7} leaves nothing, so
                    // nothing changes.
                    networkItemIds.removeAll(localItemsIds);

                    if (networkItemIds.size() > 0)
                    {
                        // Called from the background thread; the subclass override of refreshItems
                        // moves the update onto the main thread.
                        refreshItems(dataTree.getItems());
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a parse error or a null item list, is only printed, and
            // finally still hides the loader.
            e.printStackTrace();
        }
        finally
        {
            if (showLoading)
            {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
            }
        }
    }

    /**
     * Duplicate ids collapse in the set, so items with ids [4, 4, 8] give {4, 8}.
     */
    private Set<Integer> getNewsIds(List<NewsDataNode> items)
    {
        List<Integer> ids = new ArrayList<>();

        for (NewsDataNode news : items)
        {
            ids.add(news.getNodeId());
        }

        return new HashSet<>(ids);
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<NewsDataNode> oldList, List<NewsDataNode> newList)
    {
        return new NewsDiffUtilCallback(oldList, newList);
    }

    @Override
    public Class<NewsDataNode> getParameterClass()
    {
        return NewsDataNode.class;
    }
}
