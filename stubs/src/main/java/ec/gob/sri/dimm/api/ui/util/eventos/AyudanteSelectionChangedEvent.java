/* Stand-in for the host program's UI framework: selection event helper (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.util.eventos;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Utilitarios para los eventos de seleccion de los viewers.
 */
public final class AyudanteSelectionChangedEvent {

	private AyudanteSelectionChangedEvent() {
		// no se requiere instancia.
	}

	/**
	 * @param <T> tipo esperado del elemento
	 * @param evento evento del viewer
	 * @return el primer elemento seleccionado, o null si no hay seleccion
	 */
	@SuppressWarnings("unchecked")
	public static <T> T obtenerValorSeleccionado(final SelectionChangedEvent evento) {
		if (evento.getSelection() instanceof IStructuredSelection) {
			return (T) ((IStructuredSelection) evento.getSelection()).getFirstElement();
		}
		return null;
	}
}
