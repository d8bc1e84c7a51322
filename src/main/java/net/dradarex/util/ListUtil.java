/*
 * List-returning counterparts of the CollectionUtil helpers. map, filter, reject and flatten
 * repeat the same loops here, first and forAll forward to CollectionUtil, and split does the
 * partitioning that CollectionUtil.split reuses. Each list-returning method builds a new list that
 * keeps input iteration order.
 */
package net.dradarex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public final class ListUtil {

    private ListUtil() {}

    @Deprecated
    public static <FROM, TO> List<TO>
    map(Collection<FROM> parFromCollection, IMapper<FROM, TO> parMapper)
    {
        // LinkedList makes appends cheap but indexed get slow, unlike the ArrayList used by
        // flatten and split.
        List<TO> vToCollection = new LinkedList<>();

        for (FROM vFromEntry : parFromCollection) {
            vToCollection.add(parMapper.map(vFromEntry));
        }

        return vToCollection;
    }

    @Deprecated
    public static <T> List<T>
    filter(Collection<T> parCandidates, IPredicate<T> parPredicate) {
        List<T> vFiltered = new LinkedList<>();
        for (T vCandidate : parCandidates) {
            if (parPredicate.accept(vCandidate))
                vFiltered.add(vCandidate);
        }
        return vFiltered;
    }

    @Deprecated
    public static <T> List<T>
    reject(Collection<T> candidates, IPredicate<T> rejectionPredicate) {
        List<T> filtered = new LinkedList<>();
        for (T candidate : candidates) {
            // The inverse of filter: the elements the predicate rejects are the ones kept.
            if (!rejectionPredicate.accept(candidate))
                filtered.add(candidate);
        }
        return filtered;
    }

    /**
     * @param candidates
     *   the collection of candidates to search through.
     *
     * @param predicate
     *   the condition you are searching for.
     *
     * @return
     *   the first element in the collection which matches the predicate,
     *   or {@code None} if there is none.
     *
     * @see CollectionUtil#first
     */
    @Deprecated
    public static <T> Options.Option<T>
    first(Collection<T> candidates, IPredicate<T> predicate) {
        return CollectionUtil.first(candidates, predicate);
    }

    /**
     * @see CollectionUtil#forAll
     */
    @Deprecated
    public static <T> void
    forAll(Collection<T> items, IExecutor<T> executor) {
        CollectionUtil.forAll(items, executor);
    }

    @Deprecated
    public static <T> List<T>
    flatten(Collection<Collection<T>> itemCollection) {
        List<T> flatList = new ArrayList<>();
        for (Collection<T> collection : itemCollection)
            flatList.addAll(collection);
        return flatList;
    }

    @Deprecated
    public static <T> SplitPair<List<T>>
    split(Collection<T> parItems, IPredicate<T> parPredicate) {
        // Both lists are sized for the whole input, since either side may receive every element.
        List<T> vAccepted = new ArrayList<>(parItems.size());
        List<T> vRejected = new ArrayList<>(parItems.size());
        // Each element goes to exactly one side, so the two sizes add up to the input's: [1,2,3,4]
        // with "is odd" gives accepted [1,3] and rejected [2,4], order kept.
        for (T vItem : parItems) {
            if (parPredicate.accept(vItem))
                vAccepted.add(vItem);
            else
                vRejected.add(vItem);
        }
        return new SplitPair<>(vAccepted, vRejected);
    }
}
