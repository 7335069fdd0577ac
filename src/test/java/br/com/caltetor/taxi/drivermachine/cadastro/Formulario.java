/*
 * Drives the app's screens in Robolectric tests the way a person would: it types into text fields,
 * confirms a date in the calendar dialog, picks an entry in a list dialog or in a list on screen,
 * presses Continue, and answers camera or gallery intents with a picture file. Each action ends
 * with a short Aparelho.aguardar wait before the test goes on. The list helpers first measure and
 * lay out a window at 1080x1920, because a RecyclerView only creates its row views during a layout
 * pass. For the camera path, call instalarCamera before the app asks and fotografar after it asks;
 * imagem makes the file that either path returns.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.stubs.device.Aparelho;

/** What the person does on the sign-up forms: types into fields, picks dates and options. */
final class Formulario {

    /**
     * There is no instance state; only the static helpers are used.
     */
    private Formulario() {
    }

    /** Types the text into the field one key at a time, as the keyboard does, then leaves the field. */
    static void escrever(Activity tela, int id, String texto) {
        // findViewById returns null for an id that is not on this screen, so the id must name an
        // EditText the activity shows.
        EditText campo = tela.findViewById(id);
        campo.requestFocus();
        // Clearing first means the field ends up holding exactly texto, not texto added to earlier
        // input; an empty texto leaves the field empty.
        campo.setText("");
        // Each append is a separate edit, so text watchers fire once per character: "abc" gives
        // three changes, as typing would.
        for (char c : texto.toCharArray()) {
            campo.getText().append(c);
        }
        // Dropping focus runs the field's focus-change listeners, which is where checks made on
        // leaving the field happen.
        campo.clearFocus();
        Aparelho.aguardar(java.time.Duration.ofMillis(50));
    }

    static String erro(Activity tela, int idCampoLayout) {
        // The id must be the TextInputLayout's id, not the id of the EditText inside it, or the
        // cast fails; the result is null when no error is shown.
        CharSequence erro = ((com.google.android.material.textfield.TextInputLayout) tela.findViewById(idCampoLayout)).getError();
        return erro == null ? null : erro.toString();
    }

    /** Taps the date field and confirms this date in the calendar that opens. */
    static void escolherData(Activity tela, int id, int ano, int mes, int dia) {
        tela.findViewById(id).performClick();
        // The dialog the field's click opened is cast to DatePickerDialog, so any other dialog on
        // top makes this line throw ClassCastException.
        DatePickerDialog calendario = (DatePickerDialog) Aparelho.dialogo();
        // DatePickerDialog counts months from zero, so callers pass the calendar month: mes 3
        // (March) becomes 2.
        calendario.updateDate(ano, mes - 1, dia);
        // Pressing the positive button hands the date to the app's date listener, just as a user's
        // OK would.
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Aparelho.aguardar(java.time.Duration.ofMillis(50));
    }

    /** Taps the field that opens the option list, taps the option with this text and confirms. */
    static void escolherOpcao(FragmentActivity tela, int id, String opcao) {
        // An id of 0 skips the tap, for when the list dialog is already open.
        if (id != 0) {
            tela.findViewById(id).performClick();
        }
        // The wait comes before the search so that a dialog opened by the tap is already among the
        // fragments.
        Aparelho.aguardar(java.time.Duration.ofMillis(50));
        DialogFragment seletor = seletor(tela.getSupportFragmentManager());
        if (seletor == null) {
            throw new IllegalStateException("Nenhuma lista de opções aberta");
        }
        // seletor returns the first showing DialogFragment in the activity's fragments or in their
        // child fragments.
        View raiz = seletor.getDialog().getWindow().getDecorView();
        // A fixed-size measure and layout of the dialog window makes the RecyclerView bind its
        // rows, so getChildAt can return them.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
        RecyclerView lista = raiz.findViewById(R.id.layList);
        // Only rows that are laid out are checked, so an option below the 1920 px height is not
        // found and ends in the exception below.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View item = lista.getChildAt(i);
            if (Aparelho.textos(item).contains(opcao)) {
                item.performClick();
                // The tap on the row selects it. The confirm button is pressed only if it is
                // visible and enabled after that tap; otherwise the tap alone is the choice.
                View confirmar = raiz.findViewById(R.id.btnSelecionar);
                if (confirmar.getVisibility() == View.VISIBLE && confirmar.isEnabled()) {
                    confirmar.performClick();
                }
                Aparelho.aguardar(java.time.Duration.ofMillis(50));
                return;
            }
        }
        // The message lists every text in the list, so a failure shows what was offered.
        throw new IllegalStateException("Opção " + opcao + " não está na lista: " + Aparelho.textos(lista));
    }

    /** Taps the row with this text in the list the screen shows. */
    static void tocarItemDaLista(Activity tela, String texto) {
        // This lays out the whole activity window rather than a dialog, so rows of any
        // RecyclerView on screen are bound before the search.
        View raiz = tela.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
        View item = itemComTexto(raiz, texto);
        if (item == null) {
            throw new IllegalStateException("Item " + texto + " não está na lista: " + Aparelho.textos(tela));
        }
        item.performClick();
        Aparelho.aguardar(java.time.Duration.ofMillis(50));
    }

    /**
     * Depth-first search that returns the first view which is a direct child of a RecyclerView and
     * whose texts include texto as one entry. The check runs before descending, so the whole row
     * is returned, not the TextView inside it. Returns null when nothing matches.
     */
    private static View itemComTexto(View view, String texto) {
        if (view.getParent() instanceof RecyclerView && Aparelho.textos(view).contains(texto)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = itemComTexto(((ViewGroup) view).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /**
     * Checks each fragment in the manager and returns it if it is a DialogFragment whose dialog is
     * showing. Otherwise it recurses into that fragment's child manager. Returns null when no
     * dialog shows at any depth.
     */
    private static DialogFragment seletor(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
            // getChildFragmentManager throws IllegalStateException on a fragment that is not
            // attached to a host, so only added fragments are searched.
            if (f.isAdded()) {
                DialogFragment s = seletor(f.getChildFragmentManager());
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    static void continuar(Activity tela) {
        View botao = tela.findViewById(R.id.btnContinuar);
        // A disabled button throws, naming the screen class and its texts, instead of a click that
        // would silently do nothing.
        if (!botao.isEnabled()) {
            throw new IllegalStateException("Continuar desabilitado em " + tela.getClass().getSimpleName() + ": " + Aparelho.textos(tela));
        }
        botao.performClick();
        Aparelho.aguardar(java.time.Duration.ofMillis(100));
    }

    /** The camera or the gallery hands back this picture: the app asked for it with the intent it started last. */
    static void devolverImagem(Activity tela, java.io.File imagem) {
        // Robolectric's shadow records intents started for a result, and this takes the next one
        // from that record. receiveResult then sends the answer to onActivityResult with the
        // request code that intent was started with.
        Intent pedido = org.robolectric.Shadows.shadowOf(tela).getNextStartedActivityForResult().intent;
        // The picture's file Uri goes in the result data, which is where a gallery pick puts the
        // chosen item.
        org.robolectric.Shadows.shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagem)));
        Aparelho.aguardar(java.time.Duration.ofMillis(50));
    }

    /**
     * The phone's camera app: it takes the picture into the place the app asked for (EXTRA_OUTPUT) and answers OK.
     * Call before the app asks, so the camera app is installed.
     */
    static void instalarCamera() {
        // Registering this ResolveInfo gives ACTION_IMAGE_CAPTURE a handler in the shadow package
        // manager, so an app that checks for a camera app before sending the intent goes ahead.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        org.robolectric.Shadows.shadowOf(Aparelho.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static void fotografar(Activity tela, java.io.File imagem) throws java.io.IOException {
        Intent pedido = org.robolectric.Shadows.shadowOf(tela).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the Uri where the app expects the picture, and the copy below writes the
        // file behind it.
        Uri destino = pedido.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider shares getExternalFilesDir(null)/Pictures/ as "fotos" (res/xml/provider_paths.xml)
        java.io.File arquivo = new java.io.File(Aparelho.app().getExternalFilesDir(null),
                "Pictures/" + destino.getPath().substring("/fotos/".length()));
        // REPLACE_EXISTING lets a test write the same destination more than once.
        java.nio.file.Files.copy(imagem.toPath(), arquivo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result Intent is empty, because the picture is already at the place EXTRA_OUTPUT
        // named and the app reads it from there.
        org.robolectric.Shadows.shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent());
        Aparelho.aguardar(java.time.Duration.ofMillis(50));
    }

    /** A picture as the camera would take it (JPEG). */
    static java.io.File imagem(String nome) throws java.io.IOException {
        // The result is a 640x480 single-color bitmap, saved as JPEG at quality 90 in the app's
        // external files directory as nome + ".jpg". Calling again with the same nome overwrites
        // the earlier file.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.rgb(200, 150, 120));
        java.io.File f = new java.io.File(Aparelho.app().getExternalFilesDir(null), nome + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static ViewGroup raiz(Activity tela) {
        // The decor view is the root of everything the window shows, including the activity's
        // content view.
        return (ViewGroup) tela.getWindow().getDecorView();
    }
}
