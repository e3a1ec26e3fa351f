/*
 * Loads pages of albums over the network for one cache key and keeps the merged result in an
 * in-memory list that subclasses read and edit. Each request for page 1 or -1 starts a new
 * PageNode in a short chain hanging off nodeList. Every page request goes through requestPage on
 * the newest node, which reuses finished pages, queues callbacks for pending ones and reloads
 * failed ones. When a response arrives the page state is filled and the chain is rebalanced for
 * page 1. Once pages 1 up to that page have all succeeded, their albums replace the in-memory list
 * and the AlbumDbCache contents, while start seeds the list from that cache if it is still empty.
 */
package personal.impl;

import app.api.ApiResponse;
import app.locator.FailureCallback;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.galrivan.iv.ivcore.network.CallbackThread;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.network.ThreadType;
import com.galrivan.iv.personal.dao.BaseAlbum;
import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 专辑列表页存数据支持。
 */
abstract class AlbumListLoader
{
    //专辑数据缓存队列。
    private final List<VideoAlbum> albums = new ArrayList<>();
    //临时列表，用于过滤albums中与传入专辑重复的项。
    private final List<VideoAlbum> blockList = new ArrayList<>();
    //页节点链表的头节点。
    protected final PageNode nodeList = new PageNode();
    //请求头Support-Type的值。
    protected final int supportType;

    //当前栏目的键值。
    protected final String cacheKey;

    //是否处于未启动状态。
    private boolean detached = true;

    //专辑数据库缓存，可为空。
    protected final AlbumDbCache<? extends BaseAlbum> cache;

    /**
     * cache may be null, in which case nothing is read from or written to the database.
     */
    public AlbumListLoader(AlbumDbCache<? extends BaseAlbum> cache, String cacheKey, int supportType)
    {
        this.cacheKey = cacheKey;
        this.supportType = supportType;
        this.cache = cache;
    }

    /**
     * Runs under the node's lock, which also covers loadPage storing the new PageState. A missing
     * page is loaded and the callback queued. A succeeded page answers the callback at once with
     * its cached albums. A failed page is requested again and the callback joins the new state. A
     * null callback only triggers loading.
     */
    private void requestPage(PageNode pageNode, int pageIndex, int pageSize, AlbumCallback<List<VideoAlbum>> callback)
    {
        synchronized(pageNode)
        {
            PageState state = pageNode.pages.get(pageIndex);
            if(state == null)
                state = loadPage(pageNode, pageIndex, pageSize);

            com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> result = state.result;
            if(result == null)
            {
                if(callback != null)
                    state.callbacks.add(callback);
            }
            else if(result.isSuccess())
            {
                if(callback != null)
                    callback.onSuccess(state.result.getResult());
            }
            else
            {
                state = loadPage(pageNode, pageIndex, pageSize);
                if(callback != null)
                    state.callbacks.add(callback);
            }
        }
    }

    /**
     * Enqueues the request before creating the PageState. The response handler looks the state up
     * under the node lock, which requestPage holds until this method returns, so it finds the
     * state stored here. The AtomicReference hands the handler this exact state for
     * publishIfComplete.
     */
    private PageState loadPage(final PageNode node, final int index, final int size)
    {
        StringBuilder url = buildUrl(index, size);

        final String urlStr = url.toString();
        final AtomicReference<PageState> state = new AtomicReference<>();
        ResultCallback<ApiResponse<JsonElement>> loadPageResult = new ResultCallback<ApiResponse<JsonElement>>()
        {
            @CallbackThread(ThreadType.OriginalThread)
            @Override
            public void onResult(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> response)
            {
                List<VideoAlbum> albums = null;
                // Success needs a successful transport, a non-null body and a body that reports
                // ok; anything else fails the page with the raw response.
                if(response.isSuccess() && (response.getResult() != null) && response.getResult().isResultOk())
                {
                    ApiResponse<JsonElement> body = response.getResult();
                    albums = parseAlbums(body);

                    synchronized(node)
                    {
                        node.pages.get(index).succeed(response, albums);
                    }
                }
                else
                {
                    synchronized(node)
                    {
                        node.pages.get(index).fail(response);
                    }
                }

                //平衡页节点列表。
                if(index == 1)
                {
                    // Only the first page's answer decides whether this node replaces the older
                    // one in the chain.
                    rebalance(node);
                }

                //查询是否收到全部响应。
                publishIfComplete(node, state.get(), size);
            }
        };

        // Listen to response.
        buildRequest(urlStr, String.valueOf(supportType))
                .enqueue(loadPageResult);

        // Create cache.
        PageState cached = new PageState(index, size);
        node.pages.put(index, cached);
        state.set(cached);
        return cached;
    }

    /**
     * Publishes only after a successful page with index at least 1, and only when every page from
     * 1 up to it has succeeded; their albums are concatenated in page order. For example, if page
     * 2 succeeds while page 1 is pending nothing happens, and when page 1 then succeeds only page
     * 1's albums are published. The database slot is cleared, then refilled, since both calls
     * queue messages that the cache handles in posting order. The in-memory list is replaced last.
     */
    private void publishIfComplete(PageNode pageNode, PageState state, int pageSize)
    {
        final com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> result = state.result;
        if((result == null) || !result.isSuccess())
            return;

        synchronized(nodeList)
        {
            int firstPageIndex = 1;
            if(state.index < firstPageIndex)
                return;

            List<VideoAlbum> resultList = new ArrayList<>();
            for(int i = firstPageIndex; i <= state.index; i++)
            {
                PageState pageState = pageNode.pages.get(i);
                if(pageState == null)
                {
                    // The page is null. Just skip.
                    return;
                }

                com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> pageResult = pageState.result;
                if((pageResult == null) || !pageResult.isSuccess())
                {
                    // The page is not complete. Just skip.
                    return;
                }

                List<VideoAlbum> list = pageState.result.getResult();
                if(list != null)
                    resultList.addAll(list);
            }

            final VideoAlbum[] array = resultList.toArray(new VideoAlbum[0]);

            if(cache != null)
            {
                cache.clearAlbums(cacheKey, null);
                cache.updateAlbums(cacheKey, array, null);
            }

            setAlbums(array);
        }
    }

    /**
     * Acts only on a node that has both an older node (prev) and a newer one (next), that is, the
     * newest node with an earlier refresh behind it. If its page 1 failed, or holds the same
     * albums as the older node's page 1 per PageState.equals, the new node is unlinked and the
     * older node becomes current again, keeping its loaded pages. Otherwise the older node is cut
     * out and the new node is linked to whatever preceded it.
     */
    private void rebalance(PageNode pageNode)
    {
        synchronized(nodeList)
        {
            final PageNode prevNode = (pageNode == null) ? null : pageNode.prev;
            final PageNode nextNode = (pageNode == null) ? null : pageNode.next;
            if((prevNode == null) || (nextNode == null))
            {
                // The node is not linked on both sides. Just skip.
                return;
            }

            PageState state = pageNode.pages.get(1);
            PageState prevState = prevNode.pages.get(1);
            if(state != null)
            {
                com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> result = state.result;
                if(((result != null) && !result.isSuccess()) || state.equals(prevState))
                {
                    // Detach the current node from its neighbours.
                    linkNodes(nextNode, prevNode);
                    linkNodes(null, pageNode);
                    linkNodes(pageNode, null);
                }
                else
                {
                    // Drop the prev node and link the current node to the one before it.
                    final PageNode prevPrev = prevNode.prev;
                    linkNodes(prevNode, null);
                    linkNodes(null, prevPrev);
                    linkNodes(pageNode, prevPrev);
                }
            }
        }
    }

    /**
     * With a body present the text is built from the code, adding the message only when it is
     * non-empty; for example, code 3 with message "busy" gives "code:3, msg:busy". Without a body
     * the message is returned as is.
     */
    protected static <T> String describeError(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<T>> root)
    {
        return (root.getResult() != null) ?
                (TextUtils.isEmpty(root.getMsg()) ? ("code:" + root.getCode()) : ("code:" + root.getCode() + ", msg:" + root.getMsg()))
                :
                root.getMsg();
    }

    interface AlbumCallback<T> extends FailureCallback
    {
        void onSuccess(T value);
    }

    public String getCacheKey()
    {
        return cacheKey;
    }

    /**
     * Adds the given albums only if the list is still empty, so database results arriving after a
     * network page do not overwrite it.
     */
    private void seedIfEmpty(VideoAlbum... newAlbums)
    {
        synchronized(albums)
        {
            if(albums.isEmpty())
                Collections.addAll(this.albums, newAlbums);
        }
    }

    /**
     * Queries the database cache asynchronously. The callback runs on the cache's worker thread,
     * and failures are ignored.
     */
    protected void register()
    {
        if(cache != null)
        {
            cache.queryAlbums(cacheKey, new AlbumDbCache.ResultCallback<List<VideoAlbum>>()
            {
                @Override
                public void onSuccess(List<VideoAlbum> retList)
                {
                    if(retList != null)
                        seedIfEmpty(retList.toArray(new VideoAlbum[0]));
                }

                @Override
                public void onFailure(int code, String msg)
                {

                }
            });
        }
    }

    /**
     * Stops the database cache's worker after its queued work finishes.
     */
    protected void unregister()
    {
        if(cache != null)
            cache.stop();
    }

    /**
     * Makes next the predecessor of prev (prev.prev = next, next.next = prev), after first cutting
     * prev from its old predecessor and next from its old successor. Passing null for either side
     * performs only the cut; for example, linkNodes(a, null) leaves a with no prev and its old
     * prev with no next.
     */
    private void linkNodes(PageNode prev, PageNode next)
    {
        if(prev != null)
        {
            PageNode oldPrev = prev.prev;
            prev.prev = null;
            if(oldPrev != null)
                oldPrev.next = null;
        }

        if(next != null)
        {
            PageNode oldNext = next.next;
            next.next = null;
            if(oldNext != null)
                oldNext.prev = null;
        }

        if(prev != null)
            prev.prev = next;

        if(next != null)
            next.next = prev;
    }

    /**
     * Presents a parsed album list as the page result, while taking body, success, code and
     * message from the original network response.
     */
    protected static class DerivedResult implements com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>>
    {
        private final com.galrivan.iv.ivcore.network.ApiResponse<?> source;
        private final List<VideoAlbum> albums;

        DerivedResult(com.galrivan.iv.ivcore.network.ApiResponse<?> source, List<VideoAlbum> albums)
        {
            this.source = source;
            this.albums = albums;
        }

        @Override
        public String getRawBody()
        {
            return source.getRawBody();
        }

        @Override
        public boolean isSuccess()
        {
            return source.isSuccess();
        }

        @Override
        public List<VideoAlbum> getResult()
        {
            return albums;
        }

        @Override
        public int getCode()
        {
            return source.getCode();
        }

        @Override
        public String getMsg()
        {
            return source.getMsg();
        }
    }

    /**
     * State of one page request in one node. result stays null while the request is pending, and
     * callbacks collects the listeners waiting for it.
     */
    protected static class PageState
    {
        private final List<AlbumCallback<List<VideoAlbum>>> callbacks = new ArrayList<>();

        final int index;
        final int size;
        com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> result;

        PageState(int index, int size)
        {
            this.index = index;
            this.size = size;
        }

        /**
         * Wraps the response with success forced to false, because a successful transport whose
         * body is not ok also lands here. Each queued callback gets the code and the describeError
         * text once, and the queue is then emptied.
         */
        void fail(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> result)
        {
            this.result = new DerivedResult(result, null)
            {
                @Override
                public boolean isSuccess()
                {
                    return false;
                }
            };
            for(AlbumCallback<List<VideoAlbum>> callback : callbacks)
                callback.onFailure(this.result.getCode(), describeError(result));

            callbacks.clear();
        }

        /**
         * Stores the parsed albums and delivers them to each waiting callback once, then empties
         * the queue; later requests read result directly.
         */
        void succeed(com.galrivan.iv.ivcore.network.ApiResponse<?> response, List<VideoAlbum> albums)
        {
            result = new DerivedResult(response, albums);
            for(AlbumCallback<List<VideoAlbum>> callback : callbacks)
                callback.onSuccess(albums);

            callbacks.clear();
        }

        /**
         * Two states match when index and size are equal, both hold album lists, and every album
         * in this list has an album in the other list with the same album id or the same qipu id;
         * an album whose ids are both 0 never matches. The check is one-way and ignores order, so
         * [A, B] equals [B, A, C], and an empty list equals any list.
         */
        @Override
        public boolean equals(Object o)
        {
            if(this == o)
                return true;

            if((o == null) || (getClass() != o.getClass()))
                return false;

            PageState state = (PageState)o;
            if((state.index != index) || (state.size != size))
            {
                return false;
            }

            com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> curr = result;
            com.galrivan.iv.ivcore.network.ApiResponse<List<VideoAlbum>> prev = state.result;
            if((curr == null) || (curr.getResult() == null) || (prev == null) || (prev.getResult() == null))
            {
                return false;
            }

            List<VideoAlbum> currList = curr.getResult();
            List<VideoAlbum> prevList = prev.getResult();
            for(VideoAlbum currAlbum : currList)
            {
                boolean hasId = (currAlbum.getAlbumId() != 0) || (currAlbum.getQipuId() != 0);
                boolean matched = false;
                for(VideoAlbum prevAlbum : prevList)
                {
                    matched = ((currAlbum.getAlbumId() == prevAlbum.getAlbumId()) ||
                            (currAlbum.getQipuId() == prevAlbum.getQipuId())) && hasId;

                    if(matched)
                        break;
                }

                if(!matched)
                    return false;
            }

            return true;
        }
    }

    /**
     * Node of the refresh chain. prev points to the older node and next to the newer one, with
     * nodeList as the newest end. pages maps each page index to its state.
     */
    public static class PageNode
    {
        private PageNode prev, next;
        private final SparseArray<PageState> pages = new SparseArray<>();

        PageNode()
        {
            this(null);
        }

        /**
         * Links itself after prev when one is given.
         */
        PageNode(PageNode prev)
        {
            this.prev = prev;
            if(prev != null)
                prev.next = this;
        }
    }

    /**
     * Sends supportType as the Support-Type header; subclasses can override this to change the
     * request.
     */
    protected RequestBuilder buildRequest(String url, String supportType)
    {
        return NetworkClient.newRequest(url).header("Support-Type", supportType);
    }

    /**
     * Copies a snapshot under the albums lock, so the caller can iterate without holding it.
     */
    protected final void copyAlbumsTo(List<VideoAlbum> dst)
    {
        synchronized(albums)
        {
            dst.addAll(albums);
        }
    }

    /**
     * The caller must hold the albums lock. An album is removed when its non-zero qipu id or its
     * non-zero album id equals that of any album in blockList.
     */
    private void removeBlocked()
    {
        Iterator<VideoAlbum> iter = albums.iterator();
        while(iter.hasNext())
        {
            VideoAlbum album = iter.next();
            boolean remove = false;
            for(VideoAlbum blocked : blockList)
                if(((album.getQipuId() != 0) && (album.getQipuId() == blocked.getQipuId())) || ((album.getAlbumId() != 0) && (album.getAlbumId() == blocked.getAlbumId())))
                {
                    remove = true;
                    break;
                }

            if(remove)
                iter.remove();
        }
    }

    /**
     * Removes every album that matches any given one by qipu id or album id. blockList is emptied
     * afterwards, so it holds nothing between calls.
     */
    protected final void applyBlockList(VideoAlbum... albums)
    {
        synchronized(this.albums)
        {
            blockList.clear();
            Collections.addAll(blockList, albums);
            removeBlocked();
            blockList.clear();
        }
    }

    /**
     * A request for page 1 or -1 starts a new refresh. A fresh node is inserted right after
     * nodeList and the chain's last node is kept behind it, dropping any nodes in between; for
     * example, nodeList, A, B becomes nodeList, N, B. Every request then goes to the newest node,
     * nodeList.prev. Negative pages are cached and answered, but never published, since
     * publishIfComplete starts at 1.
     */
    protected void requestRange(int index, int size, AlbumCallback<List<VideoAlbum>> callback)
    {
        synchronized(nodeList)
        {
            if(Math.abs(index) == 1)
            {
                // Find the last node of the chain.
                PageNode cursor = nodeList;
                PageNode tail = null;
                while(true)
                {
                    cursor = cursor.prev;
                    if(cursor == null)
                        break;
                    tail = cursor;
                }

                PageNode newNode = new PageNode();
                linkNodes(nodeList, newNode);
                linkNodes(newNode, tail);
            }

            requestPage(nodeList.prev, index, size, callback);
        }
    }

    /**
     * Replaces the whole list under its lock.
     */
    protected final void replaceAlbums(List<VideoAlbum> merged)
    {
        synchronized(albums)
        {
            albums.clear();
            albums.addAll(merged);
        }
    }

    /**
     * Replaces the whole list under its lock; publishIfComplete uses this for network results.
     */
    protected final void setAlbums(VideoAlbum... retAlbums)
    {
        synchronized(albums)
        {
            albums.clear();
            Collections.addAll(albums, retAlbums);
        }
    }

    /**
     * Turns an ok response body into albums. A null return is stored as the page's list and
     * skipped when pages are merged.
     */
    protected abstract List<VideoAlbum> parseAlbums(ApiResponse<JsonElement> result);

    /**
     * Builds the URL for one page; it is called once per network request.
     */
    protected abstract StringBuilder buildUrl(int index, int size);

    /**
     * 首次启动或stop之后重新启动时注册缓存查询。
     */
    public final synchronized void start()
    {
        if(detached)
        {
            register();
            detached = false;
        }
    }

    /**
     * Unregisters once per start; repeated calls do nothing until start runs again.
     */
    public final synchronized void stop()
    {
        if(!detached)
        {
            unregister();
            detached = true;
        }
    }

    /**
     * 追加数据到专辑表。
     * <p>
     * 专辑表中与之重复的旧项会先被移除。
     *
     * @param albums 要追加的专辑。
     */
    protected final void appendAlbums(VideoAlbum... albums)
    {
        // New albums go to the end, so a replaced album moves: [A, B] plus A' sharing A's qipu id
        // gives [B, A'].
        synchronized(this.albums)
        {
            blockList.clear();
            Collections.addAll(blockList, albums);
            removeBlocked();
            this.albums.addAll(blockList);
            blockList.clear();
        }
    }
}
