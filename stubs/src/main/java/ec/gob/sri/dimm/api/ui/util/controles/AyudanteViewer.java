/* Stand-in for the host program's UI framework: viewer helper (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.util.controles;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Utilitarios para los viewers de JFace.
 */
public final class AyudanteViewer {

	private AyudanteViewer() {
		// no se requiere instancia.
	}

	/**
	 * Selecciona un elemento del viewer (y lo muestra); con null quita la
	 * seleccion. Los listeners de seleccion del viewer reciben el cambio.
	 *
	 * @param viewer combo, tabla o lista
	 * @param elemento elemento a seleccionar, igual (equals) a uno del viewer, o null
	 */
	public static void seleccionarElemento(final StructuredViewer viewer, final Object elemento) {
		if (elemento == null) {
			viewer.setSelection(StructuredSelection.EMPTY);
		} else {
			viewer.setSelection(new StructuredSelection(elemento), true);
		}
	}
}
