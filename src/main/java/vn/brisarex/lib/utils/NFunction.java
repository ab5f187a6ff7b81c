/*
 * Callback that keeps a constructor parameter and is later run with a result value.
 */
package vn.brisarex.lib.utils;

public abstract class NFunction<U,V> {
	public final U initParam;
	
	public NFunction(U param){
		this.initParam = param;
	}
	public abstract void run(V result);
}
