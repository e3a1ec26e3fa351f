package observable;

/**
 * The data a gallery row's pager shares with the views inside it, as handed out by
 * IViewPagerGetter.getViewPagerShareDataObservable. No caller reads anything through it yet, so it
 * declares no members.
 */
public interface ViewPagerShareDataObservable {
}
