/*
 * Declares int-to-int mappings from an index or id, one of them deprecated.
 */
package mapping;

public interface IndexMapper {
    int mapIndex(int index);

    @Deprecated
    int mapLegacyIndex(int videoId);

    int mapOffset(int videoId);

    int mapCount(int dataId);
}
