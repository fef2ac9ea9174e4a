package ec.gob.sri.dimm.adi.ui.dialogos;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.adi.validacion.AnexoPrueba;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Soporte de las pruebas de diálogos de las páginas del editor: el anexo de la página, el sitio
 * sobre el que se abren, y su botón Aceptar.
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
		SoporteUI.enReino(ventana -> prueba.correr(SoporteUI.sitio(ventana)));
	}

	/** Anexo de una sociedad (informante 01) del año 2023, como lo deja el asistente de nuevo anexo. */
	static DividendoMaster anexo() {
		return AnexoPrueba.cabecera("2023");
	}

	/**
	 * Pulsa Aceptar.
	 *
	 * @return true si el diálogo aceptó los datos y se cerró
	 */
	static boolean aceptar(final TitleAreaDialog dialogo) {
		SoporteUI.buscar(dialogo.getShell(),
				control -> control instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(control.getData()))
				.notifyListeners(SWT.Selection, new Event());
		return dialogo.getShell() == null;
	}
}
