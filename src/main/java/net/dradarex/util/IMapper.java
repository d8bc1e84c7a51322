/*
 * Per-element conversion used by the map methods of CollectionUtil and ListUtil.
 */
package net.dradarex.util;

@Deprecated
public interface IMapper<FROM, TO> {

    public TO
    map(FROM pEntry);
}
