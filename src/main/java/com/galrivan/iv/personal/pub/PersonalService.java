/*
 * Service interface registered under the "iv/personal" key and resolved through ServiceManager. It
 * opens or launches personal pages by type string or Bundle, reports the current page kind with
 * its fragment and view, and saves or resets page state.
 */
package com.galrivan.iv.personal.pub;

import app.locator.ServiceManager;

import android.os.Bundle;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.album2.AlbumRepository;
import app.album2.AlbumManager;

@ServiceRegistration("iv/personal")
public interface PersonalService {
    /**
     * Looks up the registered implementation on every call; the interface itself caches no
     * instance.
     */
    static PersonalService getInstance() {
        return ServiceManager.getService(PersonalService.class);
    }

    void openPage(String type);
    void launchPage(Bundle bundle);
    boolean handleBundle(Bundle bundle, int flags);
    PageType getPageType();
    AlbumManager getPageFragment();
    AlbumRepository getPageView();
    void reset();
    void restoreState(Bundle savedInstanceState);

    /**
     * type is the lowercase key for each page kind and name its label; NONE uses "none" for both.
     */
    enum PageType {
        NONE("none", "none"),
        HISTORY("history", "观看历史"),
        SUBSCRIPT("subscription", "收藏"),
        SETTING("setting", "设置"),
        RESERVATION("reservation", "预约");
        public final String type;
        public final String name;
        PageType(String type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
