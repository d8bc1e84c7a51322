/*
 * Returns the cached value for a key, or computes it with producer and stores it. On a miss it
 * locks the map and checks again, so callers of this method on one map share one computed value,
 * unless producer returns null.
 */
package net.pellenor.expansion.runner;

import java.util.Map;
import java.util.function.Function;

import net.pellenor.contract.NotNull;

public class CacheUtils
{
  @NotNull
  public static <K, V> V getFromCache(@NotNull Map<K, V> cacheMap, @NotNull K key, @NotNull Function<K, V> producer)
  {
    V cachedValue = cacheMap.get(key);
    if (cachedValue != null) return cachedValue;
    Object storedValue;
    synchronized (cacheMap) {
      if (cacheMap.get(key) == null) {
        V newValue = producer.apply(key);
        cacheMap.put(key, newValue);
      }
      storedValue = cacheMap.get(key);
    }
    return (V) storedValue;
  }
}
