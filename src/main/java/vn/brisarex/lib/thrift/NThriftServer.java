/*
 * Starts a Thrift thread-pool server on its own thread, either on a fixed port or on random ports
 * until one comes up. run() builds the server socket and lets the subclass register its processor
 * through applyProcessor(). It then sets framed transport and the worker bounds and blocks in
 * serve(). startThriftServer() drives the threads, and the volatile active flag is how run()
 * reports that startup got that far.
 */
package vn.brisarex.lib.thrift;

import java.util.Date;

import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TServerSocket;

public abstract class NThriftServer implements Runnable {

    private final String threadName;
    private final String serviceName;
    private int port;
    private final int minWorker;
    private final int maxWorker;
    private Thread thread;
    /**
     * Set true just before serve() blocks and false if setup or serving throws.
     * startThriftServer() polls it from another thread, hence volatile.
     */
    private volatile boolean active;

    public NThriftServer(String _serviceName, String _threadName, int _port, int _minWorker, int _maxWorker) {
        this.threadName = _threadName;
        this.serviceName = _serviceName;

        this.port = _port;

        this.minWorker = _minWorker;
        this.maxWorker = _maxWorker;

        this.thread = null;
        this.active = false;
    }

    @Override
    public void run() {
        try {
            // A port that cannot be bound makes this throw, and the thread ends with active false.
            // The random-port loop then picks another port.
            TServerSocket serverTransport = new TServerSocket(port);
            TThreadPoolServer.Args options = new TThreadPoolServer.Args(serverTransport);

            this.applyProcessor(options);

            options.transportFactory(new TFramedTransport.Factory());
            options.minWorkerThreads = minWorker;
            options.maxWorkerThreads = maxWorker;

            TThreadPoolServer server = new TThreadPoolServer(options);
            System.out.println("[" + serviceName + "] " + new Date() + " - Starting at port: " + port);

            this.active = true;
            server.serve();
        } catch (Exception e) {
            e.printStackTrace();
            this.active = false;
        }
    }

    public abstract void applyProcessor(TThreadPoolServer.Args options);

    public void startThriftServer() throws InterruptedException {
        // Only the first call does anything; later calls return at once, even if the earlier
        // thread has died.
        if (this.thread != null) {
            return;
        }

        // With a fixed port this returns right after starting the thread, without waiting for the
        // server or reporting its failure.
        if (port > 0) {
            this.thread = new Thread(this);
            this.thread.setName(threadName);
            this.thread.start();
        } else {
            // Blocks the caller until some run() sets active; getPort() then gives the chosen
            // port.
            while (true) {
                if (this.active) {
                    return;
                }

                // Random port in 10000..49999: Math.random() * 40000 gives 0..39999, and 10000 is
                // added. A new thread on a new port starts only once the last one has died, and
                // overwrites thread and port.
                if (this.thread == null || !this.thread.isAlive()) {
                    this.port = (int) (Math.random() * 40000) + 10000;
                    this.thread = new Thread(this);
                    this.thread.setName(threadName);
                    this.thread.start();
                }

                // wait 2 seconds before checking whether the server started
                Thread.sleep(2000);
            }
        }
    }

    public int getPort() {
        return this.port;
    }
}
