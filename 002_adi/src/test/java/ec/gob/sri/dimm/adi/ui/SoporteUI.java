package ec.gob.sri.dimm.adi.ui;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;

/**
 * Soporte comun de las pruebas de pantallas: display (Xvfb), ventana, sitio de parte que solo
 * entrega la ventana, catalogos cargados, y el uso de los controles como lo hace el usuario.
 */
public final class SoporteUI {

	/** Lo que hace una prueba con el reino de datos de la interfaz, sobre una ventana. */
	public interface Prueba {
		void correr(Shell ventana) throws Exception;
	}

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

	/** Sitio de parte (o de editor) que solo responde getShell, como lo usan los dialogos y los editores. */
	public static IEditorSite sitio(final Shell ventana) {
		return (IEditorSite) Proxy.newProxyInstance(SoporteUI.class.getClassLoader(), new Class<?>[] { IEditorSite.class },
				(proxy, metodo, args) -> "getShell".equals(metodo.getName()) ? ventana : null);
	}

	/** Corre la prueba en el reino de datos de la interfaz, sobre una ventana nueva que luego cierra. */
	public static void enReino(final Prueba prueba) throws Exception {
		Shell ventana = ventana();
		Exception[] fallo = new Exception[1];
		try {
			Realm.runWithDefault(DisplayRealm.getRealm(ventana.getDisplay()), () -> {
				try {
					prueba.correr(ventana);
				} catch (Exception e) {
					fallo[0] = e;
				}
			});
		} finally {
			ventana.dispose();
		}
		if (fallo[0] != null) {
			throw fallo[0];
		}
	}

	/** Abre el diálogo sin esperar a que se cierre. */
	public static <D extends Window> D abrir(final D dialogo) {
		dialogo.setBlockOnOpen(false);
		dialogo.open();
		return dialogo;
	}

	/** Elige en la lista (campo del objeto) el elemento del código dado. */
	public static void elegir(final Object objeto, final String lista, final String codigo)
			throws ReflectiveOperationException {
		ComboViewer visor = SoporteAsistentes.campo(objeto, lista);
		for (int i = 0; visor.getElementAt(i) != null; i++) {
			if (codigo.equals(((ElementoNombreValor<?>) visor.getElementAt(i)).getValor())) {
				visor.setSelection(new StructuredSelection(visor.getElementAt(i)), true);
				return;
			}
		}
		throw new AssertionError(lista + " no ofrece " + codigo);
	}

	/** Entra al campo, escribe el texto y sale, para que corran los cálculos de salida del campo. */
	public static void escribir(final Object objeto, final String campo, final String texto)
			throws ReflectiveOperationException {
		Text control = SoporteAsistentes.campo(objeto, campo);
		control.notifyListeners(SWT.FocusIn, new Event());
		control.setText(texto);
		control.notifyListeners(SWT.FocusOut, new Event());
	}

	/** El primer control dentro del contenedor (a cualquier profundidad) que cumple la condición. */
	public static Control buscar(final Composite contenedor, final Predicate<Control> condicion) {
		for (Control control : contenedor.getChildren()) {
			Control encontrado = condicion.test(control) ? control
					: control instanceof Composite ? buscar((Composite) control, condicion) : null;
			if (encontrado != null) {
				return encontrado;
			}
		}
		return null;
	}
}
