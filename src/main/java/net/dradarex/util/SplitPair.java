/*
 * Holds the two results of a split, the items that passed the predicate and those that did not,
 * both set once in the constructor.
 */
package net.dradarex.util;

@Deprecated
public class SplitPair<T> {

    private T accepted;

    private T rejected;

    public
    SplitPair(T parAccepted, T parRejected) {
        accepted = parAccepted;
        rejected = parRejected;
    }

    public T
    getAccepted() {
        return accepted;
    }

    public T
    getRejected() {
        return rejected;
    }
}
