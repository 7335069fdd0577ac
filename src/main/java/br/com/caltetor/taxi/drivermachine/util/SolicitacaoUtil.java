/*
 * Turns a ride request's pickup, intermediate stops and destination into an ordered list of
 * EnderecoRota entries: pickup first, then the stops in array order, then the destination. Each
 * entry's text is joined from optional parts, with ', ' after a nickname and before a complement,
 * and ' - ' before a neighbourhood. Only the pickup is marked as highlighted, and only it reads
 * the driver's saved configuration, so it can leave out the city when that matches the configured
 * one. Stops carry their external id.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;

import java.util.ArrayList;

public class SolicitacaoUtil
{
    /**
     * Formatar a lista de endereços para ser exibida no mapa de rota
     */
    public static ArrayList<EnderecoRota> formatarRota(Context ctx, EnderecoSolicitacaoSetupObj endereco, DetalhesCorridaJson.SolicitacaoParada[] arrayParadas)
    {
        ArrayList<EnderecoRota> arrayRota = new ArrayList<>();

        // Each section is added only when its source is non-empty per Util.ehVazio, so the list
        // may hold any subset of the three kinds in this fixed order, or be empty. endereco itself
        // must not be null.
        if (!Util.ehVazio(endereco.getEndereco()))
        {
            arrayRota.add(formatarEnderecoPartida(ctx, endereco));
        }

        if (!Util.ehVazio(arrayParadas))
        {
            arrayRota.addAll(formatarParadas(arrayParadas));
        }

        if (!Util.ehVazio(endereco.getEnderecoDesejado()))
        {
            arrayRota.add(formatarEnderecoDesejado(endereco));
        }

        return arrayRota;
    }

    /**
     * Formatar o endereco de partida da corrida
     * (Exibi-lo em destaque)
     */
    private static EnderecoRota formatarEnderecoPartida(Context ctx, EnderecoSolicitacaoSetupObj endereco)
    {
        EnderecoRota enderecoPartida = new EnderecoRota();
        // Carregar a bandeira do taxista
        ConfiguracaoTaxistaSetupObj setup = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        // Example: nickname Casa, address Rua A 10, complement Apto 2, neighbourhood Centro, and
        // city Campinas differing from the configured city give Casa, Rua A 10, Apto 2 - Centro,
        // Campinas.
        String enderecoCompleto = "";

        // Apelido
        if (!Util.ehVazio(endereco.getApelido_partida())) enderecoCompleto += endereco.getApelido_partida() + ", ";

        enderecoCompleto += endereco.getEndereco();

        if (!Util.ehVazio(endereco.getComplemento()))
        {
            // When called from formatarRota the address is non-empty here, so on that path the ',
            // ' separator is always added.
            enderecoCompleto += (Util.ehVazio(enderecoCompleto) ? "" : ", ") + endereco.getComplemento();
        }

        if(!Util.ehVazio(endereco.getBairro()))
        {
            enderecoCompleto += (!Util.ehVazio(enderecoCompleto) ? " - " : "") + endereco.getBairro();
        }

        // Cidade
        if(!Util.ehVazio(endereco.getCidade()) && !endereco.getCidade().equalsIgnoreCase(setup.getNomeCidadeBandeira()))
        {
            // equalsIgnoreCase returns false for a null configured city name, and in that case the
            // city is always appended.
            enderecoCompleto += ", " + endereco.getCidade();
        }

        enderecoPartida.setEndereco(enderecoCompleto);
        enderecoPartida.setDestaque(true);
        enderecoPartida.setTipo(EnderecoRota.ENDERECO_PARTIDA);

        return enderecoPartida;
    }

    /**
     * Formatar todas as paradas da corrida.
     */
    private static ArrayList<EnderecoRota> formatarParadas(DetalhesCorridaJson.SolicitacaoParada[] arrayParadas)
    {
        ArrayList<EnderecoRota> arrayParadasRota = new ArrayList<>();
        EnderecoRota endereco     = new EnderecoRota();

        for (DetalhesCorridaJson.SolicitacaoParada parada : arrayParadas)
        {
            // Each stop needs a fresh object, because every list element must be its own instance
            // or all of them would show the last stop's text.
            endereco = new EnderecoRota();

            String enderecoCompleto = "";

            // Unlike the pickup, a stop is not skipped when its address is empty: every array
            // element yields one entry.
            if (!Util.ehVazio(parada.getApelido_endereco())) enderecoCompleto += parada.getApelido_endereco() + ", ";

            enderecoCompleto += parada.getEndereco();

            if (!Util.ehVazio(parada.getComplemento()))
            {
                enderecoCompleto += (Util.ehVazio(enderecoCompleto) ? "" : ", ") + parada.getComplemento();
            }

            if(!Util.ehVazio(parada.getBairro()))
            {
                enderecoCompleto += (!Util.ehVazio(enderecoCompleto) ? " - " : "") + parada.getBairro();
            }

            endereco.setEndereco(enderecoCompleto);
            // Only stop entries get the external id; the pickup and destination leave it unset.
            endereco.setIdExterno(parada.getIdExterno());
            endereco.setTipo(EnderecoRota.ENDERECO_PARADA);

            arrayParadasRota.add(endereco);
        }

        return arrayParadasRota;
    }

    /**
     * Formatar o endereco de destino da corrida
     */
    private static EnderecoRota formatarEnderecoDesejado(EnderecoSolicitacaoSetupObj endereco)
    {
        EnderecoRota enderecoDesejado = new EnderecoRota();

        String enderecoCompleto = "";

        // Apelido
        if (!Util.ehVazio(endereco.getApelido_desejado())) enderecoCompleto += endereco.getApelido_desejado() + ", ";

        // The destination text leaves out the complement and city. Example: nickname Trabalho,
        // address Av B 200 and neighbourhood Jardim give Trabalho, Av B 200 - Jardim.
        enderecoCompleto += endereco.getEnderecoDesejado();

        if (!Util.ehVazio(endereco.getBairroDesejado()))
        {
            enderecoCompleto += (!Util.ehVazio(enderecoCompleto) ? " - " : "") + endereco.getBairroDesejado();
        }

        enderecoDesejado.setEndereco(enderecoCompleto);
        enderecoDesejado.setTipo(EnderecoRota.ENDERECO_DESTINO);

        return enderecoDesejado;
    }

}
