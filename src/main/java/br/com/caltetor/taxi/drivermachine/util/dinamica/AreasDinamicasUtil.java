package br.com.caltetor.taxi.drivermachine.util.dinamica;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

public class AreasDinamicasUtil {
    private static final int LIMITE_DIAS_AREA_INATIVA = 20;
    private static final String FORMATO_DATA = "dd/MM/yy hh:mm:ss";
    private static final String AREA_VERTICE = "Area_vertice_";
    private static final String AREA_DATA = "Area_data_";


    public static String montarStringAreaVertices(String areaId) {
        return AREA_VERTICE + areaId;
    }
    public static String montarStringAreaData(String areaId) {
        return AREA_DATA + areaId;
    }

    /**
     * All static synchronized methods here lock the same class object, so saves, loads and
     * deletions on both stores never interleave. An empty areaId does nothing.
     */
    public static synchronized void salvarVerticesAreaDinamica(Context context, String areaId, double[][] vertices) {
        if(Util.ehVazio(areaId)) return;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        // Converte o array de vértices para uma string JSON
        String verticesJson = gson.toJson(vertices);

        // Salva a string JSON em SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Vertices and activity date go under two keys, prefix plus areaId, in the same edit, so
        // they are written together.
        editor.putString(montarStringAreaVertices(areaId), verticesJson);
        editor.putString(montarStringAreaData(areaId), Util.getCurrentDate());
        // commit writes synchronously on the calling thread before returning; the automatic store
        // uses apply, which writes in the background.
        editor.commit();
    }

    /**
     * Returns null for an empty areaId, a missing key, or JSON that Gson cannot parse, which is
     * logged through CrashUtil. The length of each row is not checked.
     */
    public static synchronized double[][] carregarVerticesAreaDinamica(Context context, String areaId) {
        if(Util.ehVazio(areaId)) return null;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        // Carrega a string JSON do SharedPreferences
        String valor = sharedPreferences.getString(montarStringAreaVertices(areaId), "");
        try{
            if(!Util.ehVazio(valor)){

                // Converte a string JSON de volta para um array bidimensional
                return gson.fromJson(valor, double[][].class);
            }

        }
        catch (JsonSyntaxException ex){
            Exception e = new Exception("Erro ao converter a string de vértices em double[][]: " + ex);
            CrashUtil.logException(e);
        }

        return null;
    }

    /**
     * Same key scheme as the manual store but a separate preferences file, so the same areaId can
     * exist in both without clashing.
     */
    public static synchronized void salvarVerticesAreaDinamicaAutomatica(Context context, String areaId, double[][] vertices) {
        if(Util.ehVazio(areaId)) return;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA_AUTOMATICA", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        // Converte o array de vértices para uma string JSON
        String verticesJson = gson.toJson(vertices);

        // Salva a string JSON em SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(montarStringAreaVertices(areaId), verticesJson);
        editor.putString(montarStringAreaData(areaId), Util.getCurrentDate());
        editor.apply();
    }

    public static synchronized double[][] carregarVerticesAreaDinamicaAutomatica(Context context, String areaId) {
        if(Util.ehVazio(areaId)) return null;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA_AUTOMATICA", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        // Carrega a string JSON do SharedPreferences
        String valor = sharedPreferences.getString(montarStringAreaVertices(areaId), "");
        try{
            if(!Util.ehVazio(valor)){

                // Converte a string JSON de volta para um array bidimensional
                return gson.fromJson(valor, double[][].class);
            }
        }
        catch (JsonSyntaxException ex){
            Exception e = new Exception("Erro ao converter a string de vértices em double[][]: " + ex);
            CrashUtil.logException(e);
        }

        return null;
    }

    public static synchronized void salvarDataAreaAtiva(Context context, String areaId){
        if(Util.ehVazio(areaId)) return;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        // Salva a data atual em SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(montarStringAreaData(areaId), Util.getCurrentDate());
        editor.commit();
    }

    public static synchronized void salvarDataAreaAutomaticaAtiva(Context context, String areaId){
        if(Util.ehVazio(areaId)) return;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA_AUTOMATICA", Context.MODE_PRIVATE);

        // Salva a data atual em SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(montarStringAreaData(areaId), Util.getCurrentDate());
        editor.apply();
    }

    public static synchronized Date carregarDataAreaAtiva(Context context, String areaId){
        if(Util.ehVazio(areaId)) return null;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        // Carrega a data salva do SharedPreferences
        String valor = sharedPreferences.getString(montarStringAreaData(areaId), "");
        try{
            if(!Util.ehVazio(valor)){

                // Converte a string de volta para uma data
                return Util.getDateFromString(valor, FORMATO_DATA);
            }
        }
        catch (JsonSyntaxException ex){
        }

        return null;
    }

    /**
     * Only the manual-area file is pruned; areas stored by salvarVerticesAreaDinamicaAutomatica
     * are never deleted here.
     */
    public static synchronized void apagarAreasInativas(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Date dataAtiva;
        String chave;
        Calendar cal = Calendar.getInstance();
        Map<String, ?> valores = sharedPreferences.getAll();
        // Removals go to the editor, not to the map being iterated, and are written by the single
        // commit after the loop.
        for(Map.Entry<String, ?> entry : valores.entrySet()){
            //procura todas as datas de atividade que já estejam no armazenamento
            if(AREA_DATA.equals(entry.getKey().substring(0, AREA_DATA.length()))) {
                dataAtiva = Util.getDateFromString(entry.getValue().toString(), FORMATO_DATA);
                // volta o calendário o limite de dias para comparar e depois o restaura para o horário atual;
                // áreas sem atividade há mais tempo que o limite são excluídas
                cal.add(Calendar.DAY_OF_YEAR, -LIMITE_DIAS_AREA_INATIVA);
                // With the limit of 20, an area last active 21 days ago is removed and one active
                // 19 days ago is kept. A date exactly at the cutoff is kept because after is
                // strict.
                if(cal.getTime().after( dataAtiva )){
                    // Stripping the date prefix recovers areaId, so the vertex key of the same
                    // area is removed along with its date.
                    chave = entry.getKey().substring(AREA_DATA.length());
                    editor.remove(entry.getKey());
                    editor.remove(montarStringAreaVertices(chave));
                }
                cal.add(Calendar.DAY_OF_YEAR, LIMITE_DIAS_AREA_INATIVA);
            }
        }
        editor.commit();
    }

    /**
     * Removes every key in the manual-area file, vertices and dates alike; the automatic-area file
     * is left as it is.
     */
    public static synchronized void apagarTodasAreas(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);
        // Remove todas as chaves do SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        final Map<String, ?> valores = sharedPreferences.getAll();
        for(Map.Entry<String, ?> entry : valores.entrySet()){
            editor.remove(entry.getKey());
        }
        editor.commit();
    }

    public static int getCorPadrao(Context context, double fatorDinamica){
        int cor = context.getResources().getColor(R.color.dinamica_fator_incorreto);

        // Factors of 3.0 or more share the level 5 color, and factors below 1.1 get the
        // incorrect-factor color. In between, the blend weight is (factor - 1.1) / 1.9, so 2.05
        // gives 0.5, halfway between level 1 and level 5.
        if(fatorDinamica >= 3.0){
            cor = context.getResources().getColor(R.color.dinamica_fator_nivel_5);
        }
        else if(fatorDinamica >= 1.1){
            // interpola entre o nível 1 e o nível 5 conforme o fator vai de 1.1 a 3.0
            cor = ColorUtils.blendARGB(
                    context.getResources().getColor(R.color.dinamica_fator_nivel_1),
                    context.getResources().getColor(R.color.dinamica_fator_nivel_5),
                    (float) ((fatorDinamica - 1.1) / 1.9) );
        }

        return cor;
    }

    public static MarkerOptions getConfiguracoesMarcadorDinamica(Context context, LatLng posicao, double fatorMarcado, int cor){
        final BitmapDrawable bitmapDrawable = (BitmapDrawable) AreasDinamicasUtil.gerarMarcadorDinamica( context, fatorMarcado, cor );
        final Bitmap bmp = bitmapDrawable.getBitmap();
        //para os marcadores usarem a ponta inferior central mudamos o anchor
        return  new MarkerOptions()
                .position( posicao )
                .anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromBitmap( bmp ));
    }

    public static MarkerOptions getConfiguracoesMarcadorDinamica(Context context, LatLng posicao, double fatorMarcado){
        final BitmapDrawable bitmapDrawable = (BitmapDrawable) AreasDinamicasUtil.gerarMarcadorDinamica( context, fatorMarcado );
        final Bitmap bmp = bitmapDrawable.getBitmap();
        //para os marcadores usarem a ponta inferior central mudamos o anchor
        return  new MarkerOptions()
                .position( posicao )
                .anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromBitmap( bmp ));
    }

    private static Drawable gerarMarcadorDinamica(Context context, double fatorDinamica){
        return gerarMarcadorDinamica(context, fatorDinamica, 0);
    }

    private static Drawable gerarMarcadorDinamica(Context context, double fatorDinamica, int corSolicitada){

        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout frameLayout = (FrameLayout)inflater.inflate(R.layout.item_marcador_area_dinamica, null);
        Drawable drawable = null;

        int cor = getCorPadrao(context, fatorDinamica);
        // A requested color of 0 means the default is used, so fully transparent black cannot be
        // requested.
        if(corSolicitada != 0){
            cor = corSolicitada;
        }

        TextView idMarker = frameLayout.findViewById(R.id.textFator);
        // Locale.ENGLISH keeps the decimal point whatever the device locale; a factor of 2.34
        // shows as "2.3x".
        idMarker.setText(String.format(Locale.ENGLISH, "%.1fx", fatorDinamica));

        LinearLayout root = frameLayout.findViewById(R.id.llTag);
        root.setBackgroundTintList( ColorStateList.valueOf(cor) );


        frameLayout.setDrawingCacheEnabled(true);
        // An UNSPECIFIED spec lets the inflated view take its own wrapped size. The layout call
        // must follow before the drawing cache has anything to draw.
        frameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
        frameLayout.buildDrawingCache(true);

        if (frameLayout.getDrawingCache() != null){
            // The cache is copied before caching is disabled, since disabling it releases the
            // cached bitmap.
            Bitmap bmp = Bitmap.createBitmap(frameLayout.getDrawingCache());
            if (bmp != null){
                frameLayout.setDrawingCacheEnabled(false);
                drawable = new BitmapDrawable(bmp);
            }
        }else{
            Log.d("CustomMapMarkers", "Item * generateMarker *** getDrawingCache is null");
        }

        // Null when the drawing cache could not be built.
        return drawable;
    }

    public static MarkerOptions getConfiguracoesMarcadorTaxista(Context context, LatLng posicao){
        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_marcador_motorista);
        // The vector is rasterized at its intrinsic size into an ARGB_8888 bitmap, because the
        // marker icon is built from a bitmap.
        Bitmap bmp = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        // Unlike the factor tags, the driver icon is anchored at its center.
        return  new MarkerOptions()
                .position( posicao )
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap( bmp ));
    }

    public static PolygonOptions getConfiguracoesPoligono(Context context, List<LatLng> vertices, double fatorDinamica){
        int cor = getCorPadrao(context, fatorDinamica);
        // Both colors keep the RGB of getCorPadrao and replace its alpha: 0xcf (207 of 255) for
        // the outline and 0x70 (112 of 255) for the translucent fill.
        return new PolygonOptions()
                .addAll( vertices )
                .strokeColor( (cor & 0x00ffffff) | 0xcf000000 )
                .fillColor( (cor & 0x00ffffff) | 0x70000000 )
                .strokeWidth( 4 );
    }

    public static List<LatLng> converterArrayVertices(double[][] listaVertice){
        LatLng verticePoligono;
        int length = listaVertice.length;
        List<LatLng> vertices = new ArrayList<LatLng>();
        for(int i = 0; i < length; i++){
            // Each row is [latitude, longitude] and needs at least two entries; a null array
            // throws.
            verticePoligono = new LatLng( listaVertice[i][0], listaVertice[i][1] );
            vertices.add( verticePoligono );
        }

        return vertices;
    }

    //Calcula o centro visual do polígono (polo de inacessibilidade):
    //o ponto interno mais distante das bordas, encontrado subdividindo a caixa envolvente em células
    //até que a melhora possível seja menor que a precisão informada.
    //O centroide e o centro da caixa envolvente são usados como palpites iniciais.
    public static LatLng getCentroVisualPoligono( List<LatLng> vertices , final double precisao) {
        // initialize bounding box
        // Inicialmente, a função começa definindo a caixa envolvente, a menor caixa que contém todos os vértices do polígono.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        //Em seguida, fazemos um laço sobre o polígono para definir os limites da caixa.
        for (LatLng p : vertices) {
            double px = p.longitude,
                  py = p.latitude;
            if (px < minX) minX = px;
            if (py < minY) minY = py;
            if (px > maxX) maxX = px;
            if (py > maxY) maxY = py;
        }

        // compute size of largest cell within bounding box
        //Após definir a caixa, a função determina o tamanho das células iniciais que cobrem a caixa.
        double sizeX = maxX - minX,
            sizeY = maxY - minY;

        //O tamanho da célula é a menor das dimensões da caixa.
        //Se for zero, o polígono é degenerado e retorna-se o canto mínimo da caixa.
        double cellSize = Math.min(sizeX, sizeY);
        // A box with zero width or height, such as a single vertex or points on one line of
        // latitude or longitude, has no cells to split.
        if(cellSize == 0.0){
            return new LatLng( minY, minX );
        }
        // initial half cell's size
        // define o semi tamanho da célula
        double h = cellSize / 2;

        // take centroid as the first best guess
        //O centroide do polígono é tomado como o primeiro melhor palpite.
        Celula centroide = getCelulaCentroide(vertices);
        /*A partir da API 24 usa-se uma PriorityQueue ordenada pelo ComparadorDeCelulas;
        em versões anteriores usa-se um ArrayList percorrido em ordem de inserção.*/
        PriorityQueue<Celula> celulas = null;
        List<Celula> celulasMenosCorretas = null;

        // Both containers receive the same cells; only the order in which they are examined
        // differs.
        boolean usaFila = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        if (usaFila)
            celulas = new PriorityQueue<Celula>(new ComparadorDeCelulas());
        else
            celulasMenosCorretas = new ArrayList<Celula>();


        // x is longitude and y latitude throughout. The grid of square cells of side cellSize
        // starts at the minimum corner and covers the longer side in several steps. A box 4 wide
        // by 2 tall gives cellSize 2 and two cells centered at (1,1) and (3,1) from the corner.
        for (double x = minX; x < maxX; x += cellSize) {
            for (double y = minY; y < maxY; y += cellSize) {
                if (usaFila)
                    celulas.add(new Celula(x + h, y + h, h, vertices));
                else
                    celulasMenosCorretas.add(new Celula(x + h, y + h, h, vertices));
            }
        }

        // special case for rectangular polygons
        //Se o centro da caixa envolvente estiver mais distante das bordas que o centroide, ele passa a ser o melhor palpite.
        Celula bboxNuvem = new Celula(minX + sizeX / 2, minY + sizeY / 2, 0, vertices);
        if (bboxNuvem.distancia > centroide.distancia)
            centroide = bboxNuvem;

        // Enquanto houver células a examinar, procura-se um ponto melhor
        while (usaFila ? !celulas.isEmpty() : !celulasMenosCorretas.isEmpty()) {
            Celula c;
            if (usaFila)
                c = celulas.poll();
            else {
                // Taking index 0 makes the list a first-in, first-out queue; each removal shifts
                // the remaining elements down.
                c = celulasMenosCorretas.get(0);
                celulasMenosCorretas.remove(0);
            }

          if (c.distancia > centroide.distancia) centroide = c;
          //Se a célula não puder conter um ponto melhor que o atual além da precisão, ela é descartada.
          if (c.maxDistancia - centroide.distancia <= precisao) continue;
          // split the cell into four cells
          h = c.raio / 2;
          //Se não, divida a célula em 4 e adicione-as às células a examinar.
          if (usaFila) {
              celulas.add(new Celula(c.centroX - h, c.centroY - h, h, vertices));
              celulas.add(new Celula(c.centroX + h, c.centroY - h, h, vertices));
              celulas.add(new Celula(c.centroX - h, c.centroY + h, h, vertices));
              celulas.add(new Celula(c.centroX + h, c.centroY + h, h, vertices));
          } else {
              celulasMenosCorretas.add(new Celula(c.centroX - h, c.centroY - h, h, vertices));
              celulasMenosCorretas.add(new Celula(c.centroX + h, c.centroY - h, h, vertices));
              celulasMenosCorretas.add(new Celula(c.centroX - h, c.centroY + h, h, vertices));
              celulasMenosCorretas.add(new Celula(c.centroX + h, c.centroY + h, h, vertices));
          }
        }
        // LatLng takes latitude first, so y goes before x.
        return new LatLng( centroide.centroY, centroide.centroX );
    }

    //return the polygon's planar centroid
    //Este método retorna a célula no centroide do polígono
    private static Celula getCelulaCentroide(List<LatLng> verticesPoligono) {
        double area = 0.0, cx = 0.0, cy = 0.0;
        /*O método percorre todo o polígono e calcula a área e o centroide pela fórmula de Shoelace*/
        LatLng p1, p2;
        int contador = verticesPoligono.size();
        for (int i = contador -1, j = 0; j < contador; i = j++) {
            p1 = verticesPoligono.get(i);
            p2 = verticesPoligono.get(j);

            double a = p1.longitude * p2.latitude - p2.longitude * p1.latitude;
            cx += (p1.longitude + p2.longitude) * a;
            cy += (p1.latitude + p2.latitude) * a;
            // area accumulates three times each cross product, so after the loop it holds six
            // times the signed area, and cx / area, cy / area are the centroid coordinates
            // directly. For the unit square (0,0),(1,0),(1,1),(0,1) the products sum to 2, area
            // ends at 6, and cx and cy end at 3, giving (0.5, 0.5). The signs cancel, so clockwise
            // and counter-clockwise vertex order give the same point.
            area += a * 3;
        }
        //se a área for 0, o polígono é degenerado. Usaremos o primeiro vértice
        if(area == 0){
            p1 = verticesPoligono.get(0);
            return new Celula( p1.longitude, p1.latitude, 0, verticesPoligono );
        }
        //caso contrário, dividimos as somas por 6 vezes a área do polígono
        return new Celula(cx / area, cy / area, 0, verticesPoligono);
    }

    private static class ComparadorDeCelulas implements  Comparator<Celula> {
        @Override
        public int compare(Celula o1, Celula o2) {
            // Cells are ordered by maxDistancia in ascending order; equal potentials compare as
            // equal.
            return Double.compare( o1.maxDistancia, o2.maxDistancia );
        }
    }

    //Célula quadrada usada na busca do centro visual do polígono.
    private static class Celula {
        private final double centroX, centroY;
        private final double raio;
        private final double distancia;           // signed distance from cell center to polygon outline
        private final double maxDistancia;         // potential maximum of inside distance to polygon outline

        private Celula(double x, double y, double h, List<LatLng> vertices) {
            centroX = x;
            centroY = y;
            raio = h;
            distancia = distanceToPolygon(x, y, vertices);
            // 1.4142135623731 is the square root of two, so h times it is the half-diagonal of a
            // cell of half-side h. No point inside the cell can lie farther from the outline than
            // the center's distance plus that amount.
            maxDistancia = distancia + h * 1.4142135623731;
        }

        // signed distance from point to polygon outline (negative if point is outside)
        private double distanceToPolygon(double x, double y, List<LatLng> vertices) {
            //Usamos raycasting para saber se o ponto está dentro do polígono
            boolean inside = false;
            double minDistSq = Double.MAX_VALUE;
            LatLng p1, p2;
            int contador = vertices.size();

            for (int i = 0, j = contador - 1; i < contador; j = i++) {
                p1 = vertices.get(i);
                p2 = vertices.get(j);
                // The division runs only when the two latitudes differ, because && stops at the
                // first false test, so horizontal edges never divide by zero. Each crossing to the
                // right of x flips inside.
                if (((p1.latitude > y) != (p2.latitude > y)) && x < (p2.longitude - p1.longitude) * (y - p1.latitude) / (p2.latitude - p1.latitude) + p1.longitude)
                    inside = !inside;
                minDistSq = Math.min(minDistSq, getDistanciaQuadrada(x, y, p1, p2));
            }

            // Positive inside and negative outside, so a cell centered outside the polygon never
            // replaces one centered inside.
            return (inside ? 1 : -1) * Math.sqrt(minDistSq);
        }


        // get squared distance from a point (x, y) to a segment ([p1x, p1y], [p2x, p2y])
        //Projeta o ponto sobre a aresta, limitando a projeção às extremidades do segmento.
        private double getDistanciaQuadrada(double x, double y, LatLng inicioAresta, LatLng endAresta) {
            double x0 = inicioAresta.longitude,
                    y0 = inicioAresta.latitude,
                    dx = endAresta.longitude - x0,
                    dy = endAresta.latitude - y0;
            // A zero-length edge skips the projection and measures to its start point.
            if (dx != 0.0 || dy != 0.0) {
                double t = ((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy);
                // t is the projection's position along the edge. Values above 1 snap to the end, 0
                // or below keep the start, and values in between move to the foot of the
                // perpendicular.
                if (t > 1) {
                    x0 = endAresta.longitude;
                    y0 = endAresta.latitude;
                } else if (t > 0) {
                    x0 += dx * t;
                    y0 += dy * t;
                }
            }
            dx = x - x0;
            dy = y - y0;

            //metodo simples que calcula a distancia entre o ponto desenhado e a aresta do poligono
            return dx * dx + dy * dy;
        }
    }

}
