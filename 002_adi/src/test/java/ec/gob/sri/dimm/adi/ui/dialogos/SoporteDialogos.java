package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Soporte de las pruebas de diálogos de las páginas del editor: el anexo de la página, el sitio
 * sobre el que se abren, y el uso de sus controles como lo hace el usuario.
 */
final class SoporteDialogos {

	/** Lo que hace una prueba con el reino de datos de la interfaz. */
	interface Prueba {
		void correr(IWorkbenchPartSite sitio) throws Exception;
	}

	private SoporteDialogos() {
	}

	/** Corre la prueba en el reino de datos de la interfaz, con un sitio que entrega la ventana. */
	static void enReino(final Prueba prueba) throws Exception {
		Display display = SoporteUI.display();
		Exception[] fallo = new Exception[1];
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				prueba.correr(SoporteUI.sitio(SoporteUI.ventana()));
			} catch (Exception e) {
				fallo[0] = e;
			}
		});
		if (fallo[0] != null) {
			throw fallo[0];
		}
	}

	/** Anexo de una sociedad (informante 01) del año 2023, como lo deja el asistente de nuevo anexo. */
	static DividendoMaster anexo() {
		DividendoMaster anexo = new DividendoMaster();
		anexo.getDatosDeclaAdi().setAnio("2023");
		anexo.getDatosDeclaAdi().setTipoDeInformante("01");
		anexo.getDatosDeclaAdi().setTipoIdentificacion("R");
		anexo.getDatosDeclaAdi().setIdRazonSocial("1790011674001");
		return anexo;
	}

	/** Abre el diálogo sin esperar a que se cierre. */
	static <D extends TitleAreaDialog> D abrir(final D dialogo) {
		dialogo.setBlockOnOpen(false);
		dialogo.open();
		return dialogo;
	}

	/** Elige en la lista el elemento del código dado. */
	static void elegir(final Object dialogo, final String lista, final String codigo) throws ReflectiveOperationException {
		ComboViewer visor = SoporteAsistentes.campo(dialogo, lista);
		for (int i = 0; visor.getElementAt(i) != null; i++) {
			if (codigo.equals(((ElementoNombreValor<?>) visor.getElementAt(i)).getValor())) {
				visor.setSelection(new StructuredSelection(visor.getElementAt(i)), true);
				return;
			}
		}
		throw new AssertionError(lista + " no ofrece " + codigo);
	}

	/** Entra al campo, escribe el texto y sale, para que corran los cálculos de salida del campo. */
	static void escribir(final Object dialogo, final String campo, final String texto) throws ReflectiveOperationException {
		Text control = SoporteAsistentes.campo(dialogo, campo);
		control.notifyListeners(SWT.FocusIn, new Event());
		control.setText(texto);
		control.notifyListeners(SWT.FocusOut, new Event());
	}

	/**
	 * Pulsa Aceptar.
	 *
	 * @return true si el diálogo aceptó los datos y se cerró
	 */
	static boolean aceptar(final TitleAreaDialog dialogo) {
		boton(dialogo.getShell()).notifyListeners(SWT.Selection, new Event());
		return dialogo.getShell() == null;
	}

	private static Button boton(final Composite contenedor) {
		for (Control control : contenedor.getChildren()) {
			if (control instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(control.getData())) {
				return (Button) control;
			}
			Button boton = control instanceof Composite ? boton((Composite) control) : null;
			if (boton != null) {
				return boton;
			}
		}
		return null;
	}
}
