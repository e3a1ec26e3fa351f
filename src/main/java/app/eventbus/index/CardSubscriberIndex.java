/*
 * Builds a fixed lookup table that tells EventBus which methods on each card view holder or model
 * holder class receive which event types, so registration can read method names from here instead
 * of scanning classes. The static block fills one shared map once, at class load, through
 * putIndex; after that the map is only read, by getSubscriberInfo, which EventBus calls with a
 * subscriber's class and then with each superclass in turn. Each entry pairs a class with method
 * names, event types, delivery thread, priority and sticky flag. Entries are keyed by class name,
 * so the same string form must be used when storing and looking up.
 */
package app.eventbus.index;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.basecard.v3.ad.TopViewMessageEvent;
import org.velreren.basecard.v3.eventbus.AlbumGroupMessageEvent;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.eventbus.CombinedScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.DiscoveryIPScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.SearchDiscoverChangeMessageEvent;
import org.velreren.basecard.v3.eventbus.SearchTopFilterCardMessageEvent;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.eventbus.SupportIpAnimMessageEvent;
import org.velreren.basecard.v3.eventbus.VipMoreChoiceCardMsgEvent;
import org.velreren.basecard.v3.eventbus.VipVideoContentCardMsgEvent;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.AdFakeViewPagerRowModel;
import org.velreren.basecard.v3.viewmodel.row.CategoryTagRowModel;
import org.velreren.basecard.v3.viewmodel.row.ElreLioRowModel;
import org.velreren.basecard.v3.viewmodel.row.CloudMovieTopCardRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombineCategoryTagRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForAnim;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForAnimNew;
import org.velreren.basecard.v3.viewmodel.row.CombinedScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonFlexRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DiscoveryIPContentRowModel;
import org.velreren.basecard.v3.viewmodel.row.FlexAnimRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupMiniDramaRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.GalleryRecyclerViewRowModel;
import org.velreren.basecard.v3.viewmodel.row.GpadFocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.GpadMultiFocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.GpadSearchEpisodeRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollWithRightDraweeRowModel;
import org.velreren.basecard.v3.viewmodel.row.LiveForetellNewRowModel;
import org.velreren.basecard.v3.viewmodel.row.LiveForetellRowModelV3;
import org.velreren.basecard.v3.viewmodel.row.LiveForetellRowModelV4;
import org.velreren.basecard.v3.viewmodel.row.ReaderVipRowModel;
import org.velreren.basecard.v3.viewmodel.row.Row2003Model;
import org.velreren.basecard.v3.viewmodel.row.SearchDiscoverTagRowModel;
import org.velreren.basecard.v3.viewmodel.row.TabRankRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.albumgroup.AlbumGroupTabRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.vip.VipMoreChoiceRowModel;
import org.velreren.basecard.v3.vip.VipVideoContentRowModel;
import card.viewholder.BaseCardViewHolder;
import cardevent.CardInformEvent;
import cardrow.MixFocusRowModel;

/**
 * EventBus consults this index only if it is added to the bus through its builder. Each method
 * name listed here must exist as a declared method of exactly that class, taking exactly the given
 * event type. EventBus looks the method up by name and parameter type when a subscriber registers,
 * and throws if it is missing. Renaming a handler, changing its parameter, or letting a shrinker
 * strip or rename it therefore breaks registration for that class.
 */
public class CardSubscriberIndex implements SubscriberInfoIndex {
  /**
   * Keyed by Class.getName(), so nested holders are stored under binary names with '$', for
   * example MixFocusRowModel$MixFocusViewHolder. It is written only during static initialisation,
   * which the JVM runs once, and it is read-only afterwards.
   */
  private static final Map<String, SubscriberInfo> SUBSCRIBER_INFO_BY_CLASS_NAME;

  static {
    // There are 41 entries. A capacity of 67 is rounded up to a table of 128 slots with a resize
    // threshold of 96 (0.75 × 128), so the table never rehashes while it is being filled.
    SUBSCRIBER_INFO_BY_CLASS_NAME = new HashMap<String, SubscriberInfo>(67);

    // The five-argument form sets priority 0 and sticky true. On register, the last
    // FocusGroupModelMessageEvent posted as sticky is delivered straight away, as well as later
    // posts. Every entry also passes true for superclass checking, so EventBus keeps walking up
    // from this class and looks up each parent here too.
    putIndex(new SimpleSubscriberInfo(MixFocusRowModel.MixFocusViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
    }));

    // This entry and the others that map handleImpossibleUseEmptyMessage to EmptyMessageEvent are
    // all on base holder classes. The superclass walk from any concrete holder reaches them, and
    // each one finds an entry here. These entries use the two-argument form, which means POSTING
    // mode, priority 0 and not sticky. Delivery happens only if something posts an
    // EmptyMessageEvent.
    putIndex(new SimpleSubscriberInfo(AbsRowModelBlock.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(AbsBlockRowViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(RowViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(AbsViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(BaseCardViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    // The key here is the AndroidX RecyclerView.ViewHolder class itself. The handler must be
    // declared on that exact class, or resolving it on registration fails as described above.
    putIndex(new SimpleSubscriberInfo(RecyclerView.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    // Three-argument entries such as this one use ThreadMode.MAIN, priority 0 and sticky false.
    // The handler runs on the Android main thread. If the post comes from the main thread, it is
    // called directly before post returns; otherwise it is queued to the main looper.
    putIndex(new SimpleSubscriberInfo(AdFakeViewPagerRowModel.FakeViewPagerViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onTopViewEvent", TopViewMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CategoryTagRowModel.CategoryHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleSearchTopFilterMessage", SearchTopFilterCardMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(ElreLioRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CloudMovieTopCardRowModel.CloudMovieTopCardViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CombinedRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(CombineCategoryTagRowModel.CategoryHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleSearchTopFilterMessage", SearchTopFilterCardMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CombinedRowModelForAnim.ViewHolderAnim.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleSupportIpAnimMessageEvent", SupportIpAnimMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CombinedRowModelForAnimNew.ViewHolderAnim.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleSupportIpAnimMessageEvent", SupportIpAnimMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CombinedScrollRowModel.CombinedScrollViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleChange", CombinedScrollMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CommonFlexRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(CommonRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
    }));

    // No thread mode is given, so this is POSTING: handleLoopMessage runs synchronously on
    // whichever thread posted the DiscoveryIPScrollMessageEvent. Any view work in it relies on
    // callers posting from the main thread.
    putIndex(new SimpleSubscriberInfo(DiscoveryIPContentRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleLoopMessage", DiscoveryIPScrollMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(FlexAnimRowModel.ViewHolderFlexAnim.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleSupportIpAnimMessageEvent", SupportIpAnimMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(FocusGroupMiniDramaRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
    }));

    putIndex(new SimpleSubscriberInfo(FocusGroupRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
    }));

    putIndex(new SimpleSubscriberInfo(GalleryRecyclerViewRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
    }));

    putIndex(new SimpleSubscriberInfo(GpadFocusGroupRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
    }));

    putIndex(new SimpleSubscriberInfo(GpadMultiFocusGroupRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
    }));

    putIndex(new SimpleSubscriberInfo(GpadSearchEpisodeRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(HorizontalScrollRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleHScrollRowModelMessageEvent", HorizontalScrollRowModelMessageEvent.class, ThreadMode.MAIN),
    }));

    // This is also POSTING mode. The event type is CardInformEvent from the cardevent package, not
    // one of the basecard event classes, so posts of that type reach this holder as well.
    putIndex(new SimpleSubscriberInfo(HorizontalScrollWithRightDraweeRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("transferCardInformToVerticalVideo", CardInformEvent.class),
    }));

    // The three LiveForetell holders share the method name handleLoopMessage with the DiscoveryIP
    // holder, but here it takes CardScrollMessageEvent. EventBus matches on the event type, so a
    // DiscoveryIPScrollMessageEvent does not reach these holders unless it is a subtype of
    // CardScrollMessageEvent and event inheritance is enabled on the bus.
    putIndex(new SimpleSubscriberInfo(LiveForetellNewRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleLoopMessage", CardScrollMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(LiveForetellRowModelV3.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleLoopMessage", CardScrollMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(LiveForetellRowModelV4.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleLoopMessage", CardScrollMessageEvent.class),
    }));

    // Unlike the focus-group holders above, this entry and Row2003Model's use the three-argument
    // form, so they are not sticky. They only receive FocusGroupModelMessageEvent posts made while
    // they are registered.
    putIndex(new SimpleSubscriberInfo(ReaderVipRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(Row2003Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupModelMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(SearchDiscoverTagRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleChangeMessageEvent", SearchDiscoverChangeMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(TabRankRowModel.RowModelViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleChangeBgColor", ChangeBgColorMessageEvent.class, ThreadMode.MAIN),
    }));

    // This is the one entry with two handlers. Each event type is dispatched on its own, so a
    // SkinMessageEvent calls only handleSkinChange and a ChangeBgColorMessageEvent calls only
    // handleChangeBgColor. Both run on the main thread. TabRankRowModel's holder also receives
    // ChangeBgColorMessageEvent, so a single post reaches both holder types if both are
    // registered.
    putIndex(new SimpleSubscriberInfo(TopBannerRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleSkinChange", SkinMessageEvent.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("handleChangeBgColor", ChangeBgColorMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(AlbumGroupTabRowModel.AlbumGroupRowViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleMessageEvent", AlbumGroupMessageEvent.class, ThreadMode.MAIN),
    }));

    // CardModelHolder and ViewModelHolder are model holders rather than RecyclerView view holders.
    // The superclass walk from a CardModelHolder subclass also reaches the ViewModelHolder entry
    // below, but only if ViewModelHolder is in fact its ancestor.
    putIndex(new SimpleSubscriberInfo(CardModelHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleCardRowMessageEvent", CardRowModelMessageEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(ViewModelHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", EmptyMessageEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(VipMoreChoiceRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleVipMoreChoiceCardMsgEvent", VipMoreChoiceCardMsgEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(VipVideoContentRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("handleVipVideoContentCardMsgEvent", VipVideoContentCardMsgEvent.class, ThreadMode.MAIN),
    }));
  }

  /**
   * Indexes one entry under its subscriber class's binary name. HashMap.put replaces any earlier
   * entry with the same name, so listing a class twice keeps only the last entry, and the earlier
   * handlers disappear without any error.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INFO_BY_CLASS_NAME.put(info.getSubscriberClass().getName(), info);
  }

  /**
   * Returns the entry for exactly this class, matched by name. Superclasses are not searched here,
   * because EventBus calls this again for each parent while the entry's superclass flag is true. A
   * null return means the class has no entry.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // The lookup uses the same getName form as putIndex. For example,
    // RecyclerView.ViewHolder.class resolves under
    // androidx.recyclerview.widget.RecyclerView$ViewHolder. A null subscriberClass throws
    // NullPointerException at this call.
    SubscriberInfo info = SUBSCRIBER_INFO_BY_CLASS_NAME.get(subscriberClass.getName());
    // Both branches return what the map lookup produced, so an unknown class yields null. For such
    // a class, EventBus itself decides how to find subscriber methods.
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
