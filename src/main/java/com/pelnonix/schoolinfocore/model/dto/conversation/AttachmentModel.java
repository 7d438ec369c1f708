/*
 * Read-only description of a conversation attachment: id, name, type, size and an image flag.
 * Equality and hashing cover all five fields, so two instances describing the same attachment
 * compare and hash alike.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import java.util.Objects;

public class AttachmentModel {
    private String id;
    private String name;
    private String type;
    private long size;
    private boolean isImage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public boolean isImage() {
        return isImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals an
        // AttachmentModel, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        AttachmentModel that = (AttachmentModel) o;
        return size == that.size &&
                isImage == that.isImage &&
                Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        // Folds the 64-bit size into an int by XOR-ing its high half onto its low half. For
        // example, size 5 contributes 5 ^ 0 = 5.
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + (isImage ? 1 : 0);
        return result;
    }
}
