// Stand-in for stickyheaders' (com.brandongogetap.stickyheaders) adapter-side data source.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {

    List<?> getAdapterData();
}
