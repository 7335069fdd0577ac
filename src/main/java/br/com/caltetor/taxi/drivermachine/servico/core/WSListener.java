/*
 * Receives OkHttp websocket events and passes them into the app. Text messages go to the WSManager
 * singleton. An opened connection reports connected, resets CoreCommWS's failure counter and
 * schedules position sending with no delay. A failure reports disconnected and runs the failure
 * callback, while a normal close only reports disconnected.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WSListener extends WebSocketListener {
	public interface OnUpdateStatusListener{
		public void onUpdateConnectionStatus(boolean isConnected);
	}

	/**
	 * Must not be null, because onFailure calls it without a check, unlike the status listener.
	 */
	private final IBasicCallback onFailureCallback;

	private final OnUpdateStatusListener onUpdateStatusCallback;

	protected final Context ctx;


	public WSListener(Context context, IBasicCallback onFailureListener, OnUpdateStatusListener onUpdateStatusCallback) {
		this.ctx = context;
		this.onFailureCallback = onFailureListener;
        this.onUpdateStatusCallback = onUpdateStatusCallback;
    }

	@Override
	public void onMessage(WebSocket webSocket, String text) {
		super.onMessage(webSocket, text);
		WSManager.getInstance(ctx).receiveMessage(text);
		CrashUtil.log("Message received from ws server: " + text);
	}

	@Override
	public void onOpen(WebSocket webSocket, Response response) {
		super.onOpen(webSocket, response);
        updateConnectionStatus(true);
        CoreCommWS.restartFailureEventsCount();
        CrashUtil.log("WSListener :: Connected. Message from server: " + response.message());

		CrashUtil.log("WSListener :: Starting Position delayed Runnable");
		WSManager.getInstance(ctx).schedulePositionSending(0);
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		super.onFailure(webSocket, t, response);
        updateConnectionStatus(false);

		CrashUtil.log(getClass().getSimpleName() + ": " + t.getMessage());
		// Runs only on failure; onClosed does not call it, so a normal close triggers no failure
		// handling.
		onFailureCallback.callback();
	}

	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		super.onClosed(webSocket, code, reason);
        updateConnectionStatus(false);

		CrashUtil.log("WSListener :: Connection closed. Code: " + code + " Reason: " + reason);
	}

    /**
     * The status listener is optional; when it is null the notification is skipped.
     */
    private void updateConnectionStatus(boolean isConnected) {
        if (onUpdateStatusCallback != null) {
            onUpdateStatusCallback.onUpdateConnectionStatus(isConnected);
        }
    }

}
