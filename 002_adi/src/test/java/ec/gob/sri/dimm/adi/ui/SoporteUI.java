package ec.gob.sri.dimm.adi.ui;

import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Soporte comun de las pruebas de pantallas: display (Xvfb), ventana, sitio de parte que solo
 * entrega la ventana, y catalogos cargados.
 */
public final class SoporteUI {

	private SoporteUI() {
	}

	/** Display del hilo de la prueba, con los catalogos cargados. */
	public static Display display() throws Exception {
		DataCatalogos.crearInstancia();
		DataCatalogos.inicializarData();
		Display display = Display.getCurrent();
		return display != null ? display : new Display();
	}

	/** Ventana nueva del display. */
	public static Shell ventana() throws Exception {
		return new Shell(display());
	}

	/** Sitio de parte que solo responde getShell, como lo usan los dialogos. */
	public static IWorkbenchPartSite sitio(final Shell ventana) {
		return (IWorkbenchPartSite) Proxy.newProxyInstance(SoporteUI.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPartSite.class },
				(proxy, metodo, args) -> "getShell".equals(metodo.getName()) ? ventana : null);
	}

	/** Atiende los eventos pendientes del display. */
	public static void procesarEventos() {
		Display display = Display.getCurrent();
		while (display != null && display.readAndDispatch()) {
			// nada
		}
	}
}
