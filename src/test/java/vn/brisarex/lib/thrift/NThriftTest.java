/*
 * Runs a real server and client for one hand-written "upper" call. The server is an NThriftServer
 * subclass whose processor reads a string and writes it back in upper case; the client is an
 * NThriftClient subclass that wraps each protocol in UpperClient. Calls go through excute with an
 * NThriftFunction, and a call that fails or has no connection comes back as null.
 */
package vn.brisarex.lib.thrift;

import static org.junit.Assert.*;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TThreadPoolServer;
import org.junit.Test;

/**
 * A hand-written one-call service, "upper", in place of generated code.
 */
public class NThriftTest {

    /**
     * Writes a CALL message holding one bare string and reads back one bare string, the same
     * layout the test's processor reads and writes.
     */
    static class UpperClient extends TServiceClient {
        UpperClient(TProtocol prot) {
            super(prot);
        }

        String upper(String s) throws TException {
            // The pre-increment gives each call a new sequence number, which the processor echoes
            // back.
            oprot_.writeMessageBegin(new TMessage("upper", TMessageType.CALL, ++seqid_));
            oprot_.writeString(s);
            oprot_.writeMessageEnd();
            // The request must be flushed before reading, since a buffering transport may hold it
            // back and the read would then wait for a reply that never comes.
            oprot_.getTransport().flush();
            iprot_.readMessageBegin();
            String result = iprot_.readString();
            iprot_.readMessageEnd();
            return result;
        }
    }

    /**
     * Passes the same name the server is given as its first argument.
     */
    static class UpperThriftClient extends NThriftClient<UpperClient> {
        UpperThriftClient() {
            super("upper");
        }

        /**
         * NThriftClient calls this to get the service client over a protocol it has opened.
         */
        protected UpperClient onCreateClient(TProtocol prot) {
            return new UpperClient(prot);
        }
    }

    /**
     * The string travels as initParam and is cast back inside run.
     */
    static NThriftFunction<UpperClient, String> upper(String s) {
        return new NThriftFunction<UpperClient, String>(s) {
            public String run(UpperClient client) throws TException {
                return client.upper((String) initParam);
            }
        };
    }

    @Test
    public void clientCallsServerOnARandomPort() throws Exception {
        // Port 0 is passed here, yet the port asserted below falls between 10000 and 50000.
        NThriftServer server = new NThriftServer("upper", "upper-server", 0, 1, 4) {
            public void applyProcessor(TThreadPoolServer.Args options) {
                options.processor(new TProcessor() {
                    public void process(TProtocol in, TProtocol out) throws TException {
                        TMessage msg = in.readMessageBegin();
                        String s = in.readString();
                        in.readMessageEnd();
                        // The reply reuses the call's name and sequence number so the client's
                        // reply matches its request.
                        out.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
                        out.writeString(s.toUpperCase());
                        out.writeMessageEnd();
                        out.getTransport().flush();
                    }
                });
            }
        };
        server.startThriftServer();
        assertTrue(server.getPort() >= 10000 && server.getPort() < 50000);

        UpperThriftClient client = new UpperThriftClient();
        client.init("127.0.0.1", server.getPort());
        assertEquals("HELLO", client.excute(upper("hello")));
        assertEquals("AGAIN", client.excute(upper("again")));

        // a call that throws closes its client's connection
        final UpperClient[] used = new UpperClient[1];
        // With RETRY at 0 the throwing function runs once and excute gives null rather than
        // throwing.
        client.RETRY = 0;
        assertNull(client.excute(new NThriftFunction<UpperClient, String>(null) {
            public String run(UpperClient c) throws TException {
                used[0] = c;
                throw new TException("failed");
            }
        }));
        // The client used by the failed call must have its transport closed.
        assertFalse(used[0].getInputProtocol().getTransport().isOpen());
    }

    @Test
    public void excuteGivesNullWithoutInit() {
        UpperThriftClient client = new UpperThriftClient();
        // Without init there is no server to reach, and excute still returns null instead of
        // throwing.
        client.RETRY = 1;
        client.TIMEOUT = 10;
        assertNull(client.excute(upper("hello")));
    }
}
