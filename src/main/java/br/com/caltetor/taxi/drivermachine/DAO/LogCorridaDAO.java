/*
 * Declares Room operations on the log_corrida table: single-entity insert, delete and update of
 * LogCorrida, plus reads of all rows or of the rows for one solicitacao_id.
 */
package br.com.caltetor.taxi.drivermachine.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import br.com.caltetor.taxi.drivermachine.obj.entities.LogCorrida;

import java.util.List;

@Dao
public interface LogCorridaDAO {
    @Insert
    public void insert(LogCorrida logCorrida);

    @Delete
    public void delete(LogCorrida logCorrida);

    @Update
    public void update(LogCorrida logCorrida);

    /**
     * The filter is exact equality on solicitacao_id; a null argument matches no rows, because SQL
     * NULL never compares equal.
     */
    @Query("SELECT * FROM log_corrida WHERE solicitacao_id = :solicitacaoId")
    public List<LogCorrida> getLogs(String solicitacaoId);

    @Query("SELECT * FROM log_corrida")
    public List<LogCorrida> getAllLogs();
}
