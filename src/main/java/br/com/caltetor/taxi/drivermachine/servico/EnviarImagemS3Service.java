/*
 * Uploads one photo file with an HTTP PUT to a URL the caller supplies, without the shared service
 * base. enviar starts an asynchronous OkHttp call and reports true or false to the callback.
 * isRunning keeps an instance from starting a second upload while the first is still in flight.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EnviarImagemS3Service {

   private String url;
   private File photoFile;
   private ISimpleCallback<Boolean> finishedCallback;
   /**
    * Set by enviar and cleared in both OkHttp callbacks, which run on OkHttp's own threads rather
    * than the caller's.
    */
   private boolean isRunning;

   public EnviarImagemS3Service(String url, File photoFile, ISimpleCallback<Boolean> callback) {
      this.url = url;
      this.photoFile = photoFile;
      this.finishedCallback = callback;
   }

   public void enviar() {
      if (isRunning)
         return;

      isRunning = true;
      OkHttpClient client = new OkHttpClient().newBuilder().build();

      MediaType mediaType = MediaType.parse("image/jpeg");
      // The file is sent as the raw body with an image/jpeg type, with no multipart wrapping.
      RequestBody requestBody = RequestBody.create(mediaType, photoFile);

      Request request = new Request.Builder()
              .url(url)
              .method("PUT", requestBody)
              .addHeader("Content-Type", "image/jpeg")
              .build();
      client.newCall(request).enqueue(new Callback() {
         @Override
         public void onFailure(Call call, IOException e) {
            // The callback runs before isRunning is cleared, so an enviar call made from inside it
            // is ignored; onResponse clears the flag first.
            finishedCallback.callback(false);
            isRunning = false;
            CrashUtil.logException(new Exception("EnviarImagemS3Service:: Exceção lançada - " + e.getMessage()));
         }

         @Override
         public void onResponse(Call call, Response response) {
            isRunning = false;
            // Every HTTP response ends up here; isSuccessful gives true for 2xx codes and false
            // for the rest.
            finishedCallback.callback(response.isSuccessful());
         }
      });
   }
}
