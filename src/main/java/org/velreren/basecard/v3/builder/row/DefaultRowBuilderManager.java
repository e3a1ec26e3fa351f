/*
 * Resolves which ICardRowBuilder handles a card. Builders come from direct maps filled by
 * addRowBuilder, keyed by card type or by alias name, and from registries consulted in the order
 * they were added. Each lookup checks its cache first, then the direct map, then the registries,
 * and only registry hits are cached, so clearCache is needed after the registries change for new
 * answers to be seen. For a card, the alias name is tried before the numeric card type, and
 * invisible cards skip lookup entirely.
 */
package org.velreren.basecard.v3.builder.row;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.v3.builder.card.IRowBuilderAliasRegistry;
import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.card.row.InVisibleCardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.utils.CardDataUtils;

public class DefaultRowBuilderManager implements IRowBuilderManager {
    /**
     * Shared single instance returned for every invisible card.
     */
    private static final InVisibleCardRowBuilder IN_VISIBLE_CARD_ROW_BUILDER = new InVisibleCardRowBuilder();
    private List<IRowBuilderRegistry> mRowBuilderRegistryList;
    private SparseArray<ICardRowBuilder> mRowBuilderMap;
    private HashMap<String, ICardRowBuilder> mAliasRowBuilderMap;
    /**
     * The two caches hold only builders found through registries; entries in the direct maps are
     * read fresh on each lookup.
     */
    private SparseArray<ICardRowBuilder> mCache;
    private HashMap<String, ICardRowBuilder> mAliasCache;

    public DefaultRowBuilderManager() {
        mRowBuilderRegistryList = new ArrayList<>();
        mRowBuilderMap = new SparseArray<>();
        mAliasRowBuilderMap = new HashMap<>();
        mCache = new SparseArray<>();
        mAliasCache = new HashMap<>();
    }

    @Override
    public void addRowBuilder(int cardType, ICardRowBuilder rowBuilder) {
        // Overwrites any builder already mapped to this type. A registry result already cached for
        // the type still wins until clearCache runs, because the cache is checked first.
        mRowBuilderMap.put(cardType, rowBuilder);
    }

    @Override
    public ICardRowBuilder getRowBuilder(int cardType) {
        ICardRowBuilder rowBuilder = mCache.get(cardType);
        if (rowBuilder != null) {
            return rowBuilder;
        }

        rowBuilder = mRowBuilderMap.get(cardType);
        if (rowBuilder != null) {
            return rowBuilder;
        }

        // Registries are tried in insertion order and the first non-null answer is kept. When none
        // matches, null is returned and nothing is cached, so the registries are asked again next
        // time.
        int size = mRowBuilderRegistryList.size();
        for (int i = 0; i < size; i++) {
            rowBuilder = mRowBuilderRegistryList.get(i).getRowBuilder(cardType);
            if (rowBuilder != null) {
                break;
            }
        }
        if (rowBuilder != null) {
            mCache.put(cardType, rowBuilder);
        }
        return rowBuilder;
    }

    @Override
    public void removeRowBuilder(int cardType) {
        mRowBuilderMap.remove(cardType);
    }

    @Override
    public void addRowBuilder(String cardAliasName, ICardRowBuilder rowBuilder) {
        mAliasRowBuilderMap.put(cardAliasName, rowBuilder);
    }

    @Override
    public ICardRowBuilder getRowBuilder(String cardAliasName) {
        ICardRowBuilder rowBuilder = mAliasCache.get(cardAliasName);
        if (rowBuilder != null) {
            return rowBuilder;
        }

        rowBuilder = mAliasRowBuilderMap.get(cardAliasName);
        if (rowBuilder != null) {
            return rowBuilder;
        }

        int size = mRowBuilderRegistryList.size();
        for (int i = 0; i < size; i++) {
            // Only registries that also implement IRowBuilderAliasRegistry can answer alias
            // lookups; the others are skipped.
            if (mRowBuilderRegistryList.get(i) instanceof IRowBuilderAliasRegistry) {
                rowBuilder = ((IRowBuilderAliasRegistry) mRowBuilderRegistryList.get(i)).getRowBuilder(cardAliasName);
                if (rowBuilder != null) {
                    break;
                }
            }
        }
        if (rowBuilder != null) {
            mAliasCache.put(cardAliasName, rowBuilder);
        }
        return rowBuilder;
    }

    @Override
    public void removeRowBuilder(String cardAliasName) {
        mAliasRowBuilderMap.remove(cardAliasName);
    }

    /**
     * 根据之前添加的的builder规则 , 找到对应builder进行具体工作
     */
    @Override
    public ICardRowBuilder getRowBuilder(Card card) {
        // Invisible cards always get the shared invisible builder, ahead of both alias and type
        // lookup.
        if(CardDataUtils.invisibleCard(card)){
            return IN_VISIBLE_CARD_ROW_BUILDER;
        }
        ICardRowBuilder rowBuilder = null;
        //别名优先 , 用 alias_name 作为key值查找
        if(!TextUtils.isEmpty(card.alias_name)){
            rowBuilder = getRowBuilder(card.alias_name);
        }
        //若没有找到别名对应的RowBuilder , 用card_Type作为key值进行查找
        if(rowBuilder == null){
            rowBuilder = getRowBuilder(card.card_Type);
        }
        return rowBuilder;
    }

    @Override
    public void addRowBuilderRegistry(IRowBuilderRegistry registry) {
        mRowBuilderRegistryList.add(registry);
    }

    @Override
    public void clearCache() {
        // Clears only cached registry results; the direct maps are untouched.
        mCache.clear();
        mAliasCache.clear();
    }

    @Override
    public void removeRowBuilderRegistry(IRowBuilderRegistry registry) {
        // The caches are not touched here, so answers this registry gave earlier are still
        // returned until clearCache.
        if(registry != null) {
            mRowBuilderRegistryList.remove(registry);
        }
    }
}
