/*
 * Marker subtype of IMessageReceiver that declares nothing of its own.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface IDesafioStatusReceiver extends IMessageReceiver{

}
