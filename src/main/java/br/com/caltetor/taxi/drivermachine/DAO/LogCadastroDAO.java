/*
 * Declares the Room operations on the log_cadastro table: insert, delete and update of one
 * LogCadastro each, plus a read of every row with no filter or ordering.
 */
package br.com.caltetor.taxi.drivermachine.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import br.com.caltetor.taxi.drivermachine.obj.entities.LogCadastro;

import java.util.List;

@Dao
public interface LogCadastroDAO {
    @Insert
    public void insert(LogCadastro logCadastro);

    @Delete
    public void delete(LogCadastro logCadastro);

    @Update
    public void update(LogCadastro logCadastro);

    @Query("SELECT * FROM log_cadastro")
    public List<LogCadastro> getAllLogs();
}
