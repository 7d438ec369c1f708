/*
 * Describes one menu entry: its name and icon, a system function, a link URL with a flag for
 * opening it externally, an item id, and lists of role ids and target-list ids. Besides plain
 * accessors, isRestricted works out whether either id list has any entries.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import java.util.List;

public class MenuItem
{
	private String name;
	private String icon;
	private AppSystemFunction systemFunction;
	private String linkUrl;
	private boolean openInExternalBrowser;
	private boolean localIcon;
	private List<Integer> roleIds;
	private List<Integer> targetListIds;
	/**
	 * Primitive int, so an item whose id was never set reads as 0.
	 */
	private int itemId;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public AppSystemFunction getSystemFunction()
	{
		return systemFunction;
	}

	public void setSystemFunction(AppSystemFunction systemFunction)
	{
		this.systemFunction = systemFunction;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public boolean isOpenInExternalBrowser()
	{
		return openInExternalBrowser;
	}

	public void setOpenInExternalBrowser(boolean openInExternalBrowser)
	{
		this.openInExternalBrowser = openInExternalBrowser;
	}

	public boolean isLocalIcon()
	{
		return localIcon;
	}

	public void setLocalIcon(boolean localIcon)
	{
		this.localIcon = localIcon;
	}

	public int getItemId()
	{
		return itemId;
	}

	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

	public List<Integer> getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(List<Integer> roleIds) {
		this.roleIds = roleIds;
	}

	public List<Integer> getTargetListIds() {
		return targetListIds;
	}

	public void setTargetListIds(List<Integer> targetListIds) {
		this.targetListIds = targetListIds;
	}

	/**
	 * True when at least one list is non-null and has an entry. Example: roleIds null and
	 * targetListIds [7] gives true, while both null or both empty gives false.
	 */
	public boolean isRestricted() {
		return
				(roleIds != null && 0 < roleIds.size()) ||
				(targetListIds != null && 0 < targetListIds.size());

	}
}
