package br.com.caltetor.taxi.drivermachine.widget;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

/**
 * Exibe sobre os outros aplicativos a tela de aceite (FloatingAceiteWidget) da corrida disponível
 * mais recente, enquanto o aplicativo estiver em segundo plano.
 */
public class FloatingAceiteManager {

    private static FloatingAceiteManager instance;

    private final Context ctx;
    private final FloatingAceiteWidget floatingAceiteWidget;

    private String solicitacaoExibidaId;
    private boolean telaAceiteVisivel = false;

    private FloatingAceiteManager(Context ctx) {
        this.ctx = ctx.getApplicationContext();

        // Corridas ignoradas no tempo de aceite sao tratadas como rejeitadas
        floatingAceiteWidget = new FloatingAceiteWidget(this.ctx, true);
        floatingAceiteWidget.setOnExibirCallback(() -> telaAceiteVisivel = true);
        floatingAceiteWidget.setOnFinishCallback(() -> telaAceiteVisivel = false);
    }

    public static synchronized FloatingAceiteManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new FloatingAceiteManager(ctx);
        }
        return instance;
    }

    /**
     * @return true se a tela de aceite da corrida foi exibida agora
     */
    public synchronized boolean notificationCallback(CorridasDisponiveisObj obj) {
        if (obj == null || !obj.isSuccess() || obj.getResponse() == null) {
            return false;
        }

        // Ainda exibindo uma corrida (ou aguardando o resultado do aceite dela)
        if (floatingAceiteWidget.isExibindoAceite() || telaAceiteVisivel) {
            if (telaAceiteVisivel && !isCorridaDisponivel(obj, solicitacaoExibidaId)) {
                // A corrida exibida deixou de estar disponivel
                CrashUtil.log("FloatingAceiteManager: escondendo o aceite da corrida " + solicitacaoExibidaId);
                floatingAceiteWidget.doStop(true);
            } else {
                obj.setObjetoTratado(true);
            }
            return false;
        }

        // Com o aplicativo aberto, as proprias telas exibem as corridas
        if (ManagerUtil.isApplicationInForeground(ctx)) {
            return false;
        }

        CorridasDisponiveisObj.CorridaJson corrida = obj.buscarCorridaMaisRecente(ctx);

        if (corrida == null || corrida.getId() == null || corrida.getId().equals(solicitacaoExibidaId)) {
            return false;
        }

        if (!floatingAceiteWidget.notificarCorrida(corrida)) {
            return false;
        }

        solicitacaoExibidaId = corrida.getId();
        obj.setObjetoTratado(true);

        return true;
    }

    private boolean isCorridaDisponivel(CorridasDisponiveisObj obj, String solicitacaoId) {
        if (solicitacaoId == null || obj.getResponse().getDisponiveis() == null) {
            return false;
        }

        for (CorridasDisponiveisObj.CorridaJson corrida : obj.getResponse().getDisponiveis()) {
            if (solicitacaoId.equals(corrida.getId())) {
                return true;
            }
        }

        return false;
    }
}
