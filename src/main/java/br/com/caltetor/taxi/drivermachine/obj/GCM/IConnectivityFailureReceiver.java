/*
 * Single callback for connectivity failures, with a flag for HTTP reply errors.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface IConnectivityFailureReceiver {
	public void connectivityFailureCallback(boolean isHttpReplyError);
}
