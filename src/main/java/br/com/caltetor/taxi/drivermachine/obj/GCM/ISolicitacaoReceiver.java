/*
 * Marker subtype of IMessageReceiver that declares no extra callback methods.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface ISolicitacaoReceiver extends IMessageReceiver{

}
