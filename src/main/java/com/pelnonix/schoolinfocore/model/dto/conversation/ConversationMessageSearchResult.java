/*
 * Wraps the result of a message search: the query text, the list of matching items, and a first
 * page of messages with its matched id.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import java.util.List;

public class ConversationMessageSearchResult {
    /**
     * Each entry is a ConversationMessageSearchItem; the list stays null until set.
     */
    private List<ConversationMessageSearchItem> matches;
    private ConversationMessageSearchResultPage firstPage;
    private String query;

    public List<ConversationMessageSearchItem> getMatches() {
        return matches;
    }

    public void setMatches(List<ConversationMessageSearchItem> matches) {
        this.matches = matches;
    }

    public ConversationMessageSearchResultPage getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(ConversationMessageSearchResultPage firstPage) {
        this.firstPage = firstPage;
    }

    public String getQuery() { return query; }
    public void setQuery(String query) { this.query = query; }
}
