/*
 * Stores two kinds of timestamped text log rows in the app database and reads them back as one
 * formatted string: rows tied to a request id (LogCorrida) and general rows (LogCadastro). Every
 * insert and search runs as a task on the single-thread executor owned by the lazily created
 * singleton, so tasks run one at a time in the order they were submitted. A search therefore sees
 * every insert queued before it. Search results reach the caller through an ISimpleCallback on the
 * executor thread.
 */
package br.com.caltetor.taxi.drivermachine.util;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.DAO.LogCadastroDAO;
import br.com.caltetor.taxi.drivermachine.DAO.LogCorridaDAO;
import br.com.caltetor.taxi.drivermachine.obj.entities.LogCadastro;
import br.com.caltetor.taxi.drivermachine.obj.entities.LogCorrida;
import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogRegister {

    /**
     * Formats only the time of day of each row. It is used only inside executor tasks, so all
     * formatting happens on the one executor thread.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss");
    private static LogRegister instance;
    private LogCorridaDAO logCorridaDAO;
    private LogCadastroDAO logCadastroDAO;
    private ExecutorService executorService;

    private LogRegister() {
    }

    public static synchronized LogRegister getInstance() {
        if (instance == null) {
            instance = new LogRegister();
            // Created together with the instance, so every caller shares the same queue and
            // ordering.
            instance.executorService = Executors.newSingleThreadExecutor();
        }
        return instance;
    }

    public void insertLogCorrida(final String solId, final String dado) {
        // The DAO is fetched on the calling thread before the task is queued, so
        // CustomApplication.appDatabase must exist before the first call.
        if (instance.logCorridaDAO == null) {
            instance.logCorridaDAO = CustomApplication.appDatabase.logCorridaDAO();
        }
        executorService.execute(() -> {
            LogCorrida logCorrida = new LogCorrida();
            logCorrida.setSolicitacaoId(solId);
            // The timestamp is taken when the task runs, not when insertLogCorrida was called.
            Calendar agora = Calendar.getInstance();
            logCorrida.setDataHora(agora.getTime());
            logCorrida.setLog(dado);
            logCorridaDAO.insert(logCorrida);
        });
    }

    public void searchByLogCorrida(final String solId, final ISimpleCallback<String> callback) {
        if (instance.logCorridaDAO == null) {
            instance.logCorridaDAO = CustomApplication.appDatabase.logCorridaDAO();
        }
        executorService.execute(() -> {
            List<LogCorrida> lstConsulta = logCorridaDAO.getLogs(solId);

            StringBuilder strResultado = new StringBuilder();
            // Each row becomes "$HH:mm:ss: text" and rows are joined with no separator, so an
            // empty result list yields an empty string.
            for (LogCorrida logCorrida : lstConsulta) {
                strResultado.append("$");
                strResultado.append(dateFormatter.format(logCorrida.getDataHora()));
                strResultado.append(": ");
                strResultado.append(logCorrida.getLog());
            }
            callback.callback(strResultado.toString());
        });
    }

    public void insertLogCadastro(final String dado) {
        if (instance.logCadastroDAO == null) {
            instance.logCadastroDAO = CustomApplication.appDatabase.logCadastroDAO();
        }
        executorService.execute(() -> {
            LogCadastro logCadastro = new LogCadastro();
            Calendar agora = Calendar.getInstance();
            logCadastro.setDataHora(agora.getTime());
            logCadastro.setLog(dado);
            logCadastroDAO.insert(logCadastro);
        });
    }

    public void searchByLogCadastro(final ISimpleCallback<String> callback) {
        if (instance.logCadastroDAO == null) {
            instance.logCadastroDAO = CustomApplication.appDatabase.logCadastroDAO();
        }
        executorService.execute(() -> {
            List<LogCadastro> lstConsulta = logCadastroDAO.getAllLogs();
            StringBuilder strResultado = new StringBuilder();
            for (LogCadastro logCadastro : lstConsulta) {
                strResultado.append("$");
                strResultado.append(dateFormatter.format(logCadastro.getDataHora()));
                strResultado.append(": ");
                strResultado.append(logCadastro.getLog());
                // Here each row ends with a newline, e.g. "$08:05:03: text\n".
                strResultado.append("\n");
            }
            callback.callback(strResultado.toString());
        });
    }
}
