/*
 * Downloads an SVG from a URL on a background thread and parses it with AndroidSVG. On the UI
 * thread it then renders the SVG, optionally resized and recoloured, into the given ImageView as a
 * PictureDrawable. Only the first DownloadSVGImageTaskParams passed to execute is used. It is kept
 * in a field so onPostExecute can read its size and colour.
 */
package br.com.caltetor.taxi.drivermachine.taxista.tasks.DownloadImageTask;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.URL;

public class DownloadSVGImageTask extends AsyncTask<DownloadSVGImageTaskParams, Void, SVG> {

    Context ctx;
    ImageView bmImage;
    DownloadSVGImageTaskParams[] params;

    public DownloadSVGImageTask(Context context, ImageView imageView){
        this.ctx = context;
        this.bmImage = imageView;
    }

    @Override
    protected SVG doInBackground(DownloadSVGImageTaskParams... params) {
        // Saved here because onPostExecute receives only the SVG.
        this.params = params;
        String urldisplay = params[0].url;
        SVG svg = null;
        // Any failure while opening or parsing is logged and leaves svg null, so the ImageView is
        // left unchanged.
        try {
            InputStream in = new URL(urldisplay).openStream();
            svg = SVG.getFromInputStream(in);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return svg;

    }

    protected void onPostExecute(SVG svg) {
        if(svg != null) {
            // The document size is overridden only when both width and height are given.
            if(params[0].width != null && params[0].height != null) {
                svg.setDocumentWidth(params[0].width);
                svg.setDocumentHeight(params[0].height);
            }
            // With a colour of 0xFF3366CC, the mask drops the top byte and the CSS rule becomes
            // fill: #3366CC.
            RenderOptions options = RenderOptions.create();
            //Caso tenha sido solicitado uma cor, ele pinta o svg
            if(params[0].color != null) {
                //Pega só os 3 bytes menos significativos do "params[0].color" -> & 0xFFFFFF
                options = options.css(String.format("svg { fill: #%06X; }", 0xFFFFFF & params[0].color));
            }
            // The picture size is the document size cast to int, so a width of 48.7 becomes 48.
            Picture p = svg.renderToPicture((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(), options);

            PictureDrawable pd = new PictureDrawable(p);
            bmImage.setImageDrawable(pd);
        }
    }

}
