/*
 * Stand-in for the factory of the native player core's (Mcto/Puma) preload manager. There is no
 * native core, so the manager it returns keeps the queue in memory and preloads nothing: every
 * program stays at status 0 with nothing buffered, and the handler is never called.
 */
package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProgramsManager {

    private ProgramsManager() {
    }

    public static IMctoProgramsManager CreateMctoProgramsManager(IMctoProgramsManagerHandler handler)
            throws ProgramsManagerInvalidException {
        if (handler == null) {
            throw new ProgramsManagerInvalidException("handler is null");
        }
        return new QueueManager();
    }

    private static final class QueueManager implements IMctoProgramsManager {

        private final List<MctoPlayerMovieParams> queue = new ArrayList<>();
        private int max = Integer.MAX_VALUE;

        @Override
        public synchronized void SetMax(int max) {
            this.max = Math.max(1, max);
            trim();
        }

        @Override
        public void Login(MctoPlayerUserInfo userInfo) {
        }

        @Override
        public synchronized void PushFront(MctoPlayerMovieParams params) {
            if (params == null) {
                return;
            }
            remove(params.tvid);
            queue.add(0, params);
            trim();
        }

        @Override
        public synchronized void PushBack(MctoPlayerMovieParams params) {
            if (params == null) {
                return;
            }
            remove(params.tvid);
            queue.add(params);
            trim();
        }

        @Override
        public synchronized void Delete(MctoPlayerMovieParams params) {
            if (params != null) {
                remove(params.tvid);
            }
        }

        @Override
        public synchronized String GetStatus() {
            JSONArray array = new JSONArray();
            try {
                for (MctoPlayerMovieParams params : queue) {
                    JSONObject item = new JSONObject();
                    item.put("tvid", params.tvid);
                    item.put("status", 0);
                    item.put("buffer_timespan", 0);
                    item.put("failed_reason", "");
                    item.put("start_time", params.start_time);
                    array.put(item);
                }
            } catch (JSONException ignored) {
                // literal keys and plain values do not fail
            }
            return array.toString();
        }

        private void remove(String tvid) {
            Iterator<MctoPlayerMovieParams> it = queue.iterator();
            while (it.hasNext()) {
                MctoPlayerMovieParams p = it.next();
                if (p.tvid != null && p.tvid.equals(tvid)) {
                    it.remove();
                }
            }
        }

        private void trim() {
            while (queue.size() > max) {
                queue.remove(queue.size() - 1);
            }
        }
    }
}
