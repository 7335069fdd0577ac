/*
 * Marker subtype of IMessageReceiver that adds no methods of its own.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface IInstanceIdReceiver extends IMessageReceiver{

}
