/* Stand-in for the host program's UI framework: expandable section helper (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.util.controles;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * Utilitarios para las secciones expandibles de los formularios.
 */
public final class AyudanteExpandableComposite {

	private AyudanteExpandableComposite() {
		// no se requiere instancia.
	}

	/**
	 * Habilita o deshabilita una seccion y su contenido.
	 *
	 * @param seccion seccion expandible
	 * @param activo true para permitir su uso
	 */
	public static void activar(final ExpandableComposite seccion, final boolean activo) {
		seccion.setEnabled(activo);
		Control cliente = seccion.getClient();
		if (cliente != null) {
			cliente.setEnabled(activo);
		}
	}
}
