/*
 * Runs calls against a Thrift service over framed binary sockets, keeping clients in a pool built
 * with size 10 and retrying failed calls. init() must set the host and port before the first call,
 * or the creator returns null. excute() hands a client to an NThriftFunction. It frees the client
 * to the pool after a normal run and closes its transport when the run throws.
 */
package vn.brisarex.lib.thrift;

import org.apache.log4j.Logger;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

import vn.brisarex.lib.pool.NCreateFunction;
import vn.brisarex.lib.pool.NObjectPool;

public abstract class NThriftClient<V extends TServiceClient> {
	private static final Logger logger = Logger.getLogger(NThriftClient.class);

	private String host = null;
	private int port = 0;

	private NCreateFunction<V> clientCreator;
	private String name;

	protected abstract V onCreateClient(TProtocol prot);

	protected NObjectPool<V> clientPool;

	public int RETRY = 3;
	public int TIMEOUT = 1666;

	public NThriftClient(String _name) {
		this.name = _name;

		this.clientCreator = new NCreateFunction<V>() {
			@Override
			public V create() {
				// Returns null instead of throwing when the host or port is unset or the socket
				// fails to open, so callers check for null.
				if (host == null || host.isEmpty() || port == 0) {
					logger.error(name + " invalid [host:port] " + host + ":" + port + ". Need init HOST & PORT.");
					return null;
				}

				TTransport transport = new TSocket(host, port);
				TFramedTransport tfTransport = new TFramedTransport(transport);

				try {
					tfTransport.open();
				} catch (Exception ex) {
					logger.error(name + " " + ex.getMessage(), ex);

					return null;
				}

				TProtocol protocol = new TBinaryProtocol(tfTransport);

				return NThriftClient.this.onCreateClient(protocol);
			}
		};

		this.clientPool = new NObjectPool<V>(this.clientCreator, 10);
	}

	public void init(String _host, int _port) {
		this.host = _host;
		this.port = _port;
	}

	public void setConnectionPoolSize(int _size) {
		this.clientPool.setMaxSize(_size);
	}

	public <X> X excute(NThriftFunction<V, X> func) {
		// With RETRY 3 the loop counts 3..0, giving four attempts. The first takes a pooled
		// client; later ones open new connections straight from the creator. A null result counts
		// as failure, and null is returned once every attempt fails.
		for (int retry = RETRY; retry >= 0; retry--) {
			V client = null;
			try {
				client = retry == RETRY ? this.clientPool.get() : this.clientCreator.create();

				if (client != null) {
					X result = func.run(client);

            		// Reached only when run returns normally. A client whose run threw is closed
            		// instead and is not freed to the pool.
            		this.clientPool.free(client);

					if (result != null) {
						return result;
					}
				}
			} catch (Exception ex) {
				logger.error(name + " " + ex.getMessage(), ex);
				if (client != null) {
					client.getInputProtocol().getTransport().close();
				}
			}

			// There is no pause after the first attempt, but every later attempt, including the
			// last, is followed by a TIMEOUT ms sleep. An interrupt restores the flag and ends the
			// retries.
			if (retry != RETRY) {
				try {
					Thread.sleep(TIMEOUT);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					break;
				} catch (Exception ex) {
				}
			}
		}

		return null;
	}
}
