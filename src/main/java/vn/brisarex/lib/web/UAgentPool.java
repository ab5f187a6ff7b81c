/*
 * Lazily created singleton pool of reusable UAgentInfo parsers; each caller gets one, initialises
 * it per request and frees it back afterwards.
 */
package vn.brisarex.lib.web;

import vn.brisarex.lib.pool.NCreateFunction;
import vn.brisarex.lib.pool.NObjectPool;

public class UAgentPool extends NObjectPool<UAgentInfo> {
    private UAgentPool() {
        super(new NCreateFunction<UAgentInfo>() {
            public UAgentInfo create() {
                return new UAgentInfo();
            }
        }, 10, 500);
    }

    public static UAgentPool getInstance() { return UAgentPoolHolder.INSTANCE; }

    /**
     * Holder class defers building the pool until getInstance is first called.
     */
    private static class UAgentPoolHolder {
        private final static UAgentPool INSTANCE = new UAgentPool();
    }
}
