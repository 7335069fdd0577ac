/*
 * Base callback contract: takes an untyped message and returns a boolean result.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

public interface IMessageReceiver {
    public boolean notificationCallback(Object msg);
}
