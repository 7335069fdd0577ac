/*
 * Shows the photo slot for one page of the registration photo flow and lets the user fill it from
 * the camera, the gallery or, when the host activity allows it, a PDF. The host
 * CadastroEtapaFotoActivity supplies the page's texts and stored photo and receives each new pick
 * through onConfirmarFoto. It also pushes reloads back through a RequestLoadImageListener. Picked
 * images are decoded to the size of layFoto and then squared to its shorter side before going into
 * the shared CadastroFotoViewModel. The request codes tie each launch to its branch in
 * onActivityResult.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroFotoCapturaBinding;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ImageUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;
import br.com.caltetor.taxi.drivermachine.widget.ActionSelectorBottomSheetDialogFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CadastroFotoCapturaFragment extends Fragment implements ActionSelectorBottomSheetDialogFragment.OnActionSelectedListener {

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with the host and every other
     * page fragment, not owned by this one.
     */
    private CadastroFotoViewModel viewModel;
    private FragmentCadastroFotoCapturaBinding binding;
    private static final String ARG_PAGE_INDEX = "ARG_PAGINA_INDEX";
    /**
     * Set only when the host is a CadastroEtapaFotoActivity. onCreateView and the click handlers
     * read it without a null check, so they rely on that host.
     */
    private CadastroEtapaFotoActivity dataProvider;
    /**
     * Page this instance shows. Every dataProvider lookup and reload filter is keyed by it.
     */
    private int paginaIndex;

    private static final int REQUEST_CODE_ABRIR_CAMERA = 671;
    private static final int REQUEST_CODE_ABRIR_GALERIA = 672;
    private static final int REQUEST_CODE_ABRIR_PDF = 673;

    /**
     * The index is stored as a Serializable (a boxed Integer), and onCreate casts it back to int.
     */
    public static CadastroFotoCapturaFragment newInstance(int pagina_index) {
        CadastroFotoCapturaFragment fragment = new CadastroFotoCapturaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE_INDEX, pagina_index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paginaIndex = (int)getArguments().getSerializable(ARG_PAGE_INDEX);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof CadastroEtapaFotoActivity) {
            dataProvider = (CadastroEtapaFotoActivity) context;
            // The host keeps one listener, so the fragment attached last replaces any earlier one.
            // The pageIndex check below makes other pages' reloads no-ops.
            dataProvider.setRequestLoadImageListener(new RequestLoadImageListener() {
                @Override
                public void onRequestLoadImage(BitmapDrawable drawable, int pageIndex) {
                    // The reload can arrive before onCreateView has built the view, when layFoto
                    // has no size yet.
                    if(binding == null) {
                        return;
                    }
                    if(pageIndex != paginaIndex) {
                        return;
                    }
                    // A page with neither a photo nor an attachment clears the shown image instead
                    // of using the drawable passed in.
                    if(!dataProvider.hasFoto(paginaIndex) && dataProvider.getFotoAnexo(paginaIndex) == null) {
                        viewModel.setFotoEscolhida(null);
                        return;
                    }
                    // Squares to the shorter side of the photo area. For example, a 300x400
                    // layFoto gives a 300x300 bitmap.
                    Bitmap squareedBmp = ImageUtil.squareAndResize(drawable.getBitmap(), Math.min(binding.layFoto.getWidth(), binding.layFoto.getHeight()));
                    BitmapDrawable anexo_drawable = new BitmapDrawable(getResources(), squareedBmp);
                    viewModel.setFotoEscolhida(anexo_drawable);
                }
            });
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Binding
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_foto_captura,
                container, false);

        // ViewModel
        viewModel = new ViewModelProvider(this.requireActivity()).get(CadastroFotoViewModel.class);

        RelativeLayout layFoto = binding.layFoto;
        ViewTreeObserver layFotoViewTreeObserver = layFoto.getViewTreeObserver();
        // layFoto has width and height 0 until it is laid out, so the stored photo is loaded on
        // the first global layout pass.
        layFotoViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so the load runs only on the first layout and
                // not on every later relayout.
                layFoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if(!dataProvider.hasFoto(paginaIndex) && dataProvider.getFotoAnexo(paginaIndex) == null) {
                    viewModel.setFotoEscolhida(null);
                    return;
                }
                // The shorter side is passed as the target size, so the host can compress the
                // stored photo to fit a square of that edge.
                int containerHeight = Math.min( layFoto.getWidth(), layFoto.getHeight() );
                Drawable foto = dataProvider.getFotoComprimida(paginaIndex, containerHeight);
                if(foto == null) foto = null;

                viewModel.setFotoEscolhida( foto );
            }
        });


        // Lifecycle, viewmodel, set View
        binding.setLifecycleOwner(this);
        binding.setModel(this.viewModel);

        binding.imgFoto.setOnClickListener(view -> {
        });

        binding.imgSemFoto.setOnClickListener(view -> {
            capturarFoto();
        });

        binding.layCapturarFotoLabel.setOnClickListener(view -> {
            capturarFoto();
        });

        // The subtitle and description come from the host per page, so they are set once the view
        // model exists for this view.
        viewModel.setSubtitulo( dataProvider.getSubtitulo(paginaIndex) );
        viewModel.setDescricao( dataProvider.getDescricaoDocumento(paginaIndex) );

        return binding.getRoot();
    }

    public void capturarFoto() {
        // A null LiveData value counts as editing off, so nothing opens until edit mode is
        // explicitly true.
        if( viewModel.getIsEditActive().getValue() != null && viewModel.getIsEditActive().getValue() == true ) {
            ActionSelectorBottomSheetDialogFragment actionSelectorBottomSheetDialogFragment;
            // The option order here (camera, gallery, then PDF) is the index order that onSelected
            // maps back to actions.
            if( dataProvider.isPermitirFotoPdf() ) {
                actionSelectorBottomSheetDialogFragment
                        = ActionSelectorBottomSheetDialogFragment.newInstance(
                        new String[]{
                                getString(R.string.foto_camera),
                                getString(R.string.foto_galeria),
                                getString(R.string.foto_pdf)
                        }
                );
            }
            else {
                actionSelectorBottomSheetDialogFragment
                        = ActionSelectorBottomSheetDialogFragment.newInstance(
                        new String[]{
                                getString(R.string.foto_camera),
                                getString(R.string.foto_galeria)
                        }
                );
            }
            actionSelectorBottomSheetDialogFragment.show(getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
        }
    }

    protected void carregarDocumentoPdf() {
        CrashUtil.log("carregar documento pdf");
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choice to PDF files that can be
        // opened as a stream.
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("application/pdf");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        requireActivity().startActivityForResult(pickIntent, REQUEST_CODE_ABRIR_PDF);
    }

    protected void carregarFotos() {
        CrashUtil.log("carregar foto galeria");
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        requireActivity().startActivityForResult(pickIntent, REQUEST_CODE_ABRIR_GALERIA);
    }

    /**
     * Set by carregarCamera before the camera opens and read back in onActivityResult, because the
     * camera writes to this file and returns no bitmap.
     */
    File photoFile;
    protected void carregarCamera() {
        // Without camera permission, it asks and stops here. onRequestPermissionsResult calls this
        // method again once every permission is granted.
        if( !ManagerUtil.hasCameraPermissions( getContext() ) ) {
            CrashUtil.log("Requisitar permissão de câmera");
            requestCameraPermission();
            return;
        }
        CrashUtil.log("carregar foto câmera");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(requireContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                CrashUtil.logException(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content URI for the file. The authority must match the
                // FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(requireContext(),
                        "br.com.caltetor.taxi.drivermachine.provider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Unlike the gallery and PDF pickers, this is started from the fragment itself.
                startActivityForResult(cameraIntent, REQUEST_CODE_ABRIR_CAMERA);
            }
        }
    }

    /**
     * File.createTempFile adds a unique number between the timestamped prefix and ".jpg", so two
     * captures in the same second still get separate files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    protected void requestCameraPermission() {
        // Code 15 is the value onRequestPermissionsResult checks to recognize this request.
        ActivityCompat.requestPermissions(requireActivity(), ManagerUtil.REQUIRED_CAMERA_PERMISSIONS, 15);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 15) {
            boolean permissionAccepted = true;
            // Every result must be granted. For example, [GRANTED, DENIED] gives false and the
            // camera is not opened.
            for(int i = 0; i < grantResults.length; i++) {
                permissionAccepted = permissionAccepted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if(permissionAccepted) {
                carregarCamera();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other non-OK result leaves the current photo unchanged.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CODE_ABRIR_CAMERA:
                CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_CAMERA");
                // Decodes the file the camera wrote into photoFile, sampled down toward the
                // current layFoto size.
                bitmap = ImageUtil.decodeSampledBitmapFromFilePath(photoFile, binding.layFoto.getWidth(), binding.layFoto.getHeight());
                break;
            case REQUEST_CODE_ABRIR_GALERIA:
                CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_GALERIA");
                if (data != null) {
                    CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_GALERIA data != null " + (data != null));
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_GALERIA photoUri != null " + (photoUri != null));
                        bitmap = ImageUtil.decodeSampledBitmapFromResourceMemOpt(getContext(), photoUri, binding.layFoto.getWidth(), binding.layFoto.getHeight());
                    }
                }
                break;
            case REQUEST_CODE_ABRIR_PDF:
                CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_PDF");
                if(data != null) {
                    CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_PDF data != null " + (data != null));
                    Uri pdfUri = data.getData();
                    if (pdfUri != null) {
                        CrashUtil.log("onActivityResult REQUEST_CODE_ABRIR_PDF pdfUri != null " + (pdfUri != null));
                        bitmap = ImageUtil.decodeSampledBitmapFromPdfUri(getContext(), pdfUri);
                    }
                }
                break;
            default:
                // Unknown request codes return here, before the error message, so another
                // component's results show no error.
                return;
        }
        // Any branch that produced no bitmap (missing data, missing URI or failed decode) ends
        // with the same error message.
        if(bitmap == null) {
            CrashUtil.log("onActivityResult showMessage Houve um erro ao carregar a foto. Escolha outro m\u00e9todo de envio ou entre em contato para obter ajuda.");
            Util.showMessage(getContext(),
                    R.string.erroEscolherFotoTitulo,
                    Toast.LENGTH_SHORT,
                    R.string.erroEscolherFotoMensagem
            );
            return;
        }
        try {
            // Two drawables are built: the host receives the unsquared bitmap as decoded, and the
            // screen shows the copy squared to the shorter side of layFoto.
            BitmapDrawable imageBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            Bitmap squareedBmp = ImageUtil.squareAndResize(bitmap, Math.min(binding.layFoto.getWidth(), binding.layFoto.getHeight()));
            BitmapDrawable squareedDrawable = new BitmapDrawable(getResources(), squareedBmp);
            viewModel.setFotoEscolhida(squareedDrawable);
            dataProvider.onConfirmarFoto(imageBitmapDrawable);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    /**
     * Implemented in onAttach and registered with the host, which calls it with a page index so
     * that only the matching fragment reacts.
     */
    public interface RequestLoadImageListener {
        public void onRequestLoadImage(BitmapDrawable drawable, int imageIndex);
    }

    @Override
    public void onSelected(int optionSelected) {
        // Indexes follow the option array built in capturarFoto. Any index other than 0 or 1 opens
        // the PDF picker, which is listed third only when PDFs are allowed.
        if(optionSelected == 0) {
            carregarCamera();
        }
        else if(optionSelected == 1) {
            carregarFotos();
        }
        else {
            carregarDocumentoPdf();
        }
    }
}
