/*
 * Yes-or-no test used by the filter, reject, first and split helpers.
 */
package net.dradarex.util;

@Deprecated
public interface IPredicate<T> {

    public boolean
    accept(T pCandidate);
}
