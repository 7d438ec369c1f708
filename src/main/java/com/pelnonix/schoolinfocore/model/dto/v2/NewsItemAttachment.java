/*
 * Describes a news attachment by name, download URL and image flag, and lists it in a SiaCell as
 * its name with a navigation arrow.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class NewsItemAttachment implements ISiaCellModel {

	private String name;
	private String downloadUrl;
	private boolean isImage;

	public String getName() {
		return name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean getIsImage() {
		return isImage;
	}

	@Override
	public void bindToSIACell(SiaCell cell) {
		cell.setCenterText(name);
		cell.showNavigationArrow();
	}

	@Override
	public boolean matchesFilter(String filter) {
		// Searches only the name; the URL and the image flag never affect matching.
		return FilterHelper.filter(filter, name);
	}
}
