/*
 * Represents one news item as a DataNode with no children that can also be shared. It binds its
 * title, plain-text body, creation date text and category text to a cell. A top-right image marks
 * the item as pinned or unread, and a body image is added when a newsfeed image URL exists. For
 * sharing it supplies a title resource, the item title, the body HTML converted to plain text, and
 * a link that falls back to the first attachment's download URL. Filtering always matches and the
 * sort key is null, so neither narrows nor orders news items by their content.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.text.Html;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

import org.joda.time.DateTime;

public class NewsDataNode extends DataNode implements ShareDialogFactory.ICanBeShared {

	public static final int BODY_MAX_LENGTH = 500;

	private String title;
	private String bodyHtml;
	private String newsfeedImageUrl;
	private String link;
	/**
	 * The cell shows strippedBody, which is set on its own and separately from bodyHtml. Nothing
	 * in this class derives one from the other.
	 */
	private String strippedBody;
	private String createdBy;
	private String categoriesStr;
	private String createdAtStr;
	private String imageId;
	private String videoId;
	private List<NewsItemAttachment> attachments;
	private List<Integer> categoryIds;
	private DateTime visibleUntil;

	private boolean pinned;
	private boolean isScheduled;
	private boolean openLinksInBrowser;
	private boolean read;

	@Override
	public List getChildren()
	{
		// Always null, so a news item never exposes children.
		return null;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isScheduled() {
		return isScheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.isScheduled = scheduled;
	}

	public boolean isOpenLinksInBrowser() {
		return openLinksInBrowser;
	}

	public void setOpenLinksInBrowser(boolean openLinksInBrowser) {
		this.openLinksInBrowser = openLinksInBrowser;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getStrippedBody() {
		return strippedBody;
	}

	public void setStrippedBody(String strippedBody) {
		this.strippedBody = strippedBody;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCategoriesStr() {
		return categoriesStr;
	}

	public void setCategoriesStr(String categoriesStr) {
		this.categoriesStr = categoriesStr;
	}

	public String getCreatedAtStr() {
		return createdAtStr;
	}

	public void setCreatedAtStr(String createdAtStr) {
		this.createdAtStr = createdAtStr;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getNewsfeedImageUrl() {
		return newsfeedImageUrl;
	}

	public void setNewsfeedImageUrl(String newsfeedImageUrl) {
		this.newsfeedImageUrl = newsfeedImageUrl;
	}

	public List<NewsItemAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<NewsItemAttachment> attachments) {
		this.attachments = attachments;
	}

	public List<Integer> getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(List<Integer> categoryIds) {
		this.categoryIds = categoryIds;
	}

	public DateTime getVisibleUntil() {
		return visibleUntil;
	}

	public void setVisibleUntil(DateTime visibleUntil) {
		this.visibleUntil = visibleUntil;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean hasAttachments()
	{
		// True only for a non-null list with at least one entry. getShareLink checks this before
		// it reads index 0.
		if(this.attachments != null && this.attachments.size() > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public String getSortProperty()
	{
		// The sort key is null, so these items offer no value to order by.
		return null;
	}

	@Override
	public boolean matchesFilter(String filter)
	{
		// Every filter string matches, so filtering never hides a news item.
		return true;
	}

	@Override
	public void bindToSIACellImpl(SiaCell cell)
	{
		// The second argument is 1 while the item is unread and 0 once it is read.
		cell.setHeaderText(title, !read ? 1 : 0);
		cell.setBodyText(strippedBody);
		cell.setLeftFooterText(createdAtStr);
		cell.setRightFooterText(categoriesStr);

		cell.setLeftImage(imageId);
		// Pinned takes priority: a pinned unread item shows only the push-pin, never the unread
		// indicator. A read item that is not pinned shows neither image.
		if (isPinned()) {
			cell.showTopRightImage(R.drawable.push_pin);
		} else if (!read){
			// The 12 dp width and both 5 dp margins are converted to pixels with the cell's
			// context, so they scale with screen density.
			int imageWidth = DisplayUtils.dpToPx(12, cell.getContext());
			int marginHorizontal = DisplayUtils.dpToPx(5, cell.getContext());
			cell.showTopRightImage(R.drawable.menu_item_indicator, imageWidth, marginHorizontal, marginHorizontal);
		}

		// imageId is always passed to the left image, even when null. The body image is added only
		// when a newsfeed image URL is present.
		if(this.newsfeedImageUrl != null)
			cell.setBodyImage(this.newsfeedImageUrl, false, true);
	}

	@Override
	public int getShareDialogTitleId() {
		return R.string.Share_via_text;
	}

	@Override
	public String getShareSubject() {
		return this.title;
	}

	@Override
	public String getShareBody() {
		// Html.fromHtml parses the stored markup into styled text, and toString drops the styling,
		// so the shared body is plain text.
		return Html.fromHtml(bodyHtml).toString();
	}

	@Override
	public String getShareLink() {
		// Prefers the explicit link, then the first attachment's download URL, then an empty
		// string. Example: with link null and two attachments it returns the first attachment's
		// URL; with link null and no attachments it returns "".
		if (this.link != null)
			return this.link;
		else
			return hasAttachments() ? this.attachments.get(0).getDownloadUrl() : "";
	}
}
