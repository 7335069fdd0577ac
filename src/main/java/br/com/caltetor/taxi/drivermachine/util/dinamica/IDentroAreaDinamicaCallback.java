/*
 * Single-method callback that reports, as a boolean, whether something lies inside an area.
 */
package br.com.caltetor.taxi.drivermachine.util.dinamica;

public interface IDentroAreaDinamicaCallback {
    public void onDentroArea(boolean estaDentro);
}
