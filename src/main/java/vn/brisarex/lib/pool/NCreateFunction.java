/*
 * Factory callback that the object pools call to build a new object.
 */
package vn.brisarex.lib.pool;

public interface NCreateFunction<V> {

    public V create();
}
