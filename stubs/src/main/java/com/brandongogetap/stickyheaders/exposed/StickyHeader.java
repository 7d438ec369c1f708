// Stand-in for stickyheaders' (com.brandongogetap.stickyheaders) marker of header items.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
