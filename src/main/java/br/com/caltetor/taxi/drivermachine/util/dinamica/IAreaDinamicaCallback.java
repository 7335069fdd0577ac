package br.com.caltetor.taxi.drivermachine.util.dinamica;

public interface IAreaDinamicaCallback {
    //atualiza a área dinâmica se já estiver desenhada ou passada com seu id
    public void onAtualizarArea(String idArea, double valorFator);
    //desenha uma area com os vértices e o fator indicados
    public void onDesenharArea(String idArea, double[][] vertices, double valorFator);
    public void onRemoverArea(String idArea);
    public void onError(int valorErro);

    //atualiza a área dinâmica automatica se já estiver desenhada ou passada com seu id
    public void onAtualizarAreaAutomatica(String idArea, double valorFator);
    //desenha uma area automatica com os vértices e o fator indicados
    public void onDesenharAreaAutomatica(String idArea, double[][] vertices, double valorFator);
    public void onRemoverAreaAutomatica(String idArea);
}
