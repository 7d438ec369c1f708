package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.local.Resource;
import com.pelnonix.schoolinfocore.model.local.ResourceType;
import com.pelnonix.schoolinfocore.util.EnumUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class ResourceUrlParser {

    private static final String ResourceUrlSchema = "appres://";

    public static Resource parseResourceUrl(String resourceUrl) {
        if (StringUtils.isNullOrWhiteSpace(resourceUrl) || !resourceUrl.startsWith(ResourceUrlSchema)) {
            return null;
        }

        resourceUrl = resourceUrl.replace(ResourceUrlSchema, "");
        String[] parts = resourceUrl.split("/");
        if (parts.length < 3) {
            return null;
        }

        int organizationId;
        int resourceId;
        ResourceType resourceType;

        try {
            organizationId = Integer.parseInt(parts[0]);
        } catch (Exception e) {
            return null;
        }

        resourceType = EnumUtils.getEnumFromString(ResourceType.class, parts[1]);
        // A null lookup result is treated as an unknown type, and the URL is rejected.
        if (resourceType == null) {
            return null;
        }

        try {
            resourceId = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            return null;
        }

        return new Resource(organizationId, resourceType, resourceId);
    }

    public static boolean isValidResourceUrl(String resourceUrl) {
        Resource parsedResource = parseResourceUrl(resourceUrl);
        return parsedResource != null;
    }

}
