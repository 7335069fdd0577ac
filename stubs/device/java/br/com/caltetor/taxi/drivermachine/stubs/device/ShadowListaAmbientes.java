package br.com.caltetor.taxi.drivermachine.stubs.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import br.com.caltetor.taxi.drivermachine.R;

/**
 * Stand-in for the build setting R.string.url_ambientes (the address of the environments list, which each build
 * flavour sets; empty in this build): while {@link #endereco} is set, the app reads that address instead, e.g. the
 * stand-in's BackendStandIn.ambientesUrl(). Use with @Config(shadows = ShadowListaAmbientes.class).
 */
@Implements(Resources.class)
public class ShadowListaAmbientes extends ShadowResources {

    public static String endereco;

    @RealObject
    private Resources real;

    @Implementation
    protected CharSequence getText(int id) {
        if (id == R.string.url_ambientes && endereco != null) {
            return endereco;
        }
        return reflector(ResourcesReflector.class, real).getText(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        CharSequence getText(int id);
    }
}
