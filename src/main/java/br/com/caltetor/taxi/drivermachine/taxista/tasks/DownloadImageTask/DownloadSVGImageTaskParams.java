/*
 * Holds the URL and the optional width, height and fill colour for one DownloadSVGImageTask; a
 * null value leaves that aspect as the SVG defines it.
 */
package br.com.caltetor.taxi.drivermachine.taxista.tasks.DownloadImageTask;

public class DownloadSVGImageTaskParams {

    String url;
    Integer width;
    Integer height;
    Integer color;

    public DownloadSVGImageTaskParams(String url, Integer width, Integer height, Integer color) {
        this.url = url;
        this.height = height;
        this.width = width;
        this.color = color;
    }


    public DownloadSVGImageTaskParams(String url, Integer width, Integer height) {
        this(url,width, height,null);
    }

    /**
     * The URL-only constructor is package-private, so it can be used only inside this package.
     */
    DownloadSVGImageTaskParams(String url){
        this(url,null, null,null);
    }
}
