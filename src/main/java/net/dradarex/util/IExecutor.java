/*
 * Callback run once per item, for its side effects, by CollectionUtil.forAll.
 */
package net.dradarex.util;

@Deprecated
public interface IExecutor<T> {

    public void
    run(T parItem);
}
