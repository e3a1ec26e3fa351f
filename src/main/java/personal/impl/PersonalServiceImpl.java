/*
 * Implements the personal service: it opens the local album database, builds two proxies whose
 * targets come from factories, launches the personal screens through intents, and reports which
 * tab of a resumed personal activity is showing. The reservation proxy's target comes from
 * getReservation, which keeps one SubscribeManager per login cookie in pageRef and replaces, stops
 * and starts it when the cookie changes. The page proxy's target is a new AlbumFactory each time
 * one is asked for. Every launch method builds an intent with FLAG_ACTIVITY_NEW_TASK and hands it,
 * with its bundle, to the shared startActivity helper.
 */
package personal.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.Room;

import app.album2.AlbumManager;
import app.album2.AlbumRepository;
import app.album3.AlbumFactory;
import app.context.AppContext;
import app.locator.ServiceProxy;
import app.passport2.PassportHelper;
import app.personal.TabListener;

import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.personal.PersonalHActivity;
import com.galrivan.iv.personal.WebviewActivity;
import com.galrivan.iv.personal.dao.AlbumDataBase;
import com.galrivan.iv.personal.dao.AlbumRecord;
import com.galrivan.iv.personal.dao.AlbumSubs;
import com.galrivan.iv.personal.pub.PersonalService;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PersonalServiceImpl implements PersonalService {
    private final AlbumDbCache<AlbumRecord> recordCache;
    private final AlbumDbCache<AlbumSubs> subscriptCache;
    private final AtomicReference<AlbumRepository> adapterRef;
    private final AtomicReference<SubscribeManager> pageRef;

    private final AlbumManager reservation;
    private final AlbumRepository pageService;

    public PersonalServiceImpl() {
        // Room names the database "personal"; fallbackToDestructiveMigration makes a schema
        // version change drop and rebuild the tables instead of failing, so cached album rows are
        // lost on such an upgrade.
        AlbumDataBase db =
            Room.databaseBuilder(AppContext.getInstance(), AlbumDataBase.class, "personal")
                .fallbackToDestructiveMigration().build();
        // The record and subscription caches each pair a DAO of this one database with the entity
        // class it stores.
        recordCache = new AlbumDbCache<>(db.record(), AlbumRecord.class);
        subscriptCache = new AlbumDbCache<>(db.subscript(), AlbumSubs.class);
        pageRef = new AtomicReference<>();
        adapterRef = new AtomicReference<>();
        // Callers keep this proxy rather than a manager; its factory is getReservation, so each
        // target lookup re-checks the login cookie and can swap managers behind the same
        // reference.
        reservation = ProxyHandler.createProxy(this::getReservation, AlbumManager.class);
        // Each target lookup through this proxy creates a new AlbumFactory, so nothing is kept
        // between lookups.
        pageService = ProxyHandler.createProxy(this::createDefaultPage, AlbumRepository.class);
    }

    private AlbumRepository createDefaultPage() {
        return new AlbumFactory();
    }

    // Reuses the current manager while the login cookie is unchanged, otherwise swaps in a new one.
    private SubscribeManager getReservation() {
        // Read once so the compareAndSet below can tell whether another thread replaced the
        // manager in the meantime.
        SubscribeManager ref = pageRef.get();
        String cookie = PassportHelper.getAuthCookie();
        if (ref != null) {
            String newCookie = ref.getCacheKey();
            // TextUtils.isEmpty treats null and "" alike, so a manager with an empty key is kept
            // while there is still no cookie; TextUtils.equals alone would see null and "" as
            // different.
            if (TextUtils.isEmpty(newCookie) && TextUtils.isEmpty(cookie)) {
                return ref;
            }
            if (TextUtils.equals(newCookie, cookie)) {
                return ref;
            }
        }
        // The candidate uses support type 1 and the subscription cache, and is not started until
        // it wins the swap, so a losing candidate is simply dropped.
        SubscribeManager obj =
            new SubscribeManager(cookie, 1, subscriptCache);
        // Only the thread that wins the swap stops the old manager and starts the new one.
        if (pageRef.compareAndSet(ref, obj)) {
            if (ref != null) {
                ref.stop();
            }
            obj.start();
            return obj;
        } else {
            // Another thread changed pageRef first; the retry starts from the value it installed,
            // and if that one's key matches the cookie it is returned without creating another.
            return getReservation();
        }
    }

    /**
     * Supplies a proxy's target; createProxy is given method references to getReservation and
     * createDefaultPage.
     */
    private interface Factory {
        Object create();
    }

    // Proxy whose target is obtained from the factory on every call.
    private static class ProxyHandler extends ServiceProxy {
        /**
         * The cast is unchecked; it relies on the proxy being built for the single interface c.
         */
        static <T> T createProxy(Factory factory, Class<T> c) {
            return (T) new ProxyHandler(new Class[]{c}, factory).getProxy();
        }

        private final Factory factory;

        public ProxyHandler(Class<?>[] c, Factory factory) {
            super(c);
            this.factory = factory;
        }

        @Override
        public Object getTarget() {
            // A null factory, as in wrappers from createWrapper, yields a null target; otherwise
            // the factory runs anew on each call and nothing is cached here.
            return factory == null ? null : factory.create();
        }

        @Override
        protected ServiceProxy createWrapper(Class<?>[] c) {
            return new ProxyHandler(c, null);
        }

        @Override
        protected Object invokeTarget(Object proxy, Object target, Method method, Object[] args) {
            return super.invokeTarget(proxy, target, method, args);
        }
    }

    /**
     * Filter for getPageType: matches PersonalHActivity instances, subclasses included.
     */
    private static boolean isPersonalActivity(ActivityInfo info) {
        return info.getActivity() instanceof PersonalHActivity;
    }

    private void startActivity(Intent intent, Bundle data) {
        QysIntentLauncher.startWithBundle(intent, data);
    }

    @Override
    public void openPage(String path) {
        Intent intent =
            new Intent(AppContext.getInstance(), WebviewActivity.class);
        // The intent is built on AppContext rather than an activity, and starting an activity from
        // a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", path);
        startActivity(intent, null);
    }

    @Override
    public void launchPage(Bundle data) {
        Intent intent = new Intent(AppContext.getInstance(), PersonalHActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP finishes any activities above an existing PersonalHActivity in the task
        // instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Paging type 3, the same number getPageType maps to HISTORY.
        intent.putExtra("init_paging_type", 3);
        startActivity(intent, data);
    }

    @Override
    public boolean handleBundle(Bundle data, int type) {
        Intent intent = new Intent(AppContext.getInstance(), PersonalHActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The type argument is forwarded unchanged as the showLoginDialog extra, and the method
        // returns true whatever becomes of the launch.
        intent.putExtra("showLoginDialog", type);
        startActivity(intent, data);
        return true;
    }

    @Override
    public PageType getPageType() {
        // Only tracked activities passing isPersonalActivity are listed, and only the first entry
        // is inspected.
        List<ActivityInfo> information =
            ActivityManagerService.getInstance()
                .getActivityInfoList(PersonalServiceImpl::isPersonalActivity);
        if (information.isEmpty()) {
            Log.i("PersonalServiceImpl", "getShowingPageTye: list is empty");
        } else {
            ActivityInfo info = information.get(0);
            // Tabs are read only from a resumed activity; any other status is logged and NONE is
            // returned.
            if (info.getStatus() == ActivityManagerService.ActivityStatus.RESUME) {
                FragmentActivity activity = (FragmentActivity) info.getActivity();
                List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
                // The first TabListener fragment whose tab is null or 3 to 6 decides the result;
                // one with another tab, e.g. 2, is passed over and the scan goes on to the next
                // fragment.
                for (Fragment item : fragmentList) {
                     if (item instanceof TabListener) {
                        Integer type = ((TabListener) item).getSelectedTab();
                        Log.i("PersonalServiceImpl", "getShowingPageTye: paging fragment type is " + type);
                        if (type == null) {
                            return PageType.NONE;
                        }
                        if (type == 3) {
                            return PageType.HISTORY;
                        }
                        if (type == 4) {
                            return PageType.SUBSCRIPT;
                        }
                        if (type == 5) {
                            return PageType.SETTING;
                        }
                        if (type == 6) {
                            return PageType.RESERVATION;
                        }
                    }
                }
            } else {
                Log.i("PersonalServiceImpl", "getShowingPageTye: " +
                    "activity status is " + info.getStatus() +
                    ",activity = " + info.getActivity());
            }
        }
        return PageType.NONE;
    }

    @Override
    public AlbumManager getPageFragment() {
        // The same proxy is returned every time; its target is resolved per lookup, so callers may
        // hold it across login changes.
        return reservation;
    }

    @Override
    public AlbumRepository getPageView() {
        return pageService;
    }

    @Override
    public void reset() {
        if (PassportHelper.isLoggedIn()) {
            // Runs only while logged in; start is called on whichever manager getReservation
            // returns, including one it kept.
            getReservation().start();
        }
    }

    @Override
    public void restoreState(Bundle data) {
        Intent intent = new Intent(AppContext.getInstance(), PersonalHActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Paging type 4, which getPageType maps to SUBSCRIPT, where launchPage uses 3.
        intent.putExtra("init_paging_type", 4);
        startActivity(intent, data);
    }
}
