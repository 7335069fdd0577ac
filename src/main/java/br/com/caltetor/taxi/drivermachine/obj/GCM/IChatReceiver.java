/*
 * Marker subtype of IMessageReceiver that adds no methods beyond notificationCallback.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface IChatReceiver extends IMessageReceiver{

}
