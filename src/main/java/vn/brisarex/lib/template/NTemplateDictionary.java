/*
 * Holds variables in a tree of pooled dictionaries, where each dictionary maps names to plain
 * values, child dictionaries or lists of children. A lookup that misses locally climbs to the
 * parent. New dictionaries come from a shared pool, built with size 200, through get(),
 * addSection() and addInclude(). free() frees the children first, resets the fields and passes the
 * instance back with pool.free(), so it must not be used afterwards.
 */
package vn.brisarex.lib.template;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vn.brisarex.lib.pool.NCreateFunction;
import vn.brisarex.lib.pool.NObjectPool;

public class NTemplateDictionary {

    /**
     * Object pool.
     */
    private static final NObjectPool<NTemplateDictionary> pool;

    static {
        pool = new NObjectPool<>(new NCreateFunction<NTemplateDictionary>() {

            @Override
            public NTemplateDictionary create() {
                return new NTemplateDictionary();
            }
        }, 200);
    }

    /**
     * Get dictionary from pool.
     */
    public static NTemplateDictionary get() {
        return pool.get();
    }
    //==========================================================================
    private static long ID = 0;
    /**
     * Values are plain objects, a child dictionary, or a list of child dictionaries built by
     * addSection() and addInclude(); free() descends only into the last two.
     */
    Map<String, Object> params;
    NTemplateDictionary parent;
    public int level;
    public boolean cleanOnBuild;
    public long id;
    public String name = null;

    private NTemplateDictionary() {
        // param
        this.params = new HashMap<>();
        this.parent = null;

        // prop
        this.level = 0;
        this.cleanOnBuild = true;
        // Ids start at 1 and rise once per constructed object. free() keeps the id, so a reused
        // instance keeps the number it got when built.
        this.id = ++ID;
    }

    @Override
    public String toString() {
        // Output looks like "(NDict #3 {a=1} {b=x} )", one pair per entry in HashMap order,
        // without the parent's entries.
        StringBuilder sbd = new StringBuilder("(NDict #" + id + " ");
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            sbd.append("{" + entry.getKey() + "=" + entry.getValue() + "} ");
        }
        sbd.append(")");
        return sbd.toString();
    }

    /**
     * Destroy dictionary.
     */
    public void free() {
        // Values are copied to an array before the walk, so freeing children does not iterate the
        // live map. List items that are not dictionaries are skipped, and the parent is left
        // untouched.
        if (!params.isEmpty()) {
            Object[] paramsList = params.values().toArray();
            for (Object param : paramsList) {
                if (param instanceof NTemplateDictionary) {
                    ((NTemplateDictionary) param).free();
                } else if (param instanceof List) {
                    List<Object> list = (List) param;
                    for (Object listItem : list) {
                        if (listItem instanceof NTemplateDictionary) {
                            ((NTemplateDictionary) listItem).free();
                        }
                    }
                }
            }
        }

        // param
        params.clear();
        parent = null;
        name = null;

        // prop
        level = 0;
        cleanOnBuild = true;

        // return to pool
        pool.free(this);
    }

    /**
     * A null from this map, whether the key is missing or stored as null, falls through to the
     * parent chain. With x=1 set only at the root, a grandchild returns 1 after two hops.
     */
    public Object getVariable(String name) {
        Object value = params.get(name);

        if (value == null && parent != null) {
            return parent.getVariable(name);
        } else {
            return value;
        }
    }

    public void setVariable(String name, Object value) {
        params.put(name, value);
    }

    /**
     * Always stores a new LinkedList under the name. A single dictionary already there becomes its
     * first element, an existing list is copied in, and any other value is dropped. Two calls with
     * "row" give [d1, d2], and this dictionary's level rises by one per call.
     */
    public NTemplateDictionary addSection(String name) {
        NTemplateDictionary dict = pool.get();

        // init
        dict.parent = this;
        this.level++;

        // get current
        Object current = this.params.get(name);

        // list
        List<NTemplateDictionary> list = new LinkedList<>();
        if (current != null) {
            if (current instanceof NTemplateDictionary) {
                list.add((NTemplateDictionary) current);
            } else if (current instanceof List) {
                list.addAll((List) current);
            }
        }
        list.add(dict);

        // put
        this.params.put(name, list);

        return dict;
    }

    /**
     * Builds the list the same way as addSection(), and the child also keeps the included name in
     * its name field.
     */
    public NTemplateDictionary addInclude(String name, String included) {
        NTemplateDictionary dict = pool.get();

        // init
        dict.parent = this;
        this.level++;
        dict.name = included;

        // get current
        Object current = this.params.get(name);

        // list
        List<NTemplateDictionary> list = new LinkedList<>();
        if (current != null) {
            if (current instanceof NTemplateDictionary) {
                list.add((NTemplateDictionary) current);
            } else if (current instanceof List) {
                list.addAll((List) current);
            }
        }
        list.add(dict);

        // put
        this.params.put(name, list);

        return dict;
    }

    /**
     * Compares only ids, and a null argument throws NullPointerException.
     */
    public boolean equals(NTemplateDictionary obj) {
        return obj.id == this.id;
    }
}
