/*
 * Runs an NFunction once on its own thread after a delay, passing it its initParam, unless
 * cancelled while still sleeping.
 */
package vn.brisarex.lib.utils;

public class NSetTimeout {

    private static int SLEEPING = 1;
    private static int EXECUTED = 2;

    private NFunction function;
    private long timeout;
    private Thread thd;
    private volatile int state;

    public NSetTimeout(NFunction _fn, long _timeout) {
        this.function = _fn;
        this.timeout = _timeout;

        this.state = SLEEPING;
        // The countdown begins at construction.
        this.thd = new Thread(new Execute());
        this.thd.start();
    }

    /**
     * Interrupts the thread and reports whether the callback had already begun. An interrupt after
     * that point does not stop the callback.
     */
    public boolean cancel() {
        this.thd.interrupt();

        return this.state == EXECUTED;
    }

    private class Execute implements Runnable {       

        @Override
        public void run() {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException ex) {
                return;
            }

            // The state changes before the callback runs, so cancel() reports true even while the
            // callback is still executing.
            state = EXECUTED;
            function.run(function.initParam);
        }
    }
}
