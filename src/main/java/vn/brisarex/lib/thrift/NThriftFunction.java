/*
 * Callback that performs one call on a client and returns its result; initParam carries optional
 * data from the constructor.
 */
package vn.brisarex.lib.thrift;

import org.apache.thrift.TException;

public abstract class NThriftFunction<U, V>{

	protected Object initParam;
	
	public NThriftFunction() { }
	
	public NThriftFunction(Object param) {
		this.initParam = param;
	}
	
	public abstract V run(U client) throws TException;
}
