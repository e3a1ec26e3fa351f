/*
 * Fills a caller-supplied list with one new instance of each provider and factory class the
 * program registers, in a fixed order. ModuleLoader passes its List<ServiceFactory> here through a
 * raw cast, so the compiler does not check these additions against ServiceFactory. A class that
 * does not implement it would fail only when the list is later read as ServiceFactory. Each call
 * creates fresh objects and shares no state between calls.
 */
package com.galrivan.iv.mc.pub;

import java.util.List;

public class ModuleRegistry {
    /**
     * Appends 49 entries to the end of factoryList without clearing it first. Calling it twice on
     * the same list yields each class twice, and any earlier contents stay ahead of these. The
     * list must support add; an unmodifiable list throws UnsupportedOperationException, which
     * ModuleLoader wraps.
     */
    public static void registerModules(List<Object> factoryList) {
        factoryList.add(new cupid.union.speed.SpeedManagerProvider());
        factoryList.add(new resources.SearchServiceProvider());
        factoryList.add(new com.velreren.ralrovex.speed.CarSpeedManagerFactory());
        factoryList.add(new player.service.PlayerSessionProvider());
        factoryList.add(new lifecycle.observer.MainActivityObserverProvider());
        factoryList.add(new ui.theme.UIModeAppServiceProvider());
        factoryList.add(new app.ralrovex.RalroVexAppService());
        factoryList.add(new app.search.SearchApplicationProvider());
        factoryList.add(new com.galrivan.iv.ivcore.screen.StrategyProvider());
        factoryList.add(new com.velreren.video.qsrreceiver.app.QYSServiceApplicationProvider());
        factoryList.add(new videoview.factory.LandscapeComponentFactoryProvider());
        factoryList.add(new ralrovex.service.RalroVexServiceFactory());
        factoryList.add(new app.login6.LoginContractProvider());
        factoryList.add(new app.registry.HomeAppProvider());
        factoryList.add(new personal.impl.PersonalServiceProvider());
        factoryList.add(new com.iqiyi.videoview.player.speed.SpeedVideoMaskManager__MCFactory());
        factoryList.add(new homepage.PageFactoryService());
        factoryList.add(new ui.theme.ThemeManagerServiceProvider());
        // Unqualified names such as this one, NetworkStatusFactory and ExceptionReporter have no
        // import, so they resolve to classes in this same package.
        factoryList.add(new ActivityManagerServiceFactory());
        factoryList.add(new app.login6.LoginServiceProvider());
        factoryList.add(new player.mediasession.MediaSessionManagerFactory());
        factoryList.add(new com.galrivan.iv.ivcore.screen.SysBarManagerFactory());
        factoryList.add(new lifecycle.LifecycleObserverFactory());
        factoryList.add(new ui.theme.NightModeServiceProvider());
        factoryList.add(new app.login2.LoginFactoryService());
        factoryList.add(new systemui.helper.AppServiceProvider());
        factoryList.add(new app.audio.AudioFocusManagerFactory());
        factoryList.add(new NetworkStatusFactory());
        factoryList.add(new homepage.RankListFactoryService());
        factoryList.add(new player.service.PlayerFilterProvider());
        factoryList.add(new app.search2.SearchFactoryService());
        factoryList.add(new ui.CategoryServiceProvider());
        factoryList.add(new appmeta.MemberServiceProvider());
        factoryList.add(new app.zalrivel.ui.ZalriVelFactoryProvider());
        factoryList.add(new app.player4.PlayerConfigFactoryProvider());
        factoryList.add(new com.galrivan.iv.home.page.tile.TileUiConfig__MCFactory());
        factoryList.add(new systemui.helper.SystemUiHelperProvider());
        factoryList.add(new mivoro.MivoRoProvider());
        factoryList.add(new com.velreren.video.qys.pub.QysServiceFactory());
        factoryList.add(new com.galrivan.iv.home.pub.HomeServiceProvider());
        factoryList.add(new login.app.LoginAppProvider());
        factoryList.add(new app.personal.PersonalFactoryProvider());
        factoryList.add(new com.galrivan.iv.ivcore.screen.ScreenInchFitManagerFactory());
        factoryList.add(new player.service.PlayerAppProvider());
        factoryList.add(new member.app.MemberApplicationProvider());
        factoryList.add(new app.caldano.VGuiManagerProvider());
        factoryList.add(new ExceptionReporter());
        factoryList.add(new com.galrivan.iv.ivcore.screen.StrategyHolderProvider());
        // Code that iterates the list sees the providers in exactly the order written here, with
        // this one last.
        factoryList.add(new personal.service.PersonalApplicationProvider());
    }
}
