package br.com.caltetor.taxi.drivermachine.servico.core;

/**
 * Tipo base comum aos callbacks dos serviços.
 */
public interface BaseCallback
{

}
