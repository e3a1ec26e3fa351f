package params;

import tags.TagProvider;

/**
 * The app's default pingback parameters, with the platform id taken from a request kind's
 * TagProvider (its tag, e.g. "7_72_104") when it gives one.
 */
public class TagParamProvider extends ParamProviderAdapter {

    private final TagProvider tags;

    public TagParamProvider(TagProvider tags) {
        super(ParamDelegates.createDefault());
        this.tags = tags;
    }

    @Override
    public String getPlatformId() {
        String tag = tags == null ? null : tags.getTag();
        return tag == null || tag.isEmpty() ? super.getPlatformId() : tag;
    }
}
