/*
 * Tree node for a document listing: a name, an image, a file reference and optional children of
 * the same type. Its cell shows the name centred, the image on the left and a navigation arrow.
 * Filtering and sorting both use the name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class DocumentDataNode extends DataNode<DocumentDataNode> {
    private String name;
    private String image;
    private String file;
    private List<DocumentDataNode> children;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFile() {
        return file;
    }

    @Override
    public List<DocumentDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
