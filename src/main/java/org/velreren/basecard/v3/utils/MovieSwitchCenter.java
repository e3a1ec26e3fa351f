/*
 * Answers movie-view optimisation switches from the remote SwitchCenter values and local flags in
 * the "launch_sharePreference" store.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

import app.screen.PopWrapLauncher;

public class MovieSwitchCenter {
    public static boolean isCloseMovieOptimize(){
        String isClose = SwitchCenter.getInstance().getValue("close_movie_optimize");
        return "1".equals(isClose);
    }

    /**
     * Requires both the local flag, which defaults to "1", and the remote switch to be "1". The
     * method returns false in mix-UI mode before either is read.
     */
    public static boolean isOpenBackDoor(){
        if (PopWrapLauncher.isMixUiMode()) {
            return false;
        }
        String backDor = SharedPreferencesFactory.get(QyContext.getAppContext(), "qiyi.movie.view.optimize", "1", "launch_sharePreference");
        String isOpen = SwitchCenter.getInstance().getValue("open_movie_optimize");
        return "1".equals(backDor) && "1".equals(isOpen);
    }

    /**
     * Reads only the local flag, and that flag defaults to "1", so the method is true unless the
     * flag has been stored as something else.
     */
    public static boolean isOpenBackDoorForScroll(){
        String backDor = SharedPreferencesFactory.get(QyContext.getAppContext(), "qiyi.movie.hor.scroll.optimize", "1", "launch_sharePreference");
        return "1".equals(backDor);
    }
}
