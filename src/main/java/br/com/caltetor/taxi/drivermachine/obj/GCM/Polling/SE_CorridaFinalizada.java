/*
 * Finishes a ride in three chained steps chosen by identificadorServico: 0 reverse-geocodes the
 * end point and posts the destination address, 1 downloads the route, thins it and measures it,
 * and 2 posts that distance. Each step ends in an asynchronous callback that increments
 * identificadorServico and re-enters callService, so progress happens only inside callbacks. A
 * failed step adds its number to a string set in the SHARED_PREFS_FINALIZACAO preferences, keyed
 * by ride id, and a failed distance upload also saves the distance there. When execute finds that
 * set, it runs in recovery mode and replays only registered steps, deleting each entry on success;
 * dutyCompleted turns true only when a run ends with no entry left.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.mapa.ICallbackAddress;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnderecoDestinoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistroDistanciaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TrajetoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SharedPreferencesSet;
import br.com.caltetor.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.caltetor.taxi.drivermachine.servico.EnderecoDestinoTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.RegistroDistanciaService;
import br.com.caltetor.taxi.drivermachine.servico.TrajetoService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.rota.BuscarDistanciaExecutor;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class SE_CorridaFinalizada extends ServiceExecutor {
    /**
     * Key prefix for the set of failed step numbers; prepararChaveSolicitacaoID builds the full
     * key from the ride id.
     */
    public static final String PREFIXO="ERROFINALIZACAO_";
    /**
     * Key prefix for the distance saved after a failed upload, so a later run can resend it
     * without measuring the route again.
     */
    public static final String PREFIXO_DISTANCIA="DERROFINALIZACAO_";

    /**
     * Minimum value of Util.calcularDistanciaMetrosByLongLat, measured from the last kept point,
     * for a route point to survive thinning.
     */
    private static final int QTD_METERS_MINIMUM=30;
    private static final int TIME_WAITING_UNTIL_NEXT_TRY = 60000;

    /**
     * Thinned route from step 1, handed to BuscarDistanciaExecutor.
     */
    private GPSDataObj[] listaCoordenadas;
    private String solicitacaoID, taxistaID, latitude,longitude;
    /**
     * Route length in km once step 1 succeeds or a saved value is loaded; while it is null, step 2
     * has nothing to send and skips itself.
     */
    private Double distancia;
    /**
     * isRunning blocks re-entry while a chain of callbacks is pending and is cleared only in the
     * default branch of callService; controleErro is fixed at the start of each run; once
     * dutyCompleted is true, execute returns immediately on every later call.
     */
    private boolean isRunning=false,controleErro=false, dutyCompleted=false;
    /**
     * Current step: 0, 1 or 2 runs a step, and any other value (3 after the last step, or -1 from
     * the registry) ends the run. registraErro and excluirRegistroErro read it, so they must be
     * called before it is incremented.
     */
    private int identificadorServico=0;
    /**
     * Step numbers already tried in this recovery run, so getProximoErroRegistrado never hands out
     * the same registered step twice; it is created lazily there and set to null at the end of
     * each run.
     */
    private ArrayList<String> listaTentativasErros;

    /**
     * solicitacao_id must be numeric text, because every preference key passes it through
     * Integer.parseInt.
     */
    public SE_CorridaFinalizada(Context context, String solicitacao_id,String taxista_id, String latitude, String longitude){
        super(context);
        this.solicitacaoID=solicitacao_id;
        this.taxistaID=taxista_id;
        this.latitude=latitude;
        this.longitude=longitude;
    }

    public String getSolicitacaoID() {
        return solicitacaoID;
    }

    public boolean isDutyCompleted() {
        return dutyCompleted;
    }

    public boolean isRunning(){
        return isRunning;
    }

    //region GETTING DE ENDERECO
    @Override
    public void execute(){
        // Ignores the call while an earlier run's callbacks are still pending, or once
        // finalization has fully succeeded.
        if(isRunning || isDutyCompleted()){
            return;
        }
        isRunning=true;
        // Each run starts at step 0; in recovery mode callService immediately replaces it with the
        // first registered step.
        identificadorServico=0;

        super.execute();

        //Descobrindo se existe algum erro anterior
        controleErro = verificarErro();
        if(controleErro){
            Util.dlog("---- " + getClass().getName() + " - SOLICITACAO ID = " + solicitacaoID + " INICIANDO TRABALHOS DE FINALIZACAO CONTROLANDO ERRO ANTERIOR -------");
        }else{
            Util.dlog("---- " + getClass().getName() + " - SOLICITACAO ID = " + solicitacaoID + " INICIANDO TRABALHOS DE FINALIZACAO SEM ERRO ANTERIOR -------");
        }

        callService();
    }

    private void callService(){
        //Em controle de erro, retoma o proximo passo registrado com falha
        if(controleErro ){
            // After step 1 succeeds in recovery mode, distancia is set and the counter reaches 2,
            // so step 2 runs even if it was never registered; marking "2" as tried stops
            // getProximoErroRegistrado from running it a second time later in the same run.
            if(identificadorServico==2 && distancia!=null){
                listaTentativasErros.add(String.valueOf(identificadorServico));
            }else {
                // Otherwise jumps to the first registered step not yet tried. For example,
                // registry {"0","2"} gives 0, and after step 0 it gives 2; -1, when nothing is
                // left, ends the run through the default branch.
                identificadorServico= getProximoErroRegistrado();
            }
        }

        // The log labels PASSO 1 and 2 belong to step 0, PASSO 3 and 4 to step 1, and PASSO 5 to
        // step 2.
        switch (identificadorServico){
            case 0://Enviar endereco de destino para o backend
                enviarEnderecoDestino();
            break;

            case 1://Recuperar trajeto e calcular distancia
                buscarTrajetoCalcularDistancia();
            break;

            case 2: //Enviar distancia para o backend
                enviarDistancia();
                break;

            default:
               // Assigns and tests in one expression: dutyCompleted becomes true only when the
               // registry holds no entry for this ride; otherwise the next execute call retries in
               // recovery mode.
               if(!(dutyCompleted=!verificarErro())) {
                   Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - FICARAM PENDENCIAS PARA O PROXIMO CICLO DE EXECUÇÃO");
               }else{
                   Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - TUDO OK");
               }
                // Resets the tried list so the next run can retry the same steps; clearing
                // isRunning reopens execute.
                listaTentativasErros=null;
               isRunning=false;
            break;
        }

    }

    /**
     * Step 0. The upload callback and each failure branch end with one increment and a callService
     * call; a branch that returned without both would leave isRunning true and block every later
     * run.
     */
    private void enviarEnderecoDestino(){
        // Reached only after enviar has accepted the request. A null or unsuccessful DefaultObj
        // registers step 0 as failed; a success in recovery mode deletes its entry.
        final EnderecoDestinoTaxistaService enderecoDestinoService=new EnderecoDestinoTaxistaService(context,new ICallback(){
            @Override
            public void callback(String msgErro,Serializable resposta){
                if(resposta!=null) {
                    if(!((DefaultObj)resposta).isSuccess()){
                        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 2 - ENVIANDO ENDEREÇO - ERRO");
                        registraErro();

                    }else{
                        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 2 - ENVIANDO ENDEREÇO - OK");
                        if (controleErro){
                            excluirRegistroErro();
                        }
                    }
                }else {
                    registraErro();
                }

                identificadorServico++;
                callService();
            }
        });

        // The lookup and then the upload are posted to a Handler on the main looper, so both run
        // on the main thread whatever thread execute was called from.
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
            LocationGooglePlayRetriever objLocation= LocationGooglePlayRetriever.getInstance(context);
            try {
                Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 1 - BUSCANDO ENDERECO LOC. REVERSA - INICIANDO - LAT:" + latitude + " - LNG:" + longitude);
                //Buscando o endereco
                new EnderecoObj().setFinishing(true);

                // Double.valueOf throws on null or unparsable coordinate text; that lands in the
                // catch below and counts as a step 0 failure.
                objLocation.getEndereco(context, Double.valueOf(latitude), Double.valueOf(longitude), new ICallbackAddress() {
                    @Override
                    public void callback(final EnderecoObj objEndereco) {
                        if (objEndereco == null || Util.ehVazio(objEndereco.getEndereco())) {
                            Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 1 - BUSCANDO ENDERECO LOC. REVERSA - ERRO");
                            registraErro();
                            identificadorServico++;
                            callService();
                        } else {
                            // The isFinishing flag changes only which message is logged; both
                            // branches go on to build and send the address, and the flag is then
                            // reset to false.
                            if(!objEndereco.isFinishing()){
                                Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 1 - BUSCANDO ENDERECO LOC. REVERSA - ERRO CONTORNADO");
                            }else {
                                Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 1 - BUSCANDO ENDERECO LOC. REVERSA - OK - " + objEndereco.getEndereco());
                            }
                            objEndereco.setFinishing(false);
                            final EnderecoDestinoObj obj=new EnderecoDestinoObj();
                            obj.setUser_id(confObj.getToken());
                            obj.setId(solicitacaoID);
                            // The address was checked non-empty above. Complemento and bairro go
                            // through Util.getSafeString before trim, UF is trimmed inside a try
                            // that falls back to "", and a null CEP becomes "".
                            obj.setEndereco_destino(objEndereco.getEndereco().trim());
                            obj.setComplemento_destino(Util.getSafeString(objEndereco.getComplemento()).trim());
                            obj.setBairro_destino(Util.getSafeString(objEndereco.getBairro()).trim());
                            obj.setCidade_destino(objEndereco.getCidade().trim());

                            try{obj.setUf_destino(objEndereco.getUf().trim()); }catch (Exception eee){ obj.setUf_destino("");}

                            if (objEndereco.getCep() == null) {
                                obj.setCep_destino("");
                            } else {
                                obj.setCep_destino(objEndereco.getCep().trim());
                            }

                            // The coordinates are sent as the same text that was geocoded, only
                            // trimmed.
                            obj.setLat_destino(latitude.trim());
                            obj.setLng_destino(longitude.trim());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 2 - ENVIANDO ENDEREÇO - INICIANDO");

                                    // A false return means the request was not started, so no
                                    // callback will come; this branch must register the failure
                                    // and advance by itself.
                                    boolean result = enderecoDestinoService.enviar(obj);

                                    //Tratando um erro inesperado
                                    if (!result) {
                                        registraErro();
                                        identificadorServico++;
                                        callService();
                                    }
                                }
                            });
                        }
                    }
                });
            }catch (Exception e){
                Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 1 - BUSCANDO ENDERECO LOC. REVERSA - ERRO INESPERADO");
                registraErro();
                identificadorServico++;
                callService();
            }
            }
        });
    }
    //endregion

    //region Buscando distancia
    private void enviarDistancia(){
        // On success in recovery mode, both the step entry and the saved distance are removed. On
        // failure the distance is saved under PREFIXO_DISTANCIA before the step is registered, so
        // the next run can resend it.
        final RegistroDistanciaService calcularDistanciaService=new RegistroDistanciaService(context,new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                if(resposta!=null) {
                    if(((RegistroDistanciaObj)resposta).isSuccess()) {
                        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 5 - ENVIANDO DISTANCIA CALCULADA AO BACKEND - OK");
                        if (controleErro){
                            excluirRegistroErro();
                            excluirRegistroDistancia();
                        }
                    }else {
                        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 5 - ENVIANDO DISTANCIA CALCULADA AO BACKEND - ERRO");
                        registrarDistanciaCalculada();
                        registraErro();
                    }

                }else {
                    Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 5 - ENVIANDO DISTANCIA CALCULADA AO BACKEND - ERRO");
                    registrarDistanciaCalculada();
                    registraErro();
                }

                identificadorServico++;
                callService();
            }
        });
        calcularDistanciaService.setShowProgress(false);

        distancia = buscarDistanciaCalculada();
        //Sem distancia calculada nao ha o que enviar
        if (distancia == null){
            // In recovery mode a registered step 2 with no distance cannot succeed, so its entry
            // and any saved distance are dropped and the counter goes back to 1 before callService
            // picks the next registered step. Outside recovery the step is only skipped; for
            // example, after step 1 failed, the run ends with the step 1 entry still pending.
            if(controleErro){
                excluirRegistroErro();
                excluirRegistroDistancia();
                identificadorServico--;
                callService();
            }else {
                identificadorServico++;
                callService();
            }
            return;
        }

        final RegistroDistanciaObj jdata=new RegistroDistanciaObj();
        jdata.setUser_id(confObj.getToken());
        // The km value goes out as text, e.g. 12.345 is sent as "12.345".
        jdata.setDistancia(String.valueOf(distancia));
        jdata.setTaxista_id(taxistaID);
        jdata.setId(solicitacaoID);

        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 5 - ENVIANDO DISTANCIA CALCULADA AO BACKEND - INICIANDO");
        boolean result = calcularDistanciaService.enviar(jdata);

        //Tratando um erro inesperado
        if(!result){
            Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 5 - ENVIANDO DISTANCIA CALCULADA AO BACKEND - ERRO");
            registrarDistanciaCalculada();
        registraErro();
        identificadorServico++;
        callService();
        }
    }

    /**
     * Thins a route given as [longitude, latitude] pairs. A point is kept if it is one of the
     * first two or lies at least QTD_METERS_MINIMUM from the last kept point, not from the
     * previous raw point. Example: A, then B at 5 from A, C at 10 past B, D at 40 past B: A and B
     * stay by position, C is dropped and D is kept. An empty route gives an empty array.
     */
    private GPSDataObj[] retirarDadosRepetidos(Double[][] trajeto){
        ArrayList<GPSDataObj> listaCoordenadasTmp=new ArrayList<GPSDataObj>();

        //Double[0] = longitude
        //Double[1] = latitude
        GPSDataObj objGPS;
        Double[] anterior=null;
        int cont=0;
        for(Double[] posicao : trajeto){
            cont++;
            Double latitude = posicao[1];
            Double longitude = posicao[0];

            //Os dois primeiros pontos sempre entram; os demais so se estiverem a distancia minima do ultimo ponto mantido
            if(anterior==null || Util.calcularDistanciaMetrosByLongLat(anterior[1],latitude,anterior[0],longitude)>=QTD_METERS_MINIMUM||cont<=2){
                objGPS=new GPSDataObj(latitude,longitude);
                listaCoordenadasTmp.add(objGPS);
                anterior=posicao;
            }
        }

        Util.dlog("---- " + getClass().getName() + " - SOLICITACAO ID = " + solicitacaoID + " TRAJETO COM " + listaCoordenadasTmp.size() + " PONTOS");
        return listaCoordenadasTmp.toArray(new GPSDataObj[listaCoordenadasTmp.size()]);
    }

    /**
     * Step 1. When TrajetoObj reports success, the thinned route goes straight to
     * calcularDistancia, whose callback does the increment; every other branch registers step 1
     * and advances here.
     */
    private void buscarTrajetoCalcularDistancia(){
        TrajetoService service=new TrajetoService(context,new ICallback(){
            @Override
            public void callback(String msgErro, Serializable resposta) {
                if(resposta!=null){
                    TrajetoObj obj=(TrajetoObj)resposta;
                    if(obj.isSuccess()){
                        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 3 - RECUPERANDO TRAJETO DO BACKEND - OK");
                        listaCoordenadas=retirarDadosRepetidos(obj.getResponse());
                        calcularDistancia();
                    }else {
                        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 3 - RECUPERANDO TRAJETO DO BACKEND - ERRO");
                        registraErro();
                        identificadorServico++;
                        callService();
                    }

                }else{
                    Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 3 - RECUPERANDO TRAJETO DO BACKEND - ERRO");
                    registraErro();
                    identificadorServico++;
                    callService();
                }
            }
    });
        service.setShowProgress(false);
        TrajetoObj obj=new TrajetoObj();
        obj.setUser_id(confObj.getToken());
        obj.setId(solicitacaoID);

        Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 3 - RECUPERANDO TRAJETO DO BACKEND - INICIANDO");
        if(!service.enviar(obj)){
            Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 3 - RECUPERANDO TRAJETO DO BACKEND - ERRO");
            registraErro();
            identificadorServico++;
            callService();
        }
    }

    /**
     * Measures the thinned route with BuscarDistanciaExecutor on a new background thread. The
     * Integer result is divided by 1000.0 and logged as Km, so 12345 becomes 12.345. A null result
     * registers step 1 as failed and leaves distancia unchanged.
     */
    private void calcularDistancia(){
        BuscarDistanciaExecutor executor=new BuscarDistanciaExecutor(listaCoordenadas,context,new ICallback(){
            @Override
            public void callback(String msgErro, Serializable resposta){
                if(resposta!=null){
                    //KMs
                    distancia=Double.valueOf((Integer)resposta);
                    distancia=distancia/1000.0;
                    Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 4 - CALCULANDO DISTANCIA NO GOOGLE - OK - " + String.valueOf(distancia) + " Km");
                    if(controleErro){
                        excluirRegistroErro();
                    }
                }else{
                    Util.dlog("------------- SOL. ID " + solicitacaoID + " - FINALIZANDO CORRIDA - PASSO 4 - CALCULANDO DISTANCIA NO GOOGLE - ERRO");
                    registraErro();
                }
                identificadorServico++;
                callService();
            }
        });

        Thread th=new Thread(executor);
        th.start();
    }
    //endregion

    //region Configuracao para registro de erro
    private boolean verificarErro(){
        return getProximoErroRegistrado(true) >= 0;
    }

    private Integer getProximoErroRegistrado(){
        return getProximoErroRegistrado(false);
    }

    /**
     * Reads the ride's step set. A missing key or any exception, including a failed cast to
     * TreeSet, counts as no registered error and yields -1. With justVerify it returns 1 as soon
     * as the set has any element; otherwise it returns the first element not yet in
     * listaTentativasErros and marks it as tried. An empty set yields -1 in both modes.
     */
    private Integer getProximoErroRegistrado(boolean justVerify){
        SharedPreferences configs=context.getSharedPreferences("SHARED_PREFS_FINALIZACAO",Context.MODE_PRIVATE);
        Set<String> listaIdentificadores=null;
        try {
            listaIdentificadores = (TreeSet<String>) SharedPreferencesSet.getStringSet(configs, prepararChaveSolicitacaoID(), null);
            if(listaIdentificadores==null){
                Util.dlog("---- " + getClass().getName() + " - NENHUM REGISTRO ERRO IDENTIFICADOR PARA RECUPERAR");
                return -1;
            }
        }catch (Exception ee){
            Util.dlog("---- PROTEÇÃO ACIONADA - NENHUM REGISTRO ERRO IDENTIFICADOR PARA RECUPERAR");
            return -1;
        }

        if(listaTentativasErros==null){
            listaTentativasErros=new ArrayList<String>();
        }

        // TreeSet iterates in string order, which for single-digit step numbers matches numeric
        // order.
        for(String identificador : listaIdentificadores){
            //Apenas verificando se existe algum erro registrado
            if(justVerify){
                Util.dlog("---- " + getClass().getName() + " - VERIFICADO QUE TEM ERRO PARA RECUPERAR");
                return 1;
            }else if(!listaTentativasErros.contains(identificador)){
                    Util.dlog("---- " + getClass().getName() + " - REGISTRO ERRO IDENTIFICADOR RECUPERADO: " + identificador);
                    listaTentativasErros.add(identificador);
                    return Integer.valueOf(identificador);
            }
        }
        Util.dlog("---- " + getClass().getName() + " - NENHUM REGISTRO ERRO IDENTIFICADOR PARA RECUPERAR");
        return -1;
    }

    /**
     * Integer.parseInt makes "7" and "007" share one key and throws NumberFormatException on
     * non-numeric ids; the parsed value goes to Util.padLeft with width 15 and '0'.
     */
    private String prepararChaveSolicitacaoID(String prefixo){
        return prefixo+ Util.padLeft(Integer.parseInt(solicitacaoID),15,'0');
    }

    private String prepararChaveSolicitacaoID(){
        return prepararChaveSolicitacaoID(PREFIXO);
    }

    /**
     * Removes the current identificadorServico from the ride's set. When nothing remains, the key
     * itself is removed, which later makes verificarErro false and lets dutyCompleted become true.
     * Must run before the step counter is incremented.
     */
    private void excluirRegistroErro(){
        String chaveSolicitacaoID=prepararChaveSolicitacaoID();
        SharedPreferences configs= context.getSharedPreferences("SHARED_PREFS_FINALIZACAO",Context.MODE_PRIVATE);
        Set<String> listaIdentificadores=null;
        try {
            listaIdentificadores = (TreeSet<String>) SharedPreferencesSet.getStringSet(configs, chaveSolicitacaoID, null);
            if(listaIdentificadores==null){
                Util.dlog("---- " + getClass().getName() + " - NENHUM REGISTRO ERRO IDENTIFICADOR PARA EXCLUIR");
                return;
            }
        }catch (Exception ee){
            Util.dlog("---- PROTEÇÃO ACIONADA - NENHUM REGISTRO ERRO IDENTIFICADOR PARA EXCLUIR");
            return;
        }

        // Compared as text, matching how registraErro stores it.
        String identificadorAtual=String.valueOf(identificadorServico);

        Set<String> novaListaIdentificadores;
        SharedPreferences.Editor editor=configs.edit();
        novaListaIdentificadores=new TreeSet<String>();
        for(String identificador : listaIdentificadores){
            if(!identificadorAtual.equals(identificador)){
                novaListaIdentificadores.add(identificador);
            }
        }

        //Verificando se ficou alguma troufinha dentro da estrutura
        if(novaListaIdentificadores.size()>0){
            SharedPreferencesSet.putStringSet(editor, chaveSolicitacaoID, novaListaIdentificadores);
            Util.dlog("---- " + getClass().getName() + " - REGISTRO ERRO IDENTIFICADOR EXCLUIDO: " + identificadorServico + " --- SOBRARAM: " + novaListaIdentificadores.size()  );
        }else{
            Util.dlog("---- " + getClass().getName() + " - REGISTRO ERRO IDENTIFICADOR EXCLUIDO COMPLETAMENTE: " + chaveSolicitacaoID);
            editor.remove(chaveSolicitacaoID);
        }

        editor.commit();
    }

    /**
     * Adds the current step to the ride's set and writes it back with commit. A missing or
     * unreadable set is replaced by a new one holding only this step, and a step already present
     * leaves the set unchanged.
     */
    private void registraErro(){
        String chaveSolicitacaoID=prepararChaveSolicitacaoID();
        SharedPreferences configs= context.getSharedPreferences("SHARED_PREFS_FINALIZACAO",Context.MODE_PRIVATE);
        Set<String> listaIdentificadores;

        try{listaIdentificadores = (TreeSet<String>) SharedPreferencesSet.getStringSet(configs, chaveSolicitacaoID, null); if(listaIdentificadores==null) listaIdentificadores=new TreeSet<String>(); }catch (Exception ee){ listaIdentificadores=new TreeSet<String>(); }
        
        listaIdentificadores.add(String.valueOf(identificadorServico));
        Util.dlog("---- " + getClass().getName() + " - REGISTRO ERRO IDENTIFICADOR ADICIONADO: " + identificadorServico);

        SharedPreferences.Editor editor=configs.edit();
        SharedPreferencesSet.putStringSet(editor,chaveSolicitacaoID,listaIdentificadores);
        editor.commit();
    }

    /**
     * Saves the in-memory distance as text under the PREFIXO_DISTANCIA key; nothing is written
     * while distancia is null.
     */
    private void registrarDistanciaCalculada(){
        if(distancia==null){
            return;
        }
        String chaveSolicitacaoID=prepararChaveSolicitacaoID(PREFIXO_DISTANCIA);
        SharedPreferences configs= context.getSharedPreferences("SHARED_PREFS_FINALIZACAO",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=configs.edit();
        Util.dlog("---- " + getClass().getName() + " - REGISTRO DISTANCIA ERRO ADICIONADO: " + distancia);
        editor.putString(chaveSolicitacaoID,String.valueOf(distancia));
        editor.commit();
    }

    private void excluirRegistroDistancia(){
        String chaveSolicitacaoID=prepararChaveSolicitacaoID(PREFIXO_DISTANCIA);
        SharedPreferences configs= context.getSharedPreferences("SHARED_PREFS_FINALIZACAO",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=configs.edit();
        Util.dlog("---- " + getClass().getName() + " - REGISTRO DISTANCIA ERRO EXCLUIDO: " + chaveSolicitacaoID);
        editor.remove(chaveSolicitacaoID);
        editor.commit();
    }

    /**
     * Returns the saved value when one exists and parses as a Double; otherwise falls back to the
     * in-memory distancia, which may be null.
     */
    private Double buscarDistanciaCalculada(){
        String chaveSolicitacaoID=prepararChaveSolicitacaoID(PREFIXO_DISTANCIA);
        SharedPreferences configs= context.getSharedPreferences("SHARED_PREFS_FINALIZACAO",Context.MODE_PRIVATE);
        String distanciaStr=configs.getString(chaveSolicitacaoID,null);
        if(Util.ehVazio(distanciaStr)){
            Util.dlog("---- " + getClass().getName() + " - DISTANCIA NORMAL: " + distancia);
            return distancia;
        }
        try {
            Util.dlog("---- " + getClass().getName() + " - DISTANCIA GRAVADA POR ERRO: " + distanciaStr);
            return Double.valueOf(distanciaStr);
        }catch (Exception eee){
            return distancia;
        }
    }

    /**
     * Reports the fixed 60000 of TIME_WAITING_UNTIL_NEXT_TRY as this executor's polling interval.
     */
    @Override
    public int getTimeWaitingNextPolling() {
        return TIME_WAITING_UNTIL_NEXT_TRY;
    }
    //endregion
}
