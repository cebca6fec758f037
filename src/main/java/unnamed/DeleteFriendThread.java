/*
 * Reloads search results off the UI thread and replaces the page's result list. The old menu is
 * removed, a new one is built and added, then focused and activated, and loading is hidden last.
 */
package unnamed;

final class DeleteFriendThread extends Thread {
    private SearchResultPage resultsPage;

    DeleteFriendThread(SearchResultPage resultsPage) {
        this.resultsPage = resultsPage;
    }

    public final void run() {
        SearchResultPage.refreshResults();
        resultsPage.components.removeElement(resultsPage.resultList);
        SearchResultPage.rebuildResults(resultsPage);
        resultsPage.add(resultsPage.resultList);
        resultsPage.resultList.focused = true;
        resultsPage.resultList.show();
        GameCanvas2.hideLoading();
    }
}
