/*
 * Keeps one process-wide Room database file named "db_logs" that exposes the two log DAOs. Callers
 * reach it only through getDatabase, which builds it on the first call and returns that same
 * instance on every later call.
 */
package br.com.caltetor.taxi.drivermachine.DatabaseManager;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import br.com.caltetor.taxi.drivermachine.DAO.LogCadastroDAO;
import br.com.caltetor.taxi.drivermachine.DAO.LogCorridaDAO;

public abstract class AppLogsDatabase extends RoomDatabase {
    private static final String ROOM_DB_NAME = "db_logs";

    /**
     * Volatile so that the unlocked first null check in getDatabase sees a fully built instance
     * published by another thread.
     */
    private static volatile AppLogsDatabase instance;

    public abstract LogCadastroDAO logCadastroDAO();
    public abstract LogCorridaDAO logCorridaDAO();

    public static AppLogsDatabase getDatabase(final Context context) {
        if(instance == null) {
            synchronized(AppLogsDatabase.class) {
                if(instance == null) {
                    // Built from the application context so the singleton never holds on to an
                    // Activity passed in by a caller.
                    instance = Room.databaseBuilder(
                        context.getApplicationContext(),
                        AppLogsDatabase.class,
                        ROOM_DB_NAME
                    ).build();
                }
            }
        }
        return instance;
    }

}
