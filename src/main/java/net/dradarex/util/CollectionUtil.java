/*
 * Static helpers that map, filter, reject, search, run over, flatten and split collections through
 * the callback interfaces IMapper, IPredicate and IExecutor. Each method walks its input once in
 * iteration order and never adds to or removes from it; the transforms return a newly built
 * collection. split delegates to ListUtil and repackages its lists.
 */
package net.dradarex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public final class CollectionUtil {

    private CollectionUtil() {}

    @Deprecated
    public static <FROM, TO> Collection<TO>
    map(Collection<FROM> parFromCollection, IMapper<FROM, TO> parMapper)
    {
        // A LinkedList keeps results in input iteration order; an empty input yields an empty
        // collection, and a null input throws NullPointerException from the loop.
        Collection<TO> vToCollection = new LinkedList<>();

        for (FROM vFromEntry : parFromCollection) {
            vToCollection.add(parMapper.map(vFromEntry));
        }

        return vToCollection;
    }

    @Deprecated
    public static <T> Collection<T>
    filter(Collection<T> parCandidates, IPredicate<T> parPredicate) {
        Collection<T> vFiltered = new LinkedList<>();
        for (T vCandidate : parCandidates) {
            if (parPredicate.accept(vCandidate))
                vFiltered.add(vCandidate);
        }
        return vFiltered;
    }

    @Deprecated
    public static <T> Collection<T>
    reject(Collection<T> candidates, IPredicate<T> rejectionPredicate) {
        Collection<T> filtered = new LinkedList<>();
        for (T candidate : candidates) {
            // Keeps what the predicate rejects, the complement of filter: for [1,2,3] with "is
            // even", filter gives [2] and reject gives [1,3].
            if (!rejectionPredicate.accept(candidate))
                filtered.add(candidate);
        }
        return filtered;
    }

    @Deprecated
    public static <T> Options.Option<T>
    first(Collection<T> pCandidates, IPredicate<T> pPredicate) {
        // Stops at the first match, so later elements are never tested; no match, including an
        // empty input, gives Options.none().
        for (T vCandidate : pCandidates)
            if (pPredicate.accept(vCandidate))
                return Options.some(vCandidate);
        return Options.none();
    }

    @Deprecated
    public static <T> void
    forAll(Collection<T> parItems, IExecutor<T> parExecutor) {
        for (T vItem : parItems)
            parExecutor.run(vItem);
    }

    @Deprecated
    public static <T> Collection<T>
    flatten(Collection<Collection<T>> parItemCollection) {
        // Inner collections are appended in outer order; a null inner collection makes addAll
        // throw NullPointerException.
        List<T> vFlatList = new ArrayList<>();
        for (Collection<T> vCollection : parItemCollection)
            vFlatList.addAll(vCollection);
        return vFlatList;
    }

    @Deprecated
    public static <T> SplitPair<Collection<T>>
    split(Collection<T> parItems, IPredicate<T> parPredicate) {
        SplitPair<List<T>> vPair = ListUtil.split(parItems, parPredicate);
        // The lists from ListUtil.split are passed on as they are, only retyped as Collection.
        return new SplitPair<>(vPair.getAccepted(), vPair.getRejected());
    }
}
