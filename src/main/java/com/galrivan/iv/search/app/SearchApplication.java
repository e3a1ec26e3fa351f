/*
 * Registers the search component under its service path and, after base creation, gives the
 * hot-word fragment's companion a new, empty AtomicReference to use as its shared holder.
 */
package com.galrivan.iv.search.app;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.galrivan.iv.search.contracts.paging.hotword2.HotWordFragment;

import java.util.concurrent.atomic.AtomicReference;

@ServiceRegistration("iv/search/app")
public class SearchApplication extends BaseComponentApp {
   @Override
   protected void onCreated() {
      super.onCreated();
      HotWordFragment.Companion.setHolder(new AtomicReference<>());
   }
}
